/*
 * Holds one app entry made of a package name, a display name, a Drawable, two long values, a
 * count, an enabled flag and a selection flag, and moves it between processes as a Parcelable.
 * Items are built either directly by callers or from a Parcel through CREATOR. writeToParcel and
 * the Parcel constructor must keep the same field order so that an item survives a round trip
 * unchanged.
 */
package com.obtetix.lib.mc.models;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class MCAppsListItem implements Parcelable {


	private String packageName;
	private Drawable memory;
	private long icon;
    private long cacheSize;
	private String name;
	private int count;
	private boolean enabled;
	/**
	 * Starts true, so items made by either field constructor begin selected; only the Parcel
	 * constructor, setSelected and toggleSelected change it.
	 */
	private boolean selected = true;


    public static final Creator<MCAppsListItem> CREATOR = new Creator() {

		@Override
		public Object createFromParcel(Parcel source) {
			return toItem(source);
		}

		@Override
		public Object[] newArray(int size) {
			return toArray(size);
		}

		public MCAppsListItem toItem(Parcel source){
			return new MCAppsListItem(source);
		}


		public MCAppsListItem[] toArray(int size){
			return new MCAppsListItem[size];
		}
	};

/**
 * Reads the fields in exactly the order writeToParcel writes them, and a bitmap entry read back as
 * null leaves memory null.
 */
public MCAppsListItem(Parcel parcel) {
    icon = parcel.readLong();
    cacheSize = parcel.readLong();
    name = parcel.readString();
    packageName = parcel.readString();
    count = parcel.readInt();
    enabled = parcel.readInt() == 1;
    selected = parcel.readInt() == 1;

    Bitmap iconBitmap = parcel.readParcelable(getClass().getClassLoader());
    if (iconBitmap != null) {
        memory = new BitmapDrawable(iconBitmap);
    }
    else {
        memory =null;
    }
}

public MCAppsListItem(String name, String packageName, Drawable memory, long icon) {
    this.icon = icon;
    this.name = name;
    this.packageName = packageName;
    this.memory = memory;
}


/**
 * enabled is unboxed into the boolean field, so passing null throws NullPointerException.
 */
public MCAppsListItem(String name, String packageName, Drawable memory, long icon, long cacheSize, int count, Boolean enabled) {
    this.icon = icon;
    this.cacheSize = cacheSize;
    this.name = name;
    this.packageName = packageName;
    this.memory = memory;
    this.count = count;
    this.enabled = enabled;
}

public Drawable getIcon() {
    return memory;
}

public String getPackageName() {
    return packageName;
}

/**
 * Returns the long held in icon, while getIcon returns the Drawable held in memory.
 */
public long getMemory() {
    return icon;
}

public long getCacheSize() {
    return cacheSize;
}

public Boolean getEnabled() {
    return enabled;
}

public int getCount() {
    return count;
}

public String getName() {
    return name;
}

public void setSelected(boolean b) {
    selected=b;
}

public boolean getSelected() {
    return selected;
}

    public void toggleSelected() {
		selected = !selected;
	}

@Override
public int describeContents() {
    return 0;
}

@Override
public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(icon);
    dest.writeLong(cacheSize);
    dest.writeString(name);
    dest.writeString(packageName);
    dest.writeInt(count);
    dest.writeInt(enabled?1:0);
    dest.writeInt(selected?1:0);
    // Only a BitmapDrawable can be written this way. Any other Drawable (ClassCastException) or a
    // null memory (NullPointerException) lands in the catch, which writes a null entry so the
    // reader still finds a slot to read.
    try {
        dest.writeParcelable(((BitmapDrawable) memory).getBitmap(), flags);
    } catch (Exception e) {
        dest.writeParcelable(null, 0);
    }
}
}
