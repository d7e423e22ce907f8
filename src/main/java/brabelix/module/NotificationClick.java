/*
 * Notification tap target: with downloadDone set it opens the finished update download, otherwise
 * it opens the system downloads screen, and then it finishes immediately.
 */
package brabelix.module;

import android.app.Activity;
import android.os.Bundle;

/**
 * 点击通知入口
 */
public class NotificationClick extends Activity {
    public static boolean downloadDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (downloadDone) {
            new DownLoad(this).downloadOk("update", false);
        } else {
            new DownLoad(this).downloadCheck("update");
        }
        finish();
    }
}
