/*
 * Formats byte counts with binary units: the largest of GB, MB or KB that the size reaches, with
 * two decimals in the default locale. Zero or negative sizes give empty text. fromBytes keeps
 * number and unit apart, while the format methods join them.
 */
package com.ixvonix.lib;

import android.support.annotation.NonNull;

import java.util.Locale;

public class FormattedSize {

    public static final long BYTES_PER_KB = 1024;
    public static final long BYTES_PER_MB = 1024 * BYTES_PER_KB;
    public static final long BYTES_PER_GB = 1024 * BYTES_PER_MB;
    public String unit;
    public String value;

    public FormattedSize(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    /**
     * Sizes below 1 KB still use KB, so 512 bytes gives "0.50" and "KB"; 1,572,864 bytes gives
     * "1.50" and "MB". The decimal separator follows the default locale.
     */
    public static FormattedSize fromBytes(long size) {
        if (size <= 0) {
            return new FormattedSize("", "");
        }

        String number;
        if (size >= BYTES_PER_GB) {
            number = String.format(Locale.getDefault(), "%.2f", (size * 1.0f) / BYTES_PER_GB);
            return new FormattedSize(number, "GB");
        } else if (size >= BYTES_PER_MB) {
            number = String.format(Locale.getDefault(), "%.2f", (size * 1.0f) / BYTES_PER_MB);
            return new FormattedSize(number, "MB");
        } else {
            number = String.format(Locale.getDefault(), "%.2f", (size * 1.0f) / BYTES_PER_KB);
            return new FormattedSize(number, "KB");
        }
    }

    public static String formatBytes(long size) {
        if (size <= 0) {
            return "";
        }

        if (size >= BYTES_PER_GB) {
            return String.format(Locale.getDefault(), "%.2fGB", (size * 1.0f) / BYTES_PER_GB);
        } else if (size >= BYTES_PER_MB) {
            return String.format(Locale.getDefault(), "%.2fMB", (size * 1.0f) / BYTES_PER_MB);
        } else {
            return String.format(Locale.getDefault(), "%.2fKB", (size * 1.0f) / BYTES_PER_KB);
        }
    }

    /**
     * prefix serves as the format pattern and must consume one float; for example "%.1f " turns
     * 1,572,864 bytes into "1.5 MB".
     */
    public static String formatBytesCustom(long size, @NonNull String prefix) {
        if (size <= 0) {
            return "";
        }

        if (size >= BYTES_PER_GB) {
            return String.format(Locale.getDefault(), prefix + "GB", (size * 1.0f) / BYTES_PER_GB);
        } else if (size >= BYTES_PER_MB) {
            return String.format(Locale.getDefault(), prefix + "MB", (size * 1.0f) / BYTES_PER_MB);
        } else {
            return String.format(Locale.getDefault(), prefix + "KB", (size * 1.0f) / BYTES_PER_KB);
        }
    }
}
