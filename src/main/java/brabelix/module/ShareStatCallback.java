/*
 * Callback that logs a share statistic, with its source, link and type, when the request finishes
 * with a flag above 1; any other flag is ignored.
 */
package brabelix.module;

import android.util.Log;

/**
 * 分享统计回调
 */
class ShareStatCallback implements ReqInternet.InternetCallback {
    private final String shareFrom;
    private final String shareLink;
    private final String shareType;

    ShareStatCallback(String shareFrom, String shareLink, String shareType) {
        this.shareFrom = shareFrom;
        this.shareLink = shareLink;
        this.shareType = shareType;
    }

    @Override
    public void loaded(int flag, String url, Object returnObj) {
        if (flag > 1) {
            Log.i("tag", "统计_分享_from=" + shareFrom + "_link=" + shareLink + "_type=" + shareType + "_成功");
        }
    }
}
