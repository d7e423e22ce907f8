/*
 * Receives the text configuration download. Only result code 2 is handled: the text goes into
 * Welcome.conf, the same field the image callback writes, and is saved to textConf.json.
 */
package com.melvabex.brabelix;

import brabelix.module.FileManager;
import brabelix.module.ReqInternet;

class TextConfCallback implements ReqInternet.InternetCallback {
final Welcome welcome;
	
	TextConfCallback(Welcome welcome){
		this.welcome = welcome;
	}

	@Override
	public void loaded(int what, String url, Object info) {
		if(what == 2){
			welcome.conf = (String) info;
			FileManager.saveFile("textConf.json",welcome.conf, false);
		}
	}
}
