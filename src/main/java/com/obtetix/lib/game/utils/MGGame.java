/*
 * Data holder for one game entry. Each field is bound to a JSON key of the same name through
 * LoganSquare annotations and is exposed through a getter and setter pair that
 * MGGame$$JsonObjectMapper calls. Implementing Serializable also lets instances pass through Java
 * serialization.
 */
package com.obtetix.lib.game.utils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;

@JsonObject
public class MGGame implements Serializable {

	/**
	 * Values meant for the type field; nothing in this class enforces them, so any int can be
	 * stored.
	 */
	public interface GameType {
		int TYPE_NORMAL = 0;
		int TYPE_ZIP = 1;
		int TYPE_ANIMATED = 2;
	}

	@JsonField(name = "icon")
	private String icon;

	@JsonField(name = "name")
	private String name;

	/**
	 * Holds a GameType value when the JSON supplies one; it defaults to 0, which equals
	 * TYPE_NORMAL.
	 */
	@JsonField(name = "type")
	private int type;

	@JsonField(name = "url")
	private String url;

	@JsonField(name = "zipUrl")
	private String zipUrl;

	@JsonField(name = ("zipMd5"))
	private String zipMd5;

	/**
	 * Stored as a long so values beyond the int range survive; the mapper writes it even when it
	 * is 0.
	 */
	@JsonField(name = ("createTime"))
	private long createTime;

	@JsonField(name = "zipEntry")
	private String zipEntry;

	/**
	 * Kept as an int rather than a boolean, so the mapper reads it with getValueAsInt and accepts
	 * any number.
	 */
	@JsonField(name = "useZip")
	private int useZip;

	@JsonField(name = "rewardedVideoId")
	private String rewardedVideoId;

	@JsonField(name = "nativeAdId")
	private String nativeAdId;

	@JsonField(name = "animateIcon")
	private String animateIcon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public String getZipMd5() {
		return zipMd5;
	}

	public void setZipMd5(String zipMd5) {
		this.zipMd5 = zipMd5;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getUseZip() {
		return useZip;
	}

	public void setUseZip(int useZip) {
		this.useZip = useZip;
	}

	public String getZipEntry() {
		return zipEntry;
	}

	public void setZipEntry(String zipEntry) {
		this.zipEntry = zipEntry;
	}

	public String getRewardedVideoId() {
		return rewardedVideoId;
	}

	public void setRewardedVideoId(String rewardedVideoId) {
		this.rewardedVideoId = rewardedVideoId;
	}

	public String getNativeAdId() {
		return nativeAdId;
	}

	public void setNativeAdId(String nativeAdId) {
		this.nativeAdId = nativeAdId;
	}

	public String getAnimateIcon() {
		return animateIcon;
	}

	public void setAnimateIcon(String animateIcon) {
		this.animateIcon = animateIcon;
	}
}
