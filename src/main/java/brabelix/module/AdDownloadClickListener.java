/*
 * Handles the confirm button of the recommended-app prompt. It logs a pop_ad event, clears the
 * download-done flag and notification 518, then starts the download. Above Honeycomb it uses
 * DownLoad with a progress notification. On older systems, or if that path throws anything, it
 * falls back to VersionOp.downloadAD. In forced mode a non-cancelable progress dialog is stored in
 * VersionOp.progressDialog and the prompt's showing flag is cleared first.
 */
package brabelix.module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

class AdDownloadClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final boolean forced;
    private final String adName;
    private final String adUrl;

    AdDownloadClickListener(Activity activity, boolean forced, String adName, String adUrl) {
        this.activity = activity;
        this.forced = forced;
        this.adName = adName;
        this.adUrl = adUrl;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity, "pop_ad", "下载广告");
        // Cleared before the new download starts, so the flag never reports the earlier download
        // as done.
        NotificationClick.downloadDone = false;
        NotificationUtil.getInstance(activity).cancelNotifaction(518);

        if(forced){
            VersionOp.progressDialog = new ProgressDialog(VersionOp.activity);
            VersionOp.progressDialog.setTitle("正在下载。。。");
            VersionOp.progressDialog.setIndeterminate(true);
            VersionOp.progressDialog.show();
            // With cancelable off, the back key cannot close the dialog while a forced download
            // runs.
            VersionOp.progressDialog.setCancelable(false);
            VersionOp.clearShowingFlag(dialog);
        }

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                AppCommon.showToast(VersionOp.activity,"正在后台下载...");
                DownLoad mDownLoad = new DownLoad(VersionOp.activity);
                NotificationUtil.getInstance(VersionOp.activity).notifaction(518, "开始下载", "推荐APP", "推荐APP");
                mDownLoad.startDown("update", "废弃字段", adName + ".apk", adUrl,false);
            } else {
                VersionOp.downloadAD(adUrl, forced, adName);
            }
        } catch (Error | Exception e) {
            VersionOp.downloadAD(adUrl, forced, adName);
        }
    }

}
