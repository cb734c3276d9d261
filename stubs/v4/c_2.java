/*
 * Stand-in for a small HTTP library's request builder, kept under the minified name the code
 * gives. The body is a multipart/form-data file part, or else a url-encoded form, or none. It is
 * sent over HttpURLConnection on a worker thread, reporting the bytes sent; a reply of 400 or more
 * is a failure.
 */
package v4;

import h4.f_2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import s4.y_2;

/**
 * Setters store the timeout (used for both connect and read, 30000 ms unless ˈ changes it), the
 * progress callback, one file part and one form, each returning the builder. ˋ wraps send in an
 * f_2 and runs it on a new thread on each call. send streams a fixed-length body of head, file
 * length and tail, calls progress after each non-empty piece, and checks for interruption only
 * between file chunks. A file part takes precedence over a form when both are set.
 */
public class c_2 {
    private final String method;
    private final String url;
    private int timeout = 30000;
    private y_2 progress;
    private String partName;
    private String partType;
    private File partFile;
    private Map<String, ?> form;

    public c_2(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public c_2 ˈ(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public c_2 ʽ(y_2 progress) {
        this.progress = progress;
        return this;
    }

    public c_2 ʿ(String name, String type, File file) {
        partName = name;
        partType = type;
        partFile = file;
        return this;
    }

    public c_2 ˏ(Map<String, ?> form) {
        this.form = form;
        return this;
    }

    public f_2 ˋ() {
        f_2 future = new f_2(this::send);
        new Thread(future, "http").start();
        return future;
    }

    private String send() throws IOException {
        byte[] head = new byte[0];
        byte[] tail = new byte[0];
        String contentType = null;
        if (partFile != null) {
            String boundary = "----" + Long.toHexString(System.nanoTime());
            contentType = "multipart/form-data; boundary=" + boundary;
            head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + partName + "\"; filename=\""
                    + partFile.getName() + "\"\r\nContent-Type: " + partType + "\r\n\r\n").getBytes(StandardCharsets.UTF_8);
            tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        } else if (form != null) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, ?> e : form.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            contentType = "application/x-www-form-urlencoded";
            head = sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(method != null ? method : contentType != null ? "POST" : "GET");
            if (contentType != null) {
                long total = head.length + tail.length + (partFile != null ? partFile.length() : 0);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                connection.setFixedLengthStreamingMode(total);
                try (OutputStream out = connection.getOutputStream()) {
                    long sent = write(out, head, 0, total);
                    if (partFile != null) {
                        try (InputStream in = new FileInputStream(partFile)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                if (Thread.interrupted()) throw new InterruptedIOException("canceled");
                                out.write(buffer, 0, n);
                                sent += n;
                                if (progress != null) progress.ʻ(sent, total);
                            }
                        }
                    }
                    write(out, tail, sent, total);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (in) {
                    in.transferTo(body);
                }
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + ": " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private long write(OutputStream out, byte[] bytes, long sent, long total) throws IOException {
        if (bytes.length == 0) return sent;
        out.write(bytes);
        sent += bytes.length;
        if (progress != null) progress.ʻ(sent, total);
        return sent;
    }
}
