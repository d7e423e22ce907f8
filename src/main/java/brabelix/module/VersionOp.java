/*
 * Runs the app update flow on static shared state. toUpdate stores the activity and posts the
 * package name to a version endpoint, and VersionCheckCallback receives the reply. The dialogs
 * hand their button presses to click listeners. downloadUpdate and downloadAD pass the fetched
 * stream to ApkDownloadCallback or AdDownloadCallback, and install and installAD open a downloaded
 * file. activity and progressDialog are shared across all these steps, so activity must be set
 * before any dialog, download or install method runs.
 */
package brabelix.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 版本检测、更新对话框与安装包的下载安装
 */
public class VersionOp {
	static int serverVersion=0;
	/**
	 * Each new spinner replaces this reference, so dimiseDialog, install and installAD always act
	 * on the one created last.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Set by toUpdate. The dialog builders, notifications and install intents use it rather than
	 * their context argument.
	 */
	public static Activity activity;
	/**
	 * 自动检测更新，不显示获取版本信息的进度框
	 */
	public static void autoUpdate(Activity context){
		toUpdate(context,false);
	}
	/**
	 * 判断更新的
	 * @param checkForNew 为true时显示获取最新版本信息的进度框
	 */
	public static void toUpdate( final Activity context, final boolean checkForNew) {
		activity=context;
		// Only a manual check shows a spinner; autoUpdate passes false, so that check stays
		// silent.
		if(checkForNew){
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle("正在获取最新版本信息");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		LinkedHashMap<String,String> param=new LinkedHashMap<>();
		// The server is asked about this app by its package name.
		param.put("name",context.getPackageName());
		ReqInternet.doPost("https://update-server.example/version",param,new VersionCheckCallback(checkForNew,context));
	}

	public static void showUpdataDialog(final Activity context, String currentVersion, final String newVersion, String
			updataMessage, final String downLoadUrl, final boolean mustUpdate) {
		// Built from the static activity. The negative button starts the upgrade and the positive
		// one postpones it.
		Dialog updataDialog = new AlertDialog.Builder(activity).setTitle("全新设计邀您体验")
				.setMessage("当前版本V" + currentVersion + "，新版本V" + newVersion + "\n"
						+ updataMessage)
				.setNegativeButton("马上升级新版", new UpdateConfirmClickListener(context,mustUpdate,downLoadUrl))
				.setPositiveButton("稍后升级", new UpdateCancelClickListener(context,mustUpdate)).create();
		// A mandatory update can't be closed with back or an outside tap.
		if(mustUpdate){
			updataDialog.setCancelable(false);
		}
		updataDialog.show();
	}
	/**广告更新框*/
	public static void showADUpdataDialog(final Activity context,String name,final String packageName, String updataMessage,
			final String downLoadUrl,final boolean force) {
		Dialog updataDialog = new AlertDialog.Builder(activity).setTitle("精品APP推荐")
				.setMessage(updataMessage)
				.setNegativeButton("接受推荐", new AdDownloadClickListener(context,force,packageName,downLoadUrl))
				.setPositiveButton("稍后体验", new AdCancelClickListener(context,force)).create();
		// A forced recommendation likewise can't be closed with back or an outside tap.
		if(force){
			updataDialog.setCancelable(false);
		}
		updataDialog.show();
	}

	public static void dimiseDialog() {
		// Does nothing until a check has stored an activity and some spinner exists. The spinner
		// is made cancelable before it is dismissed.
		if(activity!=null && progressDialog!=null){
			progressDialog.setCancelable(true);
			progressDialog.dismiss();
		}
	}

	/**
	 * 清理标记：通过反射把对话框父类中的 mShowing 字段置为 false
	 * @param di DialogInterface对象 
	 */
	static void clearShowingFlag(DialogInterface di){
		try{
			// Looks only in the dialog's direct superclass. If mShowing isn't there, the exception
			// is printed and nothing changes.
			Field f=di.getClass().getSuperclass().getDeclaredField("mShowing");
			f.setAccessible(true);
			f.set(di, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 获取版本号 对应 versionName
	 */
	public static String getVerName(Context ctx) {
		// Returned unchanged when the package lookup fails.
		String verName = "0.0.0";
		try {
			verName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			StringManager.reportError("版本号获取异常", e);
		}
		return verName;
	}
	
	/**
	 * 获取版本号 对应 versionCode
	 */
	public static int getVerCode(Context ctx) {
		// Returned as 0 when the package lookup fails.
		int verCode = 0;
		try {
			verCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			StringManager.reportError("版本code获取异常", e);
		}
		return verCode;
	}
	
	/**
	 * 将"."分隔的版本号前三段依次拼接，转为Int类型；没有任何段时返回3。
	 * @param version 如1.1.0
	 * @return 110
	 */
	static int parseVersion(String version) {
		String[] pieces=(version.replace('.',',')).split(",");
		String result="";
		for(int i=0;i<pieces.length;i++){
			if(i<3){
				result+=pieces[i];
			}
		}
		if(result.isEmpty()) result="3";
		return Integer.parseInt(result);
	}
	
	public static void install(File file) {
		// Dismiss runs before the null check, so a progress dialog must already exist.
		progressDialog.dismiss();
		if(file==null){
			StringManager.reportError("没找到新版文件",null);
			// Uses the same notification id that downloadUpdate posted, so this removes that
			// notification.
			NotificationUtil.getInstance(activity).cancelNotifaction(518);
		}else {
			NotificationUtil.getInstance(activity).changeProgress(518, "大字报", "下载完成");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
	/**
	 * @param downQuite 是否安静下载
	 */
	static void downloadUpdate(String url,boolean downQuite) {
		// Posts the download notification first, under the id that install later updates or
		// cancels.
		NotificationUtil.getInstance(activity).notifaction(518, "开始下载", "大字报", "大字报_brabeLix.apk");
		// A quiet download leaves progressDialog as it was.
		if(!downQuite){
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle("正在下载最新版本");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		ReqInternet.getInputStream(url, new ApkDownloadCallback());
	}
	/**广告包下载
	 * @param downQuite 是否安静下载
	 */
	static void downloadAD(String url,boolean downQuite,String name) {
		// Shares notification id 518 with the update download, so the two show in one notification
		// slot.
		NotificationUtil.getInstance(activity).notifaction(518, "开始下载", "推荐APP", name+".apk");
		if(!downQuite){
			progressDialog = new ProgressDialog(activity);
			progressDialog.setTitle("正在下载最新版本");
			progressDialog.setIndeterminate(true);
			progressDialog.show();
		}
		ReqInternet.getInputStream(url, new AdDownloadCallback(name));
	}
	/**广告推荐包装上*/
	public static void installAD(File file) {
		progressDialog.dismiss();
		if(file==null){
			StringManager.reportError("没找到新版文件",null);
			NotificationUtil.getInstance(activity).cancelNotifaction(518);
		}else {
			NotificationUtil.getInstance(activity).changeProgress(518, "推荐APP", "下载完成");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		}
	}
	/**
	 * Returns true if any installed package's name exactly equals packageName; the scan is linear
	 * and doesn't stop at a match.
	 */
	public static boolean isContainPackage(String packageName,Activity context){
		boolean contain=false;
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> info= pm.getInstalledPackages(0);

		for(int i=0;i<info.size();i++){
			if(packageName.equals(info.get(i).packageName))
				contain=true;
		}
		return contain;
	}
}
