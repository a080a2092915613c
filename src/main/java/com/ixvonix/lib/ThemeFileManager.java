/*
 * Manages the on-disk copies of theme animations and ringtones, and the downloads that fetch them.
 * One lazily created instance fixes two folders: an incall folder under the app's private files
 * dir for theme gif and mp4 files, and an incall folder on external storage for mp3 ringtones.
 * Files are named after the theme or ringtone id plus an extension, so the availability checks
 * only test whether those paths exist. Theme and ringtone downloads share one currentTask slot, so
 * starting a new download of either kind cancels the one still held there. trimCache later deletes
 * cached files beyond maxCachedFiles.
 */
package com.ixvonix.lib;

import android.os.AsyncTask;
import com.ixvonix.lib.ComponentInitializer.DownloadTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThemeFileManager {

  private static ThemeFileManager instance;

  /**
   * Ends with a separator, so the path helpers only append a file name.
   */
  private final String cacheDir;
  private final String ringDir;

  /**
   * A weak reference, so this slot does not keep a task alive; once the task is collected there is
   * nothing left to cancel.
   */
  private WeakReference<DownloadTask> currentTask;

  /**
   * Number of cache files that trimCache keeps. The field is public and static, so a change takes
   * effect on the next trim.
   */
  public static int maxCachedFiles = 7;

  private ComponentInitializer downloadManager;

  private ThemeFileManager() {
    downloadManager = ComponentInitializer.getInstance();
    // Sets the concurrent-task ceiling on the shared download component. This runs once, because
    // the instance is cached.
    downloadManager.setMaxRunningTasks(4);
    cacheDir = AppGlobals.getAppContext().getFilesDir().getAbsolutePath() + File.separator + "incall" + File.separator;
    ringDir = Environment.getExternalStorageDirectory() + File.separator + "incall" + File.separator;
    createCacheDir();
  }

  public static ThemeFileManager getInstance() {
    // The outer check skips locking once the instance exists. The inner check stops two threads
    // that both saw null from each building a manager.
    if (instance == null) {
      synchronized (ThemeFileManager.class) {
        if (instance == null) {
          instance = new ThemeFileManager();
        }
      }
    }
    return instance;
  }

  private void createCacheDir() {
    // create cache dir
    File dir = new File(cacheDir);
    // mkdir creates only the last folder and returns false if it already exists; the log reports
    // whether the folder exists afterwards.
    dir.mkdir();
    InCallLog.error("file mkdir " + dir.exists());
  }

  /**
   * downloadRingtone calls this when the external folder is missing.
   */
  public void createRingDir() {
    // create ringtone dir
    File dir = new File(ringDir);
    dir.mkdir();
    InCallLog.error("makeRingDir mkdir " + dir.exists());
  }

  public String getGifPath(String name) {
    return cacheDir + fileName(name, ".gif");
  }

  public String getVideoPath(String name) {
    return cacheDir + fileName(name, ".mp4");
  }

  private static String fileName(String name, String extension) {
    // getName keeps only the last path part: id "a/b" with ".gif" gives "b.gif", so the file lands
    // directly in the folder.
    return new File(name + extension).getName();
  }

  public String getRingtonePath(String name) {
    ThemeManager.getInstance();
    // This id maps to ThemeManager's default theme URI instead of an mp3 in the ringtone folder.
    if ("bossabossa".equals(name)) {
      return ThemeManager.getInstance().getDefaultThemeUri();
    }
    return ringDir + fileName(name, ".mp3");
  }

  public boolean isAvailable(String name) {
    ThemeManager.getInstance();
    // The System theme needs no downloaded file, so it counts as available. Any other id counts
    // once either its gif or its mp4 exists.
    if ("System".equals(name)) {
      return true;
    }
    File gifFile = new File(getGifPath(name));
    File videoFile = new File(getVideoPath(name));
    return gifFile.exists() || videoFile.exists();
  }

  public boolean hasVideoFile(String name) {
    ThemeManager.getInstance();
    // System has neither file, so the gif and video checks answer false for it even though
    // isAvailable answers true.
    if ("System".equals(name)) {
      return false;
    }
    File videoFile = new File(getVideoPath(name));
    return videoFile.exists();
  }

  public boolean hasGifFile(String name) {
    ThemeManager.getInstance();
    if ("System".equals(name)) {
      return false;
    }
    File gifFile = new File(getGifPath(name));
    return gifFile.exists();
  }

  public boolean hasRingtoneFile(String name) {
    ThemeManager.getInstance();
    // Matches getRingtonePath: this id resolves to a URI rather than a file, so it is reported
    // present without a file check.
    if ("bossabossa".equals(name)) {
      return true;
    }
    File videoFile = new File(getRingtonePath(name));
    return videoFile.exists();
  }

  public void downloadRingtone(final Ringtone ringtone, final DownloadListener listener) {

    File file = new File(ringDir);
    if (!file.exists()) {
      createRingDir();
    }
    // When the mp3 already exists, no task starts and the listener hears nothing.
    if (!hasRingtoneFile(ringtone.getRingtoneId())) {
      // Only one download is tracked, so a theme download still held in the slot is cancelled too.
      if (currentTask != null && currentTask.get() != null) {
        currentTask.get().cancel();
        currentTask.clear();
      }
      DownloadTask task = downloadManager.createTask(ringtone.getUrl());
      currentTask = new WeakReference<>(task);
      task.setPath(getRingtonePath(ringtone.getRingtoneId()))
          .setListener(new DownloadTaskListener() {
            @Override
            protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
              if (listener != null) {
                // Arguments follow DownloadListener's order: total, then downloaded. Example: 512
                // of 2048 bytes gives 512 / 2048 * 100 = 25; dividing as double stops it
                // truncating to 0 first.
                listener.onProgress(totalBytes, soFarBytes,
                    (int) ((double) soFarBytes / totalBytes * 100));
              }
            }

            @Override
            protected void onCompleted(DownloadTask task) {
              // Reports the task's end to the shared component before notifying, on both
              // completion and error.
              downloadManager.onTaskFinished();
              if (listener != null) {
                listener.onComplete(task.getPath());
              }
            }

            @Override
            protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void onError(DownloadTask task, Throwable e) {
              downloadManager.onTaskFinished();
              if (listener != null) {
                listener.onError(e.getMessage());
              }
            }

            @Override
            protected void onWarn(DownloadTask task) {
            }
          });
      task.start();
    }
  }

  public void downloadTheme(final Theme2 theme, final DownloadListener listener) {

    // A theme that is already available starts nothing and gets no callback.
    if (!isAvailable(theme.getThemeId())) {
      // there is running task, cancel it and start a new one
      if (currentTask != null && currentTask.get() != null) {
        currentTask.get().cancel();
        currentTask.clear();
      }
      String url = theme.getGifUrl();
      String outputFile = getGifPath(theme.getThemeId());
      // A non-empty video URL wins and saves to the mp4 path; otherwise the gif URL and gif path
      // set above are kept. A theme with both therefore downloads only the mp4.
      if (!TextUtils.isEmpty(theme.getVideoUrl())) {
        url = theme.getVideoUrl();
        outputFile = getVideoPath(theme.getThemeId());
      } else if (!TextUtils.isEmpty(theme.getGifUrl())) {
        url = theme.getGifUrl();
        outputFile = getGifPath(theme.getThemeId());
      }
      DownloadTask task = downloadManager.createTask(url);
      currentTask = new WeakReference<>(task);
      task.setPath(outputFile)
          .setListener(new DownloadTaskListener() {
            @Override
            protected void onPending(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
              if (listener != null) {
                listener.onProgress(totalBytes, soFarBytes,
                    (int) ((double) soFarBytes / totalBytes * 100));
              }
            }

            @Override
            protected void onCompleted(DownloadTask task) {
              downloadManager.onTaskFinished();
              if (listener != null) {
                listener.onComplete(task.getPath());
              }
            }

            @Override
            protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void onError(DownloadTask task, Throwable e) {
              downloadManager.onTaskFinished();
              if (listener != null) {
                listener.onError(e.getMessage());
              }
            }

            @Override
            protected void onWarn(DownloadTask task) {
            }
          });
      task.start();
    }
  }

  public void cancelDownload() {
    // cancel the running task, if any
    if (currentTask != null && currentTask.get() != null) {
      currentTask.get().cancel();
      currentTask.clear();
    }
  }

  public void trimCache() {
    // Runs in an AsyncTask so that listing and deleting files happen off the calling thread.
    AsyncTask<Void, Void, Void> trimTask = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
          return null;
        }
        // Read once before sorting, so every comparison tests against the same theme id.
        final Theme2 currentTheme = ThemeManager.getInstance().getCurrentTheme();
        List<File> files = Arrays.asList(dir.listFiles());
        // files of the current theme sort last, the rest oldest first
        Collections.sort(files, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {
            return compareFiles((File) o1, (File) o2);
          }

          public int compareFiles(File file1, File file2) {
            // This is a prefix match: with current id "ab", the file "abc.gif" is also treated as
            // the current theme's and sorted last.
            if (!TextUtils.isEmpty(file1.getName()) && file1.getName()
                .startsWith(currentTheme.getThemeId())) {
              return 1;
            }
            if (!TextUtils.isEmpty(file2.getName()) && file2.getName()
                .startsWith(currentTheme.getThemeId())) {
              return -1;
            }
            return file1.lastModified() <= file2.lastModified() ? -1 : 1;
          }
        });
        // Example: 10 files with the default 7 gives 3, so the first three in sorted order are
        // deleted. With 7 or fewer files the count is zero or negative and the loop does nothing.
        int number = files.size() - maxCachedFiles;
        for (int i = 0; i < number; i++) {
          File f = files.get(i);
          f.delete();
        }
        return null;
      }
    };
    trimTask.execute();
  }

  /**
   * Shared by both download methods. onComplete gets the path the file was written to, and onError
   * gets the throwable's message.
   */
  public interface DownloadListener {

    void onProgress(long total, long downloaded, int percent);

    void onError(String msg);

    void onComplete(String filePath);
  }

}
