package brabelix.module;

import java.io.File;
import java.io.InputStream;

class ApkDownloadCallback implements ReqInternet.InternetCallback {
    @Override
    public void loaded(int loadCount, String status, Object inputStream){
        if(loadCount > 1){
            FileManager.delSDFile("cache/brabeLix.apk", 0);
            InputStream is = (InputStream) inputStream;
            File path = FileManager.saveSDFile("cache/brabeLix.apk", is, false);

            VersionOp.install(path);
        }else{
            AppCommon.showToast(VersionOp.activity, "下载失败，请至优艺互动更新");
        }
        VersionOp.dimiseDialog();
    }
}
