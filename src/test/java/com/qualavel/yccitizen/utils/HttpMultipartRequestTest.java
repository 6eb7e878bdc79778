/*
 * Uploads a real file through HttpMultipartRequest to the test server's uploadMaterial action,
 * then looks up the stored record by the oid the server sent back. The check covers the three text
 * fields, the non-ASCII file name with a space, and a byte-for-byte copy of the saved file.
 */
package com.qualavel.yccitizen.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.qualavel.yccitizen.App;
import com.qualavel.yccitizen.StubTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class HttpMultipartRequestTest extends StubTestBase {

    /** An upload the server stores carries the text fields and the file's exact bytes (any byte values) under its name. */
    @Test
    public void uploadCarriesFieldsAndFileBytes() throws Exception {
        byte[] data = new byte[3000];
        // Every 7th byte is '\n' and every other 5th is '\r' (i=35 gives '\n', since the 7 test
        // comes first). All other bytes are i cast to byte, which wraps past 127, so line-break
        // bytes and all byte values appear inside the file body.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i % 7 == 0 ? '\n' : i % 5 == 0 ? '\r' : i);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "材料 1.zip");
        Files.write(f.toPath(), data);
        // The reply body is decoded as UTF-8; for uploadMaterial the server answers with the new
        // upload's oid, or "0" when it refuses.
        String oid = new String(new HttpMultipartRequest(App.URL("uploadMaterial"),
                Arrays.asList(new String[]{"userid", "1001"}, new String[]{"transid", "296017123"}, new String[]{"materialid", "5006"}),
                Arrays.<String[]>asList(new String[]{"file", f.getName(), null, f.getPath()})).sendPost(), "UTF-8");

        JSONObject up;
        // The uploads map is read while holding the server object's monitor, so no request can
        // change it during the read.
        synchronized (server) {
            up = ReflectionHelpers.<Map<String, JSONObject>>getField(server, "uploads").get(oid);
        }
        assertEquals("1001 296017123 5006 材料 1.zip", up.get("userid") + " " + up.get("transid") + " " + up.get("materialid") + " " + up.get("name"));
        assertArrayEquals(data, Files.readAllBytes(new File(up.getString("path")).toPath()));
    }
}
