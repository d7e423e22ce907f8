/*
 * Handles the cancel button of the update prompt. It logs a pop_update event, then cancels the
 * dialog. When the update is forced, it instead clears notification 518 and ends the whole
 * process, so the old version cannot keep running.
 */
package brabelix.module;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.umeng.analytics.MobclickAgent;

class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    private final Activity activity;
    private final boolean forced;

    UpdateCancelClickListener(Activity activity, boolean forced) {
        this.activity = activity;
        this.forced = forced;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity, "pop_update", "未升级");
        if (forced) {
            NotificationUtil.getInstance(VersionOp.activity).cancelNotifaction(518);
            Process.killProcess(Process.myPid());
            System.exit(1);
        } else {
            dialog.cancel();
        }
    }

}
