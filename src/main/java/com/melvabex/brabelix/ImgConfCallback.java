/*
 * Receives the image configuration download. Only result code 2 is handled: the text is stored in
 * Welcome.conf and written to imgConf.json.
 */
package com.melvabex.brabelix;

import brabelix.module.FileManager;
import brabelix.module.ReqInternet;

class ImgConfCallback implements ReqInternet.InternetCallback {
	final Welcome welcome;
	
	ImgConfCallback(Welcome welcome){
		this.welcome = welcome;
	}

	@Override
	public void loaded(int what, String url, Object info) {
		if(what == 2){
			welcome.conf = (String) info;
			FileManager.saveFile("imgConf.json",welcome.conf, false);
		}	
	}

}
