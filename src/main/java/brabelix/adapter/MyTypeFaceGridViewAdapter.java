/*
 * Binds a list of font choices, each a string map, to grid cells laid out three to a row with a
 * fixed height. Each cell's preview comes either from a bundled drawable named by the picUrl text
 * before its first dot, or from a download. A TypeFaceImageCallback applies the download only
 * while the holder still names that URL. The marked choice gets an overlay image, and its "name"
 * is saved to a shared file.
 */
package brabelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import brabelix.module.FileManager;
import brabelix.module.ReqInternet;
import brabelix.module.Tools;

import com.melvabex.brabelix.R;

import java.util.List;
import java.util.Map;

public class MyTypeFaceGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> choices;
	private int gridWidth;

	public MyTypeFaceGridViewAdapter(Context context, int gridWidth) {
		this.context = context;
		this.gridWidth = gridWidth;
	}

	/**
	 * choices is null until this is set, and getCount reads it, so call this before the grid uses
	 * the adapter.
	 */
	public void setChoicelist(List<Map<String, String>> choices) {
		this.choices = choices;
	}

	@Override
	public int getCount() {
		return choices.size();
	}

	@Override
	public Object getItem(int position) {
		return choices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TypeFaceItemHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.typeface_item_choose_fragment, null);
			holder = new TypeFaceItemHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_tf_item_choose);
			convertView.setTag(holder);
		} else {
			holder = (TypeFaceItemHolder) convertView.getTag();
		}
		Map<String, String> map = choices.get(position);
		// The row has three cells and four 8dp gaps. The height is fixed at dp_45, unlike the
		// square background cells.
		int width = (gridWidth - Tools.getDimen(context, R.dimen.dp_8) * 4) / 3;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				Tools.getDimen(context, R.dimen.dp_45));
		// The first three positions form the top row and get only a top margin. From (size / 3) *
		// 3 on, cells also get a bottom margin. For example, with 7 items, only position 6 does.
		if (position >= 3) {
			if (position >= (choices.size() / 3) * 3) {
				lp.setMargins(Tools.getDimen(context, R.dimen.dp_8),
						Tools.getDimen(context, R.dimen.dp_10), 0,
						Tools.getDimen(context, R.dimen.dp_10));
			} else {
				lp.setMargins(Tools.getDimen(context, R.dimen.dp_8),
						Tools.getDimen(context, R.dimen.dp_10), 0, 0);
			}
		} else {
			lp.setMargins(Tools.getDimen(context, R.dimen.dp_8),
					Tools.getDimen(context, R.dimen.dp_10), 0, 0);
		}
		holder.image.setLayoutParams(lp);
		// The text before the first dot names a bundled drawable, so "font1.png" becomes "font1";
		// a URL is loaded whole.
		String picUrl = map.get("picUrl").split("\\.")[0];
		// The full picUrl is stored because it is the same string passed to the loader below, and
		// the callback compares against that.
		holder.url = map.get("picUrl");

		// The selected cell stores its "name" under "font" in "fenxiang.txt".
		if (choices.get(position).get("choice").equals("true")) {
			holder.image.setImageResource(R.drawable.et_bg);
			FileManager.saveShared(context, "fenxiang.txt", "font", choices
					.get(position).get("name"));
		} else {
			holder.image.setImageDrawable(null);

		}
		int uid = context.getResources().getIdentifier(picUrl, "drawable",
				context.getPackageName());

		if (uid != 0) {
			holder.image.setBackgroundResource(uid);
		} else {
			// A URL keeps its scheme before the first dot, so this check still sees "http" after
			// the split.
			if (picUrl.contains("http")) {
				Log.i("tag", picUrl + "-------adapter--------");
				ReqInternet.loadImageFromUrl(map.get("picUrl"),new  TypeFaceImageCallback(this,holder),FileManager.fontImgDirName);
				
			}
		}
		return convertView;
	}



}
