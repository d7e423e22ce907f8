/*
 * Dialog button handler that shows a non-cancelable spinner and downloads a font from url through
 * ReqInternet. FontSaveCallback saves the font under the url's last path segment and then closes
 * the spinner.
 */
package brabelix.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * 对话框点击监听，点击后下载字体文件
 *
 */
class FontDownloadClickListener implements DialogInterface.OnClickListener{
    private final Context context;
    private final String url;

    FontDownloadClickListener(Context context, String url){
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which){
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载。。。");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(false);
        String fileName;
        // String.split drops trailing empty parts. For example, .../fonts/a.ttf gives a.ttf,
        // .../fonts/ gives fonts, and a url with no slash is used whole.
        String[] splitStr = url.split("/");
        fileName = splitStr[splitStr.length - 1];
        Log.i("tag", fileName + "----------");
        ReqInternet.getInputStream(url, new FontSaveCallback(fileName, progressDialog));
    }
}
