/*
 * Binds a list of background choices, each a string map, to square grid cells laid out five to a
 * row. Each cell takes its background from one of three sources: a color string, a bundled
 * drawable, or a picture downloaded through ReqInternet. A GridImageCallback applies the download
 * only while the cell's holder still names that picture. The marked choice gets an overlay image,
 * and its picture value is saved to a shared file. Views are recycled through a GridItemHolder
 * kept in each view's tag.
 */
package brabelix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

public class MyGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, String>> choices;
    private int gridWidth;

    public MyGridViewAdapter(Context context, int gridWidth) {
        this.context = context;
        this.gridWidth = gridWidth;
    }

    /**
     * choices stays null until this is called, and getCount reads it, so call this before the grid
     * gets the adapter. The list is kept, not copied.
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
        GridItemHolder holder;
        // A new view is inflated only when there is none to recycle. A recycled view brings back
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.background_item_choose_fragment, null);
            holder = new GridItemHolder();
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_background_item_choose);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        Map<String, String> map = choices.get(position);
        // The row has five cells and six 8dp gaps. For example, with gridWidth 1080 and dp_8 at
        // 24px, the width is (1080 - 144) / 5 = 187.
        int width = (gridWidth - Tools.getDimen(context, R.dimen.dp_8) * 6) / 5;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
        // Cells at or after the last multiple of five get a bottom margin as well. With 12 items,
        // (12 / 5) * 5 = 10, so positions 10 and 11 get it. With exactly 10 items, no cell does.
        if (choices.size() > 5) {
            if (position >= (choices.size() / 5) * 5) {
                lp.setMargins(Tools.getDimen(context, R.dimen.dp_8),
                        Tools.getDimen(context, R.dimen.dp_8), 0,
                        Tools.getDimen(context, R.dimen.dp_8));
            } else {
                lp.setMargins(Tools.getDimen(context, R.dimen.dp_8),
                         Tools.getDimen(context, R.dimen.dp_8), 0, 0);
            }
        } else {
            lp.setMargins( Tools.getDimen(context, R.dimen.dp_8),
                     Tools.getDimen(context, R.dimen.dp_8), 0, 0);
        }
        holder.image.setLayoutParams(lp);
        String type = map.get("type");
        String picMUrl = map.get("picMUrl");
        // a recycled cell may have been hidden, or still wait for another item's picture
        holder.image.setVisibility(View.VISIBLE);
        // This is set before any download starts, so a callback for the picture the cell showed
        // earlier finds a different url and does nothing.
        holder.url = picMUrl;
        // Every map must carry "choice", "type" and "picMUrl". The selected cell also stores its
        // picMUrl under "picName" in "fenxiang.txt".
        if (choices.get(position).get("choice").equals("true")) {
            holder.image.setImageResource(R.drawable.et_bg);
            FileManager.saveShared(context, "fenxiang.txt", "picName", choices.get(position).get("picMUrl"));
        } else {
            holder.image.setImageDrawable(null);
        }
        // When type is "0", picMUrl holds a color string for Color.parseColor, such as "#FFFFFF".
        if (type.equals("0")) {
            holder.image.setBackgroundColor(Color.parseColor(picMUrl));
        } else {
            // The drawable name is built around picMUrl. For example, "3" becomes "bg3_small". A
            // result of 0 means no such drawable is bundled.
            int uid = context.getResources().getIdentifier(
                    "bg" + picMUrl + "_small", "drawable",
                    context.getPackageName());
            if (uid != 0) {
                holder.image.setBackgroundResource(uid);
            } else {
                // The download is asynchronous. The callback sets the background only if
                // holder.url still equals this URL when the download arrives.
                if (picMUrl.contains("http")) {
                    ReqInternet.loadImageFromUrl(picMUrl,
                            new GridImageCallback(this, holder), FileManager.picSmallDirName);
                } else {
                    // A value that is neither bundled nor a URL hides the cell. The reset to
                    // VISIBLE above brings the cell back when it is reused.
                    holder.image.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

}
