/*
 * Base record of every store item, filled by Gson from the server's JSON and passed between
 * screens as a Parcelable.
 */
package com.obtetix.lib.kika.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;


/**
 * An item of the theme store, as the server sends it. Detail pages carry it (and its subclasses)
 * in their intent and read it back as a Parcelable; it is parcelled as its class name and its
 * fields in JSON, so each subclass comes back as itself.
 */
public class Item implements Parcelable {
    public static final Creator<Item> CREATOR = new Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel in) {
            try {
                // Arguments are evaluated left to right, so the first readString gets the JSON and
                // the second the class name, the order writeToParcel uses. The named class is what
                // Gson builds, so a Theme comes back as a Theme.
                return (Item) new Gson().fromJson(in.readString(), Class.forName(in.readString()));
            } catch (ClassNotFoundException e) {
                // A class name that no longer resolves fails the whole unparcel.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Item[] newArray(int size) {
            return new Item[size];
        }
    };

    public String key;
    public String name;
    public String description;
    public String pkgName;
    public String url;
    public String downloadUrl;
    public String image;
    public String imgGif;
    public String preview;
    public String icon;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
        dest.writeString(getClass().getName());
    }

    public Uri uri() {
        return url == null ? null : Uri.parse(url);
    }
}
