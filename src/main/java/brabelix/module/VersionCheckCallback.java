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
        if(flag == 0){
            if(manual){
                AppCommon.showToast(VersionOp.activity, "服务器连接错误，请稍后再试");
            }
        }else if(flag > 1){
            String verName = VersionOp.getVerName(VersionOp.activity);
            int verC = VersionOp.parseVersion(verName);

            String code;
            String content;
            int appNum;
            String apkUrl;

            try{
                Map<String, String> tempmap = StringManager.getVersionMap(returnObj.toString()).get(0);
                code = tempmap.get("code");

                //是否评价
                FileManager.saveShared(activity, "appraise", "appraise", tempmap.get("appraise"));

                //检查是否有新版本
                VersionOp.retryCount = VersionOp.parseVersion(code);
                content = tempmap.get("content");
                appNum = Integer.parseInt(tempmap.get("appNum"));
                apkUrl = tempmap.get("url");

                //已是最新版本时检查是否有广告
                if(verC >= VersionOp.retryCount){
                    if(manual){
                        AppCommon.showToast(VersionOp.activity, "已是最新版本，无需更新");
                    }
                    if(!VersionOp.isContainPackage(tempmap.get("adBag"), activity)){
                        VersionOp.showADUpdataDialog(activity, verName, tempmap.get("adBag"), tempmap.get("adContent"), tempmap.get("adUrl"), false);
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
                if(manual || VersionOp.retryCount - verC >= appNum){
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
