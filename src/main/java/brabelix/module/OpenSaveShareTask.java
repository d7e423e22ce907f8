/*
 * Starts the SaveAndShare activity with the given path in the "path" extra when run, so it can be
 * posted to a handler or thread and run later.
 */
package brabelix.module;

import android.content.Context;
import android.content.Intent;

import com.melvabex.brabelix.SaveAndShare;

class OpenSaveShareTask implements Runnable {
	private final Context context;
	private final String path;
	OpenSaveShareTask(Context context,String path){
		this.context=context;this.path=path;
	}
	@Override
	public void run() {
		Intent infoIntent = new Intent(context, SaveAndShare.class);
		infoIntent.putExtra("path", path);
		context.startActivity(infoIntent);
	}
}
