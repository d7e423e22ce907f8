/*
 * Completes a font download by writing the stream to FileManager.fontDirName plus the file name.
 * It then makes the progress dialog cancelable and cancels it.
 */
package brabelix.module;

import android.app.ProgressDialog;

import java.io.InputStream;

class FontSaveCallback implements ReqInternet.InternetCallback{
    private final String fileName;
    private final ProgressDialog progressDialog;
    FontSaveCallback(String fileName, ProgressDialog progressDialog){
        this.fileName = fileName;
        this.progressDialog = progressDialog;
    }

    @Override
    public void loaded(int flag, String url, Object inputStream){
        FileManager.saveSDFile(FileManager.fontDirName + fileName, (InputStream) inputStream, false);
        progressDialog.setCancelable(true);
        progressDialog.cancel();
    }
}
