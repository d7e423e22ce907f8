/*
 * Receives a recommended-app download from ReqInternet, stores it as cache/<adName>.apk and passes
 * the file to VersionOp.installAD. Otherwise it shows a failure toast.
 */
package brabelix.module;

import java.io.File;
import java.io.InputStream;

class AdDownloadCallback implements ReqInternet.InternetCallback {
    private final String adName;

    AdDownloadCallback(String adName){
        this.adName = adName;
    }

    @Override
    public void loaded(int flag, String url, Object inputStream){
        // Only flags above 1 take the save path. Any older file with the same name is deleted
        // before the new stream is written.
        if (flag > 1) {
            FileManager.delSDFile("cache/" + adName + ".apk", 0);
            File path = FileManager.saveSDFile("cache/" + adName + ".apk", (InputStream) inputStream, false);

            VersionOp.installAD(path);
        }else{
            AppCommon.showToast(VersionOp.activity, "下载失败，请稍后重试");
        }
        // Runs on both branches, so the dialog closes whether or not the download succeeded.
        VersionOp.dimiseDialog();
    }

}
