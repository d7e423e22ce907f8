/*
 * Handles the server reply to a version check. It reads the first release map, stores its appraise
 * value and compares server and installed versions. When the app is current it may offer a
 * recommended app that is not installed. Otherwise it shows an update dialog, forced when appNum
 * is 0. Manual checks dismiss the progress dialog first and toast every outcome.
 */
package brabelix.module;

import android.app.Activity;

import java.util.Map;

class VersionCheckCallback implements ReqInternet.InternetCallback {
    private final boolean manual;
    private final Activity activity;

    VersionCheckCallback(boolean manual, Activity activity){
        this.manual = manual;
        this.activity = activity;
    }

    @Override
    public void loaded(int flag, String url, Object returnObj){
        if(manual){
            VersionOp.progressDialog.dismiss();
        }
        // Flag 0 is a connection error and flags above 1 are a usable reply. Flag 1 reaches the
        // last branch, which toasts the returned text.
        if(flag == 0){
            if(manual){
                AppCommon.showToast(VersionOp.activity, "服务器连接错误，请稍后再试");
            }
        }else if(flag > 1){
            String verName = VersionOp.getVerName(VersionOp.activity);
            int currentVersion = VersionOp.parseVersion(verName);

            String code;
            String content;
            int appNum;
            String apkUrl;

            try{
                Map<String, String> release = StringManager.getVersionMap(returnObj.toString()).get(0);
                code = release.get("code");

                //是否评价
                FileManager.saveShared(activity, "appraise", "appraise", release.get("appraise"));

                //检查是否有新版本
                VersionOp.serverVersion = VersionOp.parseVersion(code);
                content = release.get("content");
                // A missing or non-numeric appNum throws here and ends in the generic error toast.
                appNum = Integer.parseInt(release.get("appNum"));
                apkUrl = release.get("url");

                //已是最新版本时检查是否有广告
                if(currentVersion >= VersionOp.serverVersion){
                    if(manual){
                        AppCommon.showToast(VersionOp.activity, "已是最新版本，无需更新");
                    }
                    if(!VersionOp.isContainPackage(release.get("adBag"), activity)){
                        VersionOp.showADUpdataDialog(activity, verName, release.get("adBag"), release.get("adContent"), release.get("adUrl"), false);
                    }
                    return;
                }
            }catch(Exception e){
                if(manual){
                    AppCommon.showToast(VersionOp.activity, "获取新版本错误，请稍后再试");
                }
                return;
            }

            if(appNum == 0){
                VersionOp.showUpdataDialog(activity, verName, code, content, apkUrl, true);
            }else{
                // Example: installed 10, server 13 and appNum 3 give a gap of 3, so the optional
                // dialog shows. With appNum 4, it shows only on a manual check.
                if(manual || VersionOp.serverVersion - currentVersion >= appNum){
                    VersionOp.showUpdataDialog(activity, verName, code, content, apkUrl, false);
                }
            }
        }else{
            if(manual){
                AppCommon.showToast(activity, returnObj.toString());
            }
        }
    }

}
