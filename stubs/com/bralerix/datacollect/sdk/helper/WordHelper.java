// Stand-in for the data-collection SDK's WordHelper (outside code not served by any registry): buffers word records and keeps them in the local records file.
package com.bralerix.datacollect.sdk.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WordHelper {
    private static final int BUFFER_LIMIT = 20;
    private static final List<String> DATA = new ArrayList<>();
    private static final List<byte[]> EXTRAS = new ArrayList<>();

    /** On the file thread, buffers the word; a full buffer is written to the records file. */
    public static void saveAsync(final Context context, final String data, final byte[] pinyinId) {
        ThreadHelper.fileCall(() -> {
            boolean full;
            synchronized (DATA) {
                DATA.add(data);
                EXTRAS.add(pinyinId);
                full = DATA.size() >= BUFFER_LIMIT;
            }
            if (full) {
                flush(context, "word");
            }
        });
    }

    /** Writes the buffered words as kept records of type; true when there were any. */
    public static boolean flush(Context context, String type) {
        List<String> data;
        List<byte[]> extras;
        synchronized (DATA) {
            if (DATA.isEmpty()) {
                return false;
            }
            data = new ArrayList<>(DATA);
            extras = new ArrayList<>(EXTRAS);
            DATA.clear();
            EXTRAS.clear();
        }
        for (int i = 0; i < data.size(); i++) {
            FileHelper.appendRecord(context, type, FileHelper.MODE_SAVE, data.get(i), extras.get(i));
        }
        return true;
    }
}
