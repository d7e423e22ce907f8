/*
 * Starts two configuration downloads from StringManager.baseUrl, each answered by its own callback
 * that holds this activity. It then posts LaunchMainRunnable to this thread's looper to run two
 * seconds later, whether or not the downloads have ended.
 */
package com.melvabex.brabelix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import brabelix.module.ReqInternet;
import brabelix.module.StringManager;

/**
 * 启动页：下载背景与字体配置，稍后进入主界面
 */
public class Welcome extends Activity {
	String conf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReqInternet.doGet(StringManager.baseUrl + "imgConf.json", new ImgConfCallback(this));
		ReqInternet.doGet(StringManager.baseUrl + "textConf.json", new TextConfCallback(this));
		new Handler().postDelayed(new LaunchMainRunnable(this), 2000);
	}
}
