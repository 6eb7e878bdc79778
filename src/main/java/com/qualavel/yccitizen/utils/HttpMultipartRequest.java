/*
 * Writes a multipart/form-data body by hand over HttpURLConnection and returns the raw reply
 * bytes. The constructor only stores the URL and the two lists. sendPost opens the connection,
 * streams the text parts, then the file parts read from disk, then the closing boundary. Only
 * after that does it read the response.
 */
package com.qualavel.yccitizen.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Blocking multipart/form-data POST: text fields {name, value} and files {field, fileName, mime or null, path}.
 * Run it off the main thread.
 */
public class HttpMultipartRequest {
    private String url;
    private List<String[]> strParams;
    private List<String[]> fileParams;

    public HttpMultipartRequest(String url, List<String[]> strParams, List<String[]> fileParams) {
        this.url = url;
        this.strParams = strParams;
        this.fileParams = fileParams;
    }

    /**
     * Sends the form and returns the reply body.
     */
    public byte[] sendPost() throws IOException {
        // The boundary comes from the clock: "----yccitizen" followed by the millisecond count. It
        // separates every part of the body.
        String boundary = "----yccitizen" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        // Each text part is the boundary line, a Content-Disposition line, a blank line, then the
        // value and CRLF. Neither list may be null, because both are iterated directly.
        for (String[] param : strParams) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
                    + param[1] + "\r\n").getBytes("UTF-8"));
        }
        for (String[] file : fileParams) {
            // file[2] is the MIME type; null falls back to application/octet-stream.
            String mime = file[2] == null ? "application/octet-stream" : file[2];
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file[0] + "\"; filename=\""
                    + file[1] + "\"\r\nContent-Type: " + mime + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file[3]);
            copy(in, out);
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The final boundary ends with "--" to mark the last part. All parts must be written
        // before getInputStream reads the reply.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();

        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        copy(in, body);
        in.close();
        conn.disconnect();
        return body.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
