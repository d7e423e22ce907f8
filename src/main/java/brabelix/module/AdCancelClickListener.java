/*
 * Handles the cancel button of the recommended-app download prompt. It logs a pop_ad analytics
 * event through MobclickAgent, then either just cancels the dialog or, when the prompt is forced,
 * clears notification 519 and ends the whole process.
 */
package brabelix.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;

class AdCancelClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final boolean forced;

    AdCancelClickListener(Activity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity, "pop_ad", "未下载");
        if (forced) {
            NotificationUtil.getInstance(VersionOp.activity).cancelNotifaction(519);
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else {
            dialog.cancel();
        }
    }

}
