/*
 * Wallpaper record filled by Gson. It can travel either as a Serializable or, field by field, as a
 * Parcelable.
 */
package com.obtetix.lib.kika.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A wallpaper of the store: image is its thumbnail, url the full picture. */
public class KikaWallpaperInfo implements Serializable, Parcelable {
    public String id;
    public String name;
    public String image;
    public String url;

    /**
     * The full picture is the url field, not image.
     */
    public String getImgUrl() {
        return url;
    }

    public String getThumbnailUrl() {
        return image;
    }

    /** The detail screen takes its list as Parcelables. */
    public static final Creator<KikaWallpaperInfo> CREATOR = new Creator<KikaWallpaperInfo>() {
        @Override
        public KikaWallpaperInfo createFromParcel(Parcel in) {
            // Fields are read in the same order writeToParcel writes them: id, name, image, url.
            // Changing one side alone would shift values into the wrong fields.
            KikaWallpaperInfo info = new KikaWallpaperInfo();
            info.id = in.readString();
            info.name = in.readString();
            info.image = in.readString();
            info.url = in.readString();
            return info;
        }

        @Override
        public KikaWallpaperInfo[] newArray(int size) {
            return new KikaWallpaperInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Null strings are written and read back as null.
        out.writeString(id);
        out.writeString(name);
        out.writeString(image);
        out.writeString(url);
    }
}
