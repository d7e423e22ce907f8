/*
 * Handles the confirm button of the update prompt. It logs a pop_update event, clears the
 * download-done flag and notification 518, then downloads the new APK. Above Honeycomb it uses
 * DownLoad with a progress notification. Otherwise, or if that path throws anything, it falls back
 * to VersionOp.downloadUpdate. A forced update also shows a non-cancelable progress dialog held in
 * VersionOp.progressDialog.
 */
package brabelix.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final boolean forced;
    private final String apkUrl;

    UpdateConfirmClickListener(Activity activity, boolean forced, String apkUrl) {
        this.activity = activity;
        this.forced = forced;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity, "pop_update", "升级");
        NotificationClick.downloadDone = false;
        NotificationUtil.getInstance(activity).cancelNotifaction(518);
        if(forced){
            VersionOp.progressDialog = new ProgressDialog(VersionOp.activity);
            VersionOp.progressDialog.setTitle("正在下载最新版本");
            VersionOp.progressDialog.setIndeterminate(true);
            VersionOp.progressDialog.show();
            // Called after show(). With cancelable off, the back key cannot dismiss a forced
            // update's dialog.
            VersionOp.progressDialog.setCancelable(false);
            VersionOp.clearShowingFlag(dialog);
        }

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                AppCommon.showToast(VersionOp.activity,"正在后台下载...");
                DownLoad mDownLoad = new DownLoad(VersionOp.activity);
                NotificationUtil.getInstance(VersionOp.activity).notifaction(518, "开始下载", "大字报", "大字报新版");
                mDownLoad.startDown("update", "大字报", "brabeLix.apk", apkUrl,false);
            } else {
                VersionOp.downloadUpdate(apkUrl, forced);
            }
        } catch (Error | Exception e) {
            VersionOp.downloadUpdate(apkUrl, forced);
        }
    }
}
