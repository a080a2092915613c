/*
 * Holds one ringtone entry parsed by Gson from the ringtone list JSON, plus three flags that
 * RingtoneViewHolder reads to choose the row's state.
 */
package com.ixvonix.lib;

import com.google.gson.annotations.SerializedName;

public class Ringtone {
    /**
     * Gson maps the JSON keys id, title, url, duration and packageName onto these fields. duration
     * is kept as a string and shown unchanged in the row.
     */
    @SerializedName("id")
    private String ringtoneId;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    @SerializedName("duration")
    private String duration;
    @SerializedName("packageName")
    private String packageName;

    /**
     * These flags have no SerializedName. They stay false after parsing unless the JSON has keys
     * with the same names.
     */
    private boolean playing;
    private boolean paused;

    private boolean downloading;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRingtoneId(String id) {
        ringtoneId = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(String durtion) {
        duration = durtion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public String getTitle() {
        return title;
    }

    public String getRingtoneId() {
        return ringtoneId;
    }

    public String getUrl() {
        return url;
    }

    public String getDuration() {
        return duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isDownloading() {
        return downloading;
    }
}
