package brabelix.module;

import java.io.File;
import java.io.InputStream;

class AdDownloadCallback implements ReqInternet.InternetCallback {
    private final String adName;

    AdDownloadCallback(String adName){
        this.adName = adName;
    }

    @Override
    public void loaded(int loadCount, String status, Object inputStream){
        if (loadCount > 1) {
            FileManager.delSDFile("cache/" + adName + ".apk", 0);
            InputStream is = (InputStream) inputStream;
            File path = FileManager.saveSDFile("cache/" + adName + ".apk", is, false);

            VersionOp.installAD(path);
        }else{
            AppCommon.showToast(VersionOp.activity, "下载失败，请稍后重试");
        }
        VersionOp.dimiseDialog();
    }

}
