/*
 * Streams a URL's body into a ".part" file next to the target path, renames it into place, and
 * reports through OnDownloadListener. downloadFile only enqueues the call on the one shared
 * OkHttpClient, so every listener method runs later on an OkHttp thread, not on the caller's
 * thread. Success is reported only after the rename. Any IOException, including an HTTP error
 * status or a failed rename, deletes the part file and reports failure.
 */
package com.norvenor.live.wallpapers.network.download;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file on OkHttp's threads, reporting progress in percent. A failed download leaves no
 * file behind.
 */
public class DownloadUtil {
    public interface OnDownloadListener {
        void onDownloading(int progress);

        void onDownloadSuccess(File file);

        void onDownloadFailed(Exception e);
    }

    private static final DownloadUtil instance = new DownloadUtil();

    private final OkHttpClient client = new OkHttpClient();

    public static DownloadUtil getInstance() {
        return instance;
    }

    public void downloadFile(String url, String path, OnDownloadListener listener) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A connection-level failure happens before any body arrives, so nothing was
                // written and there is no part file to remove.
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                File file = new File(path);
                // Writing under a separate name means the target path only ever holds a finished
                // file.
                File part = new File(path + ".part");
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength() is -1 when the server sends no length, and then no progress
                    // is reported at all.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    // The inner try closes the output stream before the rename below, so every
                    // byte is written out first.
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // The product stays a long until the division: 500 of 2000 bytes
                                // gives 50000 / 2000 = 25.
                                listener.onDownloading((int) (done * 100 / total));
                            }
                        }
                    }
                    if (!part.renameTo(file)) {
                        throw new IOException("cannot write " + path);
                    }
                    listener.onDownloadSuccess(file);
                } catch (IOException e) {
                    // This also runs for an HTTP error raised before the part file was created;
                    // delete() then just returns false.
                    part.delete();
                    listener.onDownloadFailed(e);
                }
            }
        });
    }
}
