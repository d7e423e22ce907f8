/*
 * Wraps the system DownloadManager so that each download is tracked under a key chosen by the
 * caller, with its download id stored in the default shared preferences. startDown cancels any
 * earlier download for that key, deletes the cached file, enqueues the new request into the public
 * cache directory and records the new id. downloadOk and downloadStop later read that id back,
 * either to open the finished file or to remove the task and forget the key. An id of -1 means
 * nothing is recorded.
 */
package brabelix.module;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 下载管理
 */

public class DownLoad {
    private DownloadManager downloadManager;
    private SharedPreferences prefs;
    private Context appContext;

    public DownLoad(Context context) {
        appContext = context.getApplicationContext();
        downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * 记录下载任务id
     */
    private void putDownloadId(String KEY, long downloadId) {
        // commit writes synchronously, so the id is stored before startDown returns.
        prefs.edit().putLong(KEY, downloadId).commit();
    }

    /**
     * 读取下载任务id
     */
    private long getDownloadId(String KEY) {
        // -1 is the marker for "no recorded download"; both the contains check and the getLong
        // default produce it.
        long downloadId = -1L;
        if (prefs.contains(KEY)) {
            downloadId = prefs.getLong(KEY, -1L);
        }
        return downloadId;
    }

    /**
     * 开始下载
     */
    @SuppressLint("InlinedApi")
    public long startDown(String KEY, String title, String des, String url, boolean showNotice) {
        // Cancelling this key's old task first stops two downloads from writing the same file. The
        // delete then removes any leftover cache/des file.
        downloadStop(KEY);
        FileManager.delSDFile("cache/" + des, 0);

        DownloadManager.Request downRequester = new DownloadManager.Request(Uri.parse(url));
        downRequester.setAllowedOverRoaming(false);
        //文件类型
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is guessed from the extension in the URL, for example apk for a URL ending
        // in .apk; an unknown extension yields null.
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        downRequester.setMimeType(mimeString);
        //下载时候通知栏显示
        if (showNotice) {
            downRequester.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        } else {
            downRequester.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }

        //下载到SD卡
        File path = Environment.getExternalStoragePublicDirectory(FileManager.brabeLixRoot + "cache/");
        // The cache directory is created up front so that it exists when DownloadManager writes
        // into it.
        if (!path.exists()) {
            path.mkdirs();
        }
        downRequester.setDestinationInExternalPublicDir(FileManager.brabeLixRoot + "cache/", des);
        long downloadId = downloadManager.enqueue(downRequester);
        putDownloadId(KEY, downloadId);
        return downloadId;
    }


    /**
     * 查看下载进度,转到系统下载管理界面
     */
    public void downloadCheck(String KEY) {
        Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity handles devices that have no downloads screen: a toast is shown instead
        // of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(appContext.getPackageManager()) != null) {
            appContext.startActivity(intent);
        } else {
            AppCommon.showToast(appContext, "正在下载...");
        }
    }

    /**
     * 查询下载进度
     */
    public void downloadCheck(long downloadId) {
        //查询下载进度
        DownloadManager.Query downQuery = new DownloadManager.Query();
        downQuery.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(downQuery);
        cursor.moveToFirst();
        cursor.close();
    }

    /**
     * 下载完成调用
     */
    public void downloadOk(String KEY, boolean showToask) {
        if (showToask) {
            AppCommon.showToast(appContext, "下载完成");
        }
        VersionOp.dimiseDialog();
        NotificationUtil.getInstance(appContext).changeProgress(518, "示例应用", "下载完成");
        long downloadId = getDownloadId(KEY);
        // When no id was recorded there is nothing to open, but the toast, the dialog dismissal
        // and the update to notification 518 above have still happened.
        if (downloadId == -1L) {
            return;
        } else {
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            String mimeString = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, mimeString);
            appContext.startActivity(intent);
        }
    }

    /**
     * 停止下载
     */
    public void downloadStop(String KEY) {
        long downloadId = getDownloadId(KEY);
        if (downloadId == -1L) {
            return;
        } else {
            downloadManager.remove(downloadId);
            prefs.edit().remove(KEY).commit();
        }
    }
}
