/*
 * Reads a zip archive as a stream, either writing its entries under a target folder or collecting
 * the top-level names of its entries. Both methods open the file themselves and close it in
 * finally blocks, also when an entry fails.
 */
package com.taltevo.android.developer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 包（网页离线包）
 */
public class ZipUtil {

    /** Unzips the file into the folder; entries that would land outside the folder are refused. */
    public static void unZipFolder(String zipFile, String outFolder) throws IOException {
        File out = new File(outFolder);
        // The trailing separator makes the prefix check exact: with base "/data/web/", a target
        // "/data/webx/a" does not match, though it starts with "/data/web".
        String base = out.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(out, entry.getName());
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // base and stops the whole extraction with an IOException; entries written before
                // it stay on disk.
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("zip entry outside the target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An archive can list a file without listing its folder, so the parent folders are
                // created first.
                target.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(target);
                try {
                    int len;
                    // zis.read returns -1 at the end of the current entry, not of the archive, so
                    // each file gets only its own bytes.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            zis.close();
        }
    }

    /** The distinct first path segments of the zip's entries. */
    public static List<String> getFileRootFolderName(String zipFile) throws IOException {
        List<String> names = new ArrayList<String>();
        ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                int slash = name.indexOf('/');
                // For "web/index.html" the root is "web", and a name with no slash is its own
                // root. A name starting with "/" gives an empty root and is skipped.
                String root = slash < 0 ? name : name.substring(0, slash);
                // contains keeps first-seen order and drops repeats, scanning the list once per
                // entry.
                if (root.length() > 0 && !names.contains(root)) {
                    names.add(root);
                }
            }
        } finally {
            zis.close();
        }
        return names;
    }
}
