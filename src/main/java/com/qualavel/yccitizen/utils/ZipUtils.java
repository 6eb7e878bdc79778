/*
 * Streams each listed file into a new ZipOutputStream, one entry per path, reusing a single 8 KB
 * buffer. The archive is closed even if reading a file throws.
 */
package com.qualavel.yccitizen.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive, each entry under its own file name.
 */
public class ZipUtils {

    public static void zip(ArrayList<String> paths, String zipPath) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                // Entries keep only the file name. Two paths ending in the same name make a
                // duplicate entry, and putNextEntry throws a ZipException.
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close();
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }
}
