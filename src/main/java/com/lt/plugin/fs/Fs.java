/*
 * Exposes file operations to a plugin caller. Each public handler takes a JSON parameter object, a
 * PluginCall used as the Android Context, and a PluginCallback, and replies through
 * PluginHelper.sendResult with code 0 for success and 1 for failure. Paths come from key "s" (and
 * "d" for a destination) and are turned into File objects by resolveFile, which reports an invalid
 * path itself, so handlers simply return when it yields null. Resolved paths starting with
 * /android_asset/ are read from bundled assets instead of the file system. Downloads share one
 * DownloadRunner kept in the downloader field and one dispatcher held by the nested DownloadHelper
 * singleton.
 */
package com.lt.plugin.fs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.lt.plugin.PluginCall;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHandler;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.Tools;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import downloader.DownloadDispatcher;
import downloader.DownloadListener;
import downloader.DownloadRequest;
import fsplugin.DownloadRunner;
import fsplugin.StringRes;
import fsmodel.DownloadParams;
import fsmodel.OpenParams;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.json.JSONObject;

/**
 * Apart from the final assetPrefix, the only field is downloader; the other handlers work from
 * their arguments alone.
 */
public class Fs implements PluginHandler {

    /**
     * Created by the first download and reused by later ones, so those downloads report through
     * the same runner; download is synchronized so two concurrent first calls cannot each create
     * one.
     */
    public DownloadRunner downloader;

    /**
     * Copies the regular file at "s" to a new file at "d". It refuses when the source is missing
     * or is not a regular file, and when the destination already exists, so it never overwrites.
     * Missing parent directories of the destination are created first. The reply code is 0 only
     * while msg stays empty; a caught exception puts its message in msg.
     */
    public void copy(JSONObject params, PluginCall call, PluginCallback callback) {
        File sourceFile = getFile(call, params, callback);
        if (sourceFile == null) return;
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            PluginHelper.sendResult(1, "source file not exist", callback);
            return;
        }
        File destFile = getFileFromKey(call, params, callback, "d");
        if (destFile == null) return;
        if (destFile.exists()) {
            PluginHelper.sendResult(1, "destination file is exist", callback);
            return;
        }
        File destDir = destFile.getParentFile();
        if (destDir != null && !destDir.exists()) destDir.mkdirs();
        String msg = "";
        int outsize = 0;
        // 512 KiB chunks. Each pass writes only the outsize bytes actually read, so a short final
        // chunk is copied exactly. The loop ends when read returns -1 at end of stream.
        int bufferSize = 1024 * 512;
        try (InputStream inStream = new FileInputStream(sourceFile);
             OutputStream outStream = new FileOutputStream(destFile, false)) {
            byte[] buffer = new byte[bufferSize];
            while ((outsize = inStream.read(buffer)) > 0) {
                outStream.write(buffer, 0, outsize);
            }
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * Hands the resolved path to Tools.deleteRecursive and replies 0 without inspecting what the
     * deletion did.
     */
    public void delete(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        Tools.deleteRecursive(file, true);
        PluginHelper.sendResult(0, "", callback);
    }

    /**
     * Validates the parameters and builds a DownloadRequest for p.url that targets the resolved
     * p.path. The request keeps the given file name rather than one from the response, uses one
     * connection, and passes !p.force to setPassIfAlreadyCompleted. It wires the request to the
     * caller's callback through the shared DownloadRunner, then queues it on the DownloadHelper
     * dispatcher. When parsing yields null, nothing is sent. Only http and https URLs are
     * accepted, and a target path that is an existing directory is rejected.
     */
    public synchronized void download(JSONObject params, PluginCall call, PluginCallback callback) {
        DownloadParams p = Tools.fromJson(params.toString(), DownloadParams.class);
        if (p == null) return;

        if (TextUtils.isEmpty(p.url)) {
            PluginHelper.sendResult(1, "missing url", callback);
            return;
        }
        if (!URLUtil.isHttpUrl(p.url) && !URLUtil.isHttpsUrl(p.url)) {
            PluginHelper.sendResult(1, "must be a http or https url", callback);
            return;
        }

        File file = resolveFile(call, p.path, callback);
        if (file == null) return;
        if (file.exists() && file.isDirectory()) {
            PluginHelper.sendResult(1, "path is a directory and exist", callback);
            return;
        }
        File dir = file.getParentFile();
        // Parent folders are created before the request is built, so the download writes into an
        // existing directory.
        if (dir != null && !dir.exists()) dir.mkdirs();

        // 构建request
        DownloadRequest downloadRequest = new DownloadRequest.DownloadRequestBuilder(p.url, file)
                .setFilenameFromResponse(Boolean.FALSE)
                .setPassIfAlreadyCompleted(!p.force)
                .setConnectionCount(1)
                .setPreAllocateLength(false)
                .setMinIntervalMillisCallbackProcess(800)
                .setWifiRequired(false)
                .setAutoCallbackToUIThread(true)
                .setPriority(0)
                .setReadBufferSize(4096)
                .setFlushBufferSize(16384)
                .setSyncBufferSize(65536)
                .setSyncBufferIntervalMillis(2000)
                .build();

        // Lazy creation; init runs once, right after construction, before the runner is first
        // bound or used as a listener.
        if (downloader == null) {
            downloader = new DownloadRunner(call);
            downloader.init();
        }
        // Binding happens before enqueue, so the runner already holds this request's callback when
        // the dispatcher starts the request.
        downloader.bindCallback(downloadRequest, callback);

        // The listener calls openFile with a null callback and ignores its returned message. A
        // failure to open after a successful download is therefore not sent to this caller.
        if (p.autoOpen) {
            downloader.addFinishListener(downloadRequest, success -> {
                if (success) {
                    openFile(call, p.path, null);
                }
            });
        }

        // On API 33 and later the notification permission is requested first. The lambda ignores
        // granted, so the request is enqueued whether or not permission is given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            call.requestPermissions((granted, response) -> {
                DownloadHelper.getInstance().enqueue(downloadRequest, downloader);
            }, new String[]{"android.permission.POST_NOTIFICATIONS"});
        } else {
            DownloadHelper.getInstance().enqueue(downloadRequest, downloader);
        }

    }

    /**
     * Code 0 when the path exists, whether file or directory, and 1 when it does not; the message
     * is null either way.
     */
    public void exist(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        PluginHelper.sendResult(file.exists() ? 0 : 1, null, callback);
    }

    /**
     * Passes a null callback to getFile so that this method sends its own invalid-path reply, with
     * the text wrapped as JSON under "msg" rather than plain. For a directory, each child is
     * turned into a path by Tools.relativePath, and any that come back empty are dropped. A
     * missing path yields an empty list, and results are sorted lexicographically before sending.
     */
    public void list(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, null);
        try {
            if (file == null) {
                JSONObject data = new JSONObject();
                data.put("msg", call.getString(StringRes.INVALID_PATH));
                PluginHelper.sendResult(1, data.toString(), callback);
                return;
            }
            List<String> list = new ArrayList<>();
            if (file.exists()) {
                // listFiles returns null for a plain file, so the else branch lists the file
                // itself.
                File[] files = file.listFiles();
                if (files != null) {
                    for (File item : files) {
                        String path = Tools.relativePath(call, item);
                        if (!TextUtils.isEmpty(path)) list.add(path);
                    }
                } else {
                    String path = Tools.relativePath(call, file);
                    if (!TextUtils.isEmpty(path)) list.add(path);
                }
                Collections.sort(list);
            }
            PluginHelper.sendList(list, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Lowercase hex MD5 of the file contents; MD5, SHA-1 and SHA-256 all share computeDigest.
     */
    public void md5(JSONObject params, PluginCall call, PluginCallback callback) {
        computeDigest(params, call, callback, "MD5");
    }

    /**
     * mkdirs returns false when the directory already exists, so an existing directory is reported
     * with code 1, as is any creation failure.
     */
    public void mkdir(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        PluginHelper.sendResult(file.mkdirs() ? 0 : 1, null, callback);
    }

    /**
     * "s" is the path to launch in an external viewer. openFile returns "" on success and an
     * exception message when launching fails.
     */
    public void open(JSONObject params, PluginCall call, PluginCallback callback) {
        OpenParams p = Tools.fromJson(params.toString(), OpenParams.class);
        if (p == null) return;
        String msg = openFile(call, p.s, callback);
        // null means openFile has already answered.
        if (msg == null) return;
        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * Reads the whole file or asset into memory and replies with Base64 text on success or the
     * exception message on failure. An asset path is opened through the AssetManager with the
     * prefix stripped, e.g. /android_asset/www/a.png opens asset www/a.png. Assets get no
     * existence check, so a missing asset surfaces as the open exception and is reported as "file
     * not exist".
     */
    public void readBinary(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        InputStream is = null;
        try {
            if (file.toString().startsWith(assetPrefix)) {
                String filename = file.toString().substring(assetPrefix.length());
                is = call.getAssets().open(filename);
            } else {
                if (!file.exists() || !file.isFile()) {
                    PluginHelper.sendResult(1, "file not exist", callback);
                    return;
                }
                is = new FileInputStream(file);
            }
        } catch (Exception e) {
            PluginHelper.sendResult(1, "file not exist", callback);
            return;
        }

        String msg = "";
        String data = "";
        // The buffer starts at 64 KiB and grows as needed. Base64.DEFAULT also inserts line breaks
        // into long output.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 64);
        try {
            byte[] buffer = new byte[1024 * 4];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            data = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream even when reading failed; errors while
            // closing are ignored.
            try {
                is.close();
            } catch (Exception ignored) {
            }
            try {
                baos.close();
            } catch (Exception ignored) {
            }
        }

        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, TextUtils.isEmpty(msg) ? data : msg, callback);
    }

    /**
     * Reads a text file or asset line by line with the platform default charset, because
     * FileReader and InputStreamReader are given none. Each line is rebuilt with "\n" after it, so
     * CRLF endings become LF and a trailing newline is always added when any line is read, e.g.
     * "a\r\nb" comes back as "a\nb\n". Asset handling and the "file not exist" replies mirror
     * readBinary.
     */
    public void readText(JSONObject params, PluginCall call, PluginCallback callback) {

        File file = getFile(call, params, callback);
        if (file == null) return;
        Reader reader = null;
        try {
            if (file.toString().startsWith(assetPrefix)) {
                // 内置资源
                String filename = file.toString().substring(assetPrefix.length());
                reader = new InputStreamReader(call.getAssets().open(filename));
            } else {
                if (!file.exists() || !file.isFile()) {
                    PluginHelper.sendResult(1, "file not exist", callback);
                    return;
                }
                reader = new FileReader(file);
            }
        } catch (Exception e) {
            PluginHelper.sendResult(1, "file not exist", callback);
            return;
        }
        String msg = "";
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader bufferedReader = new BufferedReader(reader);
            String text = "";
            while ((text = bufferedReader.readLine()) != null) {
                sb.append(text).append("\n");
            }
            // Closing the BufferedReader closes the wrapped reader too. The close in finally
            // covers the exception path and has no further effect otherwise.
            bufferedReader.close();
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception ignored) {
            }
        }


        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, TextUtils.isEmpty(msg) ? sb.toString() : msg, callback);
    }

    public void sha1(JSONObject params, PluginCall call, PluginCallback callback) {
        computeDigest(params, call, callback, "SHA-1");
    }

    public void sha256(JSONObject params, PluginCall call, PluginCallback callback) {
        computeDigest(params, call, callback, "SHA-256");
    }

    /**
     * Offers the file through an ACTION_SEND chooser, attached as EXTRA_STREAM with a URI from
     * Tools.getFileUri. The MIME type comes from the extension and falls back to text/plain when
     * it is missing or unknown. Code 0 only means the chooser started, not that anything was
     * shared.
     */
    public void share(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        if (!file.exists() || !file.isFile()) {
            PluginHelper.sendResult(1, "file not exist", callback);
            return;
        }
        String contentType = getMimeType(file.toString());
        if (TextUtils.isEmpty(contentType)) contentType = "text/plain";
        Uri fileUri = Tools.getFileUri(call, file);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        shareIntent.setType(contentType);
        String msg = "";
        try {
            call.startActivity(Intent.createChooser(shareIntent, call.getString(StringRes.SHARE_TITLE)));
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * The reply code is always 0. The message is the byte length in decimal, or "0" when the path
     * is missing or a directory, so an empty file and a missing one look the same.
     */
    public void size(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        String msg = file.exists() && file.isFile() ? "" + file.length() : "0";
        PluginHelper.sendResult(0, msg, callback);
    }

    /**
     * Replies with the resolved File's path string, whatever form Tools.toFile produced.
     */
    public void toAbsolute(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        PluginHelper.sendResult(0, file.toString(), callback);
    }

    /**
     * Builds a file-scheme URI straight from the path, unlike share and open, which go through
     * Tools.getFileUri.
     */
    public void toUri(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        PluginHelper.sendResult(0, Uri.fromFile(file).toString(), callback);
    }

    /**
     * Extracts every entry of the archive at "s" into directory "d". It creates the directory when
     * missing and refuses when "d" is an existing file. An encrypted archive needs a non-empty
     * "pwd". Existing files with an entry's name are overwritten. Any exception stops extraction
     * and reports its message, and entries written before it stay on disk.
     */
    public void unzip(JSONObject params, PluginCall call, PluginCallback callback) {
        File source = getFile(call, params, callback);
        if (source == null) return;
        if (!source.exists() || !source.isFile()) {
            PluginHelper.sendResult(1, "zip file not exist", callback);
            return;
        }
        File dest = getFileFromKey(call, params, null, "d");
        if (dest == null) {
            PluginHelper.sendResult(1, "missing destination directory", callback);
            return;
        }
        if (dest.exists() && dest.isFile()) {
            PluginHelper.sendResult(1, "destination file is exist", callback);
            return;
        }
        if (!dest.exists()) dest.mkdirs();
        ZipFile zipFile = null;
        String msg = "";
        try {
            zipFile = new ZipFile(source);
            if (zipFile.isEncrypted()) {
                String pwd = params.optString("pwd");
                if (TextUtils.isEmpty(pwd)) {
                    PluginHelper.sendResult(1, "missing password", callback);
                    // Returning here leaves zipFile non-null, so the finally block still closes
                    // it.
                    return;
                }
                zipFile.setPassword(pwd.toCharArray());
            }
            List<FileHeader> fileHeaders = zipFile.getFileHeaders();
            if (fileHeaders != null) {
                int readLen = -1;
                int bufferSize = 1024 * 256;
                byte[] readBuff = new byte[bufferSize];
                // The trailing separator makes the prefix check exact: with dest /data/out, a path
                // such as /data/out2/x does not match /data/out/.
                String destPrefix = dest.getCanonicalPath() + File.separator;
                for (FileHeader header : fileHeaders) {
                    // Each entry name is resolved under dest and canonicalized. A name like ../x
                    // ends up outside the prefix and aborts the whole extraction with an
                    // IOException.
                    File tempFile = new File(dest, header.getFileName());
                    // entries must not escape the destination directory
                    if (!tempFile.getCanonicalPath().startsWith(destPrefix)) {
                        throw new IOException("zip entry is outside of the destination directory");
                    }
                    // Directory entries are only created. For file entries the parent is created
                    // here, because an archive need not list each directory as its own entry.
                    if (header.isDirectory()) {
                        if (!tempFile.exists()) tempFile.mkdirs();
                        continue;
                    }else {
                        if(tempFile.getParentFile() != null && !tempFile.getParentFile().exists()){
                            tempFile.getParentFile().mkdirs();
                        }
                    }

                    try (InputStream zipIs = zipFile.getInputStream(header);
                         OutputStream os = new FileOutputStream(tempFile)) {
                        // read returns -1 at the end of the entry; a zero-length read just loops
                        // again.
                        while ((readLen = zipIs.read(readBuff, 0, bufferSize)) >= 0) {
                            os.write(readBuff, 0, readLen);
                        }
                        os.flush();
                    }
                }
            }
            zipFile.close();
            // already closed, nothing left for the finally block
            zipFile = null;
        } catch (Exception e) {
            msg = e.getMessage();
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                }
            }
        }
        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * Key "a" carries the content for all four write variants. The binary flag selects Base64
     * decoding, and overwrite true truncates while false appends. A null file from getFile is
     * passed on, and writeFile returns silently because the resolver already replied.
     */
    public void writeBinary(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        writeFile(file, params.optString("a"), true, callback, true);
    }

    public void writeText(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        writeFile(file, params.optString("a"), false, callback, true);
    }

    public void appendBinary(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        writeFile(file, params.optString("a"), true, callback, false);
    }

    public void appendText(JSONObject params, PluginCall call, PluginCallback callback) {
        File file = getFile(call, params, callback);
        writeFile(file, params.optString("a"), false, callback, false);
    }

    /**
     * Shorthand for the source path under key "s".
     */
    public final File getFile(Context call, JSONObject params, PluginCallback callback) {
        return getFileFromKey(call, params, callback, "s");
    }

    /**
     * optString returns an empty string rather than null for an absent key, so resolveFile always
     * receives a non-null string here.
     */
    public final File getFileFromKey(Context call, JSONObject params, PluginCallback callback, String key) {
        String path = params.optString(key);
        return resolveFile(call, path, callback);
    }

    /**
     * Resolved paths beginning with this prefix are served from bundled assets by readBinary and
     * readText; the rest of the path is the asset name.
     */
    public final String assetPrefix = "/android_asset/";

    /**
     * Returns "" when the viewer activity was started and the exception message when starting it
     * failed. It returns null when the path is invalid or not a regular file, after reporting that
     * through the callback. FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
     * Tools.grantUriPermission is applied to the intent before launch so the receiving app is
     * given access to fileUri.
     */
    public final String openFile(PluginCall call, String path, PluginCallback callback) {
        File file = resolveFile(call, path, callback);
        if (file == null) return null;
        if (!file.exists() || !file.isFile()) {
            PluginHelper.sendResult(1, "file not exist", callback);
            return null;
        }
        String contentType = getMimeType(file.toString());
        if (TextUtils.isEmpty(contentType)) contentType = "text/plain";
        Uri fileUri = Tools.getFileUri(call, file);
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(fileUri, contentType);
        try {
            Tools.grantUriPermission(call, fileUri, intent);
            call.startActivity(intent);
            return "";
        } catch (Exception e) {
            String message = e.getMessage();
            e.printStackTrace();
            return message;
        }
    }

    /**
     * Lower-cases the extension because MimeTypeMap lookups are case sensitive, so photo.JPG maps
     * to image/jpeg like photo.jpg. It returns "" when there is no extension and null when the
     * extension is unknown; the callers treat both as empty.
     */
    public final String getMimeType(String url) {
        String type = "";
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(extension)) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type;
    }

    /**
     * Streams the file through MessageDigest in 64 KiB chunks and replies with lowercase hex.
     * Empty files are rejected with "file is empty" instead of being hashed. An unknown algorithm
     * name or a read error is reported with the exception message.
     */
    public final void computeDigest(JSONObject params, PluginCall call, PluginCallback callback, String algorithm) {
        File file = getFile(call, params, callback);
        if (file == null) return;
        if (!file.exists() || !file.isFile()) {
            PluginHelper.sendResult(1, "file not exist", callback);
            return;
        }
        if (file.length() == 0) {
            PluginHelper.sendResult(1, "file is empty", callback);
            return;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            try (FileInputStream fis = new FileInputStream(file)) {
                int bufferSize = 65536;
                byte[] data = new byte[bufferSize];
                int count = -1;
                while ((count = fis.read(data)) > 0) {
                    md.update(data, 0, count);
                }
            }

            byte[] digest = md.digest();
            String hex;
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xFF turns the signed byte into 0..255. toHexString gives a single digit
                // below 16, so a "0" is prepended first, e.g. byte 0x0A yields "a" and becomes
                // "0a", keeping two characters per byte.
                hex = Integer.toHexString(b & 0xFF);
                if (hex.length() < 2) sb.append(0);
                sb.append(hex);
            }
            PluginHelper.sendResult(0, sb.toString(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            PluginHelper.sendResult(1, e.getMessage(), callback);
        }
    }


    /**
     * With binary set, data is Base64-decoded into raw bytes; otherwise it is written as text in
     * the default charset. overwrite is inverted into the stream's append flag. Parent directories
     * are created first. An IOException or content that is not Base64 is caught; its message
     * becomes the failure text.
     */
    public final void writeFile(File file, String data, boolean binary, PluginCallback callback, boolean overwrite) {
        if (file == null) return;
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        String msg = "";
        try {
            if (binary) {
                byte[] buff = Base64.decode(data, Base64.DEFAULT);
                try (FileOutputStream fos = new FileOutputStream(file, !overwrite)) {
                    fos.write(buff);
                    fos.flush();
                }
            } else {
                try (FileWriter writer = new FileWriter(file, !overwrite)) {
                    writer.write(data);
                    writer.flush();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            msg = e.getMessage();
            e.printStackTrace();
        }
        PluginHelper.sendResult(TextUtils.isEmpty(msg) ? 0 : 1, msg, callback);
    }

    /**
     * Converts the path string through Tools.toFile. On null it sends the invalid-path error only
     * when a callback is given, which lets list and the autoOpen listener suppress or replace that
     * reply.
     */
    public final File resolveFile(Context call, String uri, PluginCallback callback) {
        File file = Tools.toFile(call, uri);
        if (file == null && callback != null) {
            PluginHelper.sendResult(1, call.getString(StringRes.INVALID_PATH), callback);
        }
        return file;
    }

    /**
     * Holds one DownloadDispatcher for the process, shared by every Fs instance, through a
     * holder-class singleton.
     */
    public static class DownloadHelper {

        /**
         * The holder class is initialized only when getInstance first touches it, so the
         * dispatcher is built on first use, and JVM class initialization makes that construction
         * happen once.
         */
        public static class InstanceHolder {
            public static final DownloadHelper INSTANCE = new DownloadHelper();

            public static DownloadHelper getInstance() {
                return INSTANCE;
            }

        }

        public final DownloadDispatcher dispatcher;

        public static DownloadHelper getInstance() {
            return InstanceHolder.getInstance();
        }

        public DownloadHelper() {
            dispatcher = new DownloadDispatcher();
        }

        //入队
        public void enqueue(DownloadRequest downloadRequest, DownloadListener downloadListener) {
            // download passes its DownloadRunner as the listener, so events for each request it
            // queues go to that runner.
            dispatcher.enqueue(downloadRequest, downloadListener);
        }
    }
}
