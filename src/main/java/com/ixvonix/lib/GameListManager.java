/*
 * Process-wide singleton that holds the H5 game list fetched through Retrofit, manages a zip cache
 * of games under cacheDir, and passes each new non-empty list to its AnimateGameManager.
 * refreshGames allows one fetch at a time and notifies weakly held listeners of the result.
 * resolveGameUrl decides for each game whether to return the remote URL or a local file URL. Along
 * the way it may start a zip download or post unzip work to a background HandlerThread, whose
 * handleMessage unzips and then calls installGame. installGame replaces a footer image inside the
 * game folder with the shared footer that downloadFooter fetches. Every file operation is first
 * checked with isWithin against the canonical cache path.
 */
package com.ixvonix.lib;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obtetix.lib.game.request.MGRequestManager;
import com.obtetix.lib.game.utils.MGGame;
import com.obtetix.lib.game.utils.MGGameList;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameListManager implements Handler.Callback, DownloadTask.DownloadListener{

    public interface GameListListener {
        void onGamesLoaded();
        void onGamesFailed();
    }

    /**
     * The instance is created when getInstance first touches this holder, and class initialization
     * makes that creation happen only once.
     */
    private static class SingletonHolder {
        public static GameListManager INSTANCE = new GameListManager();
    }

    /**
     * Message code for unzip work sent to workHandler.
     */
    private final int downloadMessageId = 112;

    /**
     * Weak references let listeners be collected; cleared entries stay in the list but are skipped
     * when notifying.
     */
    private final List<WeakReference<GameListListener>> listeners;
    /**
     * Fixed when the singleton is built; zip files, game folders and the footer image all sit
     * under this directory.
     */
    private final String cacheDir = FileUtils2.getDir(GameApp.getContext(), "/h5/games").getAbsolutePath();
    private Handler workHandler;
    private boolean requesting = false;
    
    private List<MGGame> games;

    private AnimateGameManager animateManager;
    
    private GameListManager() {
        listeners = new ArrayList<>();
        games = new ArrayList<>();
        // Unzipping runs on this dedicated thread, with handleMessage as the callback, to keep it
        // off the main thread.
        HandlerThread ht = new HandlerThread("work");
        ht.start();
        workHandler = new Handler(ht.getLooper(), this);

        animateManager = new AnimateGameManager();
    }

    public void addListener(@NonNull GameListListener listener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes every entry that refers to this listener, so duplicate registrations are all
     * dropped.
     */
    public void removeListener(@NonNull GameListListener listener) {
        synchronized (listeners) {
            Iterator<WeakReference<GameListListener>> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().get() == listener) {
                    iterator.remove();
                }
            }
        }
    }

    private void notifyGamesLoaded() {
        synchronized (listeners) {
            for (WeakReference<GameListListener> ref : listeners) {
                GameListListener listener = ref == null ? null : ref.get();
                if (listener != null) {
                    listener.onGamesLoaded();
                }
            }
        }
    }

    private void notifyGamesFailed() {
        synchronized (listeners) {
            for (WeakReference<GameListListener> ref : listeners) {
                GameListListener listener = ref == null ? null : ref.get();
                if (listener != null) {
                    listener.onGamesFailed();
                }
            }
        }
    }

    @Override
    public void onProgress(int progress, Exception e, DownloadTask task) {
        if (e != null) {
            for (int i = 0; i < games.size(); i++) {
                MGGame game = games.get(i);
                if (game.getZipUrl().equals(task.getUrl())) {
                    installGame(game);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Unzips only when both the zip file and the target folder resolve inside cacheDir. An
            // IOException is printed and the game is not installed.
            case downloadMessageId: {
                final MGGame game = (MGGame) msg.obj;
                try {
                    String zip = getZipPath(game);
                    String dir = getGameDir(game);
                    if (isWithin(cacheDir, zip) && isWithin(cacheDir, dir)) {
                        ZipUtils.unzip(zip, dir);
                        installGame(game);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        }

        // Returns true for every message, marking it handled.
        return true;
    }

    public static GameListManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public boolean hasGames() {
        return games.size() > 0;
    }

    public AnimateGameManager getAnimateManager() {
        return animateManager;
    }

    public void refreshGames() {
        // Below API 19 it returns at once and no listener is notified.
        if(Build.VERSION.SDK_INT<19) {
            return;
        }
        
        // With no network the flag is cleared and failure is reported right away.
        if (!NetworkUtils.isNetworkConnected(GameApp.getContext())) {
            requesting = false;
            notifyGamesFailed();
            return;
        }

        // A fetch already in progress makes this call a no-op; its listeners hear about the result
        // when that fetch completes.
        if (requesting) {
            return;
        }
        requesting = true;

        MGRequestManager.getInstance()
                .getKikaApi()
                .fetchH5GameList()
                .enqueue(new Callback<MGGameList>() {
                    @Override
                    public void onResponse(Call<MGGameList> call, Response<MGGameList> response) {

                        if (response.isSuccessful()) {
                            // The list is cleared in place before the body is checked, so a null
                            // body leaves it empty and returns with no notification.
                            games.clear();
                            if (response.body() == null) {
                                requesting = false;
                                return;
                            }
                            List<MGGame> list = response.body().data;
                            // An empty data list still reaches notifyGamesLoaded below, leaving
                            // the list empty and the animation manager unchanged.
                            if (list != null && list.size() > 0) {
                                games.addAll(list);

                                animateManager.loadGames(games);
                            }
                            requesting = false;
                        } else {
                            requesting = false;
                        }
                        // Reached for successful and unsuccessful HTTP statuses alike; only
                        // transport failures lead to notifyGamesFailed.
                        notifyGamesLoaded();
                    }

                    @Override
                    public void onFailure(Call<MGGameList> call, Throwable t) {
                        requesting = false;
                        notifyGamesFailed();
                    }
                });
    }

    /**
     * Returns the live list that refreshGames clears and refills in place.
     */
    public List<MGGame> getGames() {
        return this.games;
    }

    @Nullable
    public String resolveGameUrl(@NonNull MGGame game, @Nullable DownloadTask.DownloadListener listener) {
        if (game.getUseZip() == 0) {
            return game.getUrl();
        }

        String zip = getZipPath(game);
        String gameDir = getGameDir(game);
        if (!isWithin(cacheDir, zip) || !isWithin(cacheDir, gameDir)
                || !isWithin(gameDir, gameDir + File.separator + game.getZipEntry())) {
            return game.getUrl();
        }
        File zipFile = new File(zip);
        if (!zipFile.exists()) {
            startDownload(game, listener);
            if (!GameConfig.isSupported()) return null;
        } else {
            String md5 = FileDigestUtils.md5(new File(zip));
            if (TextUtils.equals(md5, game.getZipMd5())) {
                File file = new File(getGameDir(game) + File.separator + game.getZipEntry());

                if (!file.exists()) {
                    Message msg = Message.obtain();
                    msg.what = downloadMessageId;
                    msg.obj = game;
                    workHandler.sendMessage(msg);
                    return game.getUrl();
                } else {
                    String path = "file://" + getGameDir(game) + File.separator + game.getZipEntry();
                    return path;
                }
            } else {
                // A corrupt or outdated zip and its unpacked folder are both removed so the fresh
                // download unpacks cleanly.
                zipFile.delete();

                File dir = new File(getGameDir(game));
                if (dir.exists()) {
                    FileStorage.deleteFile(dir);
                }

                startDownload(game, listener);

                if (!GameConfig.isSupported()) return null;
            }
        }
        return game.getUrl();
    }

    private void startDownload(@NonNull MGGame game, @Nullable DownloadTask.DownloadListener listener) {
        // Falls back to this manager as the listener, so its onProgress handles the broadcasts.
        String dest = getZipPath(game);
        new DownloadTask().setUrl(game.getZipUrl())
                .setSavePath(dest)
                .setListener(listener != null ? listener : this)
                .start();
    }

    /**
     * Downloads only when the footer file is missing. The URL comes from GameConfig.getLocale(),
     * and with no listener no broadcast receiver is registered.
     */
    public void downloadFooter() {
        if (!isFooterReady()) {
            new DownloadTask().setUrl(GameConfig.getLocale())
                    .setSavePath(getFooterFilePath())
                    .setListener(null)
                    .start();
        }
    }

    public void installGame(@NonNull final MGGame game) {
        // The entry's folder part is kept with its trailing separator, e.g. "game/index.html"
        // becomes "game/", so dest is <gameDir>/game/img/img_kikakeyboard.png; with no separator
        // past index 0 the whole entry is kept.
        String entry = game.getZipEntry();
        int i = entry.lastIndexOf(File.separator);
        if (i > 0) {
            entry = entry.substring(0, i+1);
        }
        String dest = new StringBuilder(getGameDir(game)).append(File.separator).append(entry).append(getFooterImageRelPath()).toString();

        if (!isWithin(cacheDir, getGameDir(game)) || !isWithin(getGameDir(game), dest)) {
            return;
        }

        // The copy runs only when both the shared footer and the game's own image exist, and only
        // after the old file has been deleted; any exception is ignored.
        if (isFooterReady() && fileExists(dest)) {
            try {
                File old = new File(dest);
                File newFile = new File(getFooterFilePath());
                if (old.delete()) {
                    FileUtils2.copyFile(newFile, old);
                }
            } catch (Exception e) {}
        }
    }

    private String getFooterImageRelPath() {
        return "img" + File.separator + "img_kikakeyboard.png";
    }

    private boolean isFooterReady() {
        return fileExists(getFooterFilePath());
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The required trailing
     * separator means the base itself does not count, and "/a/games2" is not within "/a/games". An
     * IOException gives false, which blocks the caller's file operation.
     */
    private boolean isWithin(@NonNull String base, @NonNull String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean fileExists(@NonNull String file) {
        try {
            return new File(file).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The zip sits beside the folder it unpacks to, both named after the game.
     */
    private String getZipPath(MGGame game) {
        return cacheDir + File.separator + game.getName() + ".zip";
    }

    private String getGameDir(MGGame game) {
        return cacheDir + File.separator + game.getName();
    }

    private String getFooterFilePath() {
        return cacheDir + File.separator + "customize" + File.separator +  "footer.png";
    }
}
