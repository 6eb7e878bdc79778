/*
 * Zips two files with ZipUtils.zip, one of them in a subfolder and both with non-ASCII names, then
 * reads the result back with the JDK's ZipInputStream. The entries must keep the given order,
 * carry the bare file names and the exact bytes, and there must be no third entry. It runs as
 * plain JUnit with a temporary folder and needs no Robolectric.
 */
package com.qualavel.yccitizen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The zip holds each file's bytes under its own name (not its path), in the order given. */
    @Test
    public void zipHoldsEachFileUnderItsName() throws Exception {
        File a = tmp.newFile("身份证.jpg"), b = new File(tmp.newFolder("sub"), "申请表.txt"), zip = new File(tmp.getRoot(), "a.zip");
        byte[] big = new byte[20000];
        // The first 5000 bytes stay zero and the last 15000 become 0xE7, giving a 20000-byte file
        // that compresses but is not uniform.
        Arrays.fill(big, 5000, 20000, (byte) 0xE7);
        Files.write(a.toPath(), big);
        Files.write(b.toPath(), "申请人：张伟".getBytes("UTF-8"));
        ZipUtils.zip(new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())), zip.getPath());
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (File f : new File[]{a, b}) {
                assertEquals(f.getName(), in.getNextEntry().getName());
                assertArrayEquals(Files.readAllBytes(f.toPath()), in.readAllBytes());
            }
            // A null third entry proves the zip holds exactly the two files.
            assertEquals(null, in.getNextEntry());
        }
    }
}
