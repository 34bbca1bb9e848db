/*
 * A lazily created single instance runs every request on one worker thread, so requests run one at
 * a time in the order they were enqueued. For each URL, enqueue picks the folder from the name's
 * extension, save streams the HTTP body into the file, and the path is collected. On the first
 * failure the partly written file is deleted, the error is posted and the remaining URLs are
 * skipped, so a request gets exactly one of the two listener calls.
 */
package com.selrevia.postermaker.editor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a template's files off the main thread: fonts into the font folder, everything else
 * into the image folder, each under the last segment of its URL. The listener hears on the main
 * thread, with the saved paths or the first error.
 */
public class AssetDownloader {
    private static AssetDownloader instance;

    /**
     * One thread only: a second enqueue waits until every URL of the first request has been
     * handled.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public enum DownloadType {
        DOWNLOAD
    }

    public interface DownloadListener {
        void onFilesDownloaded(DownloadRequest request, ArrayList<String> filePaths);

        void onDownloadError(DownloadError error);
    }

    public static class DownloadRequest {
        final DownloadType type;
        final ArrayList<String> urls;
        final String fontDirPath;
        final String imageDirPath;
        final DownloadListener listener;

        public DownloadRequest(Context context, DownloadType type, ArrayList<String> urls, String fontDirPath, String imageDirPath, DownloadListener listener) {
            this.type = type;
            this.urls = urls;
            this.fontDirPath = fontDirPath;
            this.imageDirPath = imageDirPath;
            this.listener = listener;
        }
    }

    public static class DownloadError {
        private final String url;
        private final Exception cause;

        DownloadError(String url, Exception cause) {
            this.url = url;
            this.cause = cause;
        }

        @Override
        public String toString() {
            return url + ": " + cause;
        }
    }

    public static synchronized AssetDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new AssetDownloader();
        }
        return instance;
    }

    public void enqueue(DownloadRequest request) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            ArrayList<String> saved = new ArrayList<>();
            for (String url : request.urls) {
                // The name is everything after the last '/', query string included; for example
                // ".../fonts/Title.otf" becomes "Title.otf" and goes to the font folder,
                // ".../bg/sky.png" goes to the image folder.
                String name = url.substring(url.lastIndexOf('/') + 1);
                // The extension check is case-sensitive, so "Title.TTF" is saved in the image
                // folder.
                String dir = name.endsWith(".ttf") || name.endsWith(".otf") ? request.fontDirPath : request.imageDirPath;
                File file = new File(dir, name);
                try {
                    save(url, file);
                    saved.add(file.getPath());
                } catch (IOException e) {
                    // Deleting keeps a half-written file from staying under the final name, and
                    // the return means onFilesDownloaded is never posted for this request.
                    file.delete();
                    DownloadError error = new DownloadError(url, e);
                    mainHandler.post(() -> request.listener.onDownloadError(error));
                    return;
                }
            }
            // Reached only when every URL was saved; the paths are in the same order as the URLs.
            mainHandler.post(() -> request.listener.onFilesDownloaded(request, saved));
        });
    }

    private static void save(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status but 200 counts as a failure, for example a 404 becomes an IOException
            // "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Both streams are closed by try-with-resources, and the body is copied in 8 KB
            // chunks.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            // In finally, so the connection is released on success, on a bad status and on a
            // failed copy.
            connection.disconnect();
        }
    }
}
