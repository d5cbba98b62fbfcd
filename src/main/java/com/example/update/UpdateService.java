/*
 * Runs one download per start. onStartCommand prepares the channel and builder, then a worker
 * thread streams the package into the app-specific external downloads folder. It raises the
 * notification's percentage as the file grows, then posts a final done or failed text and stops
 * that start id. The manager and builder fields are shared by the main thread and the worker.
 */
package com.example.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import association.tourism.com.dl.daliantourismassociation.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the app's new package from the update server into the app's storage as "app_name.apk" and shows the
 * progress and the outcome in a notification. Installing the package is left to the device.
 */
public class UpdateService extends Service {
    private static final String PACKAGE_URL = "http://www.update-server.example/app/daliantourism.apk";
    /**
     * A single id, so the progress updates and the final text all replace each other in one
     * notification.
     */
    private static final int NOTIFICATION_ID = 1;

    private NotificationManager manager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // This extra is used as the channel name, the notification title and the file's base name.
        String appName = intent.getStringExtra("app_name");
        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists again only updates
        // it, so repeated starts are harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("update", appName, NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, "update").setSmallIcon(R.drawable.ic_lunch_round).setContentTitle(appName);
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appName + ".apk");
        new Thread(() -> {
            String result = "下载完成";
            try {
                download(file);
            } catch (IOException e) {
                e.printStackTrace();
                result = "下载失败";
            }
            // Progress (0, 0, false) removes the bar before the download-complete or
            // download-failed text is shown.
            manager.notify(NOTIFICATION_ID, builder.setProgress(0, 0, false).setContentText(result).build());
            // Stopping by startId keeps the service alive if a later start arrived while this
            // download ran.
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    private void download(File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(PACKAGE_URL).openConnection();
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode());
        }
        // getContentLength gives -1 when the server sends no length. percent is then always -1,
        // never exceeds shown, and no progress is posted.
        long length = connection.getContentLength(), done = 0;
        int shown = -1;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
                done += n;
                // Worked example: 2,500,000 of 10,000,000 bytes gives 25. Long arithmetic keeps
                // done * 100 from overflowing an int on large files.
                int percent = length > 0 ? (int) (done * 100 / length) : -1;
                // Posts only when the whole percent rises, at most about 101 updates instead of
                // one per 8 KB buffer.
                if (percent > shown) {
                    shown = percent;
                    manager.notify(NOTIFICATION_ID, builder.setProgress(100, percent, false).setContentText(percent + "%").build());
                }
            }
        }
    }
}
