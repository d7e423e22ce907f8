/*
 * Saves a downloaded update as cache/brabeLix.apk, replacing any earlier copy, and passes it to
 * VersionOp.install. A flag of 1 or lower shows a failure toast instead.
 */
package brabelix.module;

import java.io.File;
import java.io.InputStream;

class ApkDownloadCallback implements ReqInternet.InternetCallback {
    @Override
    public void loaded(int flag, String url, Object inputStream){
        if(flag > 1){
            FileManager.delSDFile("cache/brabeLix.apk", 0);
            File path = FileManager.saveSDFile("cache/brabeLix.apk", (InputStream) inputStream, false);

            VersionOp.install(path);
        }else{
            AppCommon.showToast(VersionOp.activity, "下载失败，请至优艺互动更新");
        }
        VersionOp.dimiseDialog();
    }
}
