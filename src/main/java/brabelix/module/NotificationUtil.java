/*
 * Keeps one shared notification builder and manager for a download-progress notification.
 * notifaction must run first: it creates the manager and the builder, then posts an indeterminate
 * notification that cannot be cleared and opens NotificationClick when tapped. changeProgress
 * later reuses that builder to show a full bar and a done icon under the id it is given.
 * cancelNotifaction does nothing until a manager exists.
 */
package brabelix.module;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

/**
 * 进度条通知
 */
public class NotificationUtil {
    private static Context appContext = null;
    private static NotificationUtil instance = null;

    private NotificationManager notificationManager;
    NotificationCompat.Builder builder;


    public static NotificationUtil getInstance(Context context) {
        // The context is replaced even when the instance already exists, so later calls use the
        // most recent context.
        appContext = context;
        if (instance == null) {
            instance = new NotificationUtil();
        }
        return instance;
    }

    /**
     * 带进度条通知
     */
    public void notifaction(int downloadId, String ticker, String contentTitle, String text) {
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(appContext);
        builder.setContentTitle(contentTitle)
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setProgress(0, 0, true)
                .setTicker(ticker);
        Intent intent = new Intent(appContext, NotificationClick.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification posted here shares one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notice = builder.build();
        //不可被清除
        notice.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(downloadId, notice);
    }

    /**
     * 主动取消通知。
     */
    public void cancelNotifaction(int downloadId) {
        try {
            if (notificationManager != null) {
                notificationManager.cancel(downloadId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 修改Notification
     */
    public void changeProgress(int downloadId, String contentTitle, String text) {
        try {
            // If notifaction has not run yet, builder is null; the resulting exception is caught
            // and reported instead of being thrown.
            builder.setContentTitle(contentTitle)
                    .setContentText(text)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setProgress(100, 100, false);
            notificationManager.notify(downloadId, builder.build());
        } catch (Exception e) {
            StringManager.reportError("下载完成,更新通知", e);
        }
    }
}
