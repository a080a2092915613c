/*
 * Extracts a zip archive into a folder entry by entry, refusing any entry that resolves outside it
 * and copying each file's bytes through one reused 8 KB buffer.
 */
package com.ixvonix.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Unpacks the zip into dir. An entry whose path would land outside dir is refused with an
     * IOException.
     */
    public static void unzip(String zipPath, String dirPath) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        // The trailing separator keeps a sibling such as "/out/dir2" from passing the prefix test
        // for "/out/dir".
        String base = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links, so with base "/out/dir/" an entry "../x"
                // becomes "/out/x" and is refused.
                if (!out.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Zip entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parents are created here because a file entry may come without a directory entry
                // before it.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
    }
}
