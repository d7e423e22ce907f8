/*
 * Handles a tap on a background cell. It marks that item as the only choice in the fragment's
 * shared items list and redraws the grid. It then logs an analytics event and posts the chosen map
 * to the fragment's handler.
 */
package brabelix.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseBackgroundFragment fragment;

    BackgroundItemClickListener(ChooseBackgroundFragment chooseBackgroundFragment) {
        this.fragment = chooseBackgroundFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Exactly one map ends up with "choice" set to "true", and the adapter draws the overlay
        // from it.
        for (int i = 0; i < fragment.items.size(); i++) {
            if (i == position) {
                fragment.items.get(i).put("choice", "true");
            } else {
                fragment.items.get(i).put("choice", "false");
            }
        }
        // The items list is passed again and the adapter is notified, so visible cells rebind and
        // move the overlay.
        fragment.adapter.setChoicelist(fragment.items);
        fragment.adapter.notifyDataSetChanged();
        //--------------------------友盟-----背景图片---------------统计-----------
        HashMap<String, String> map2 = new HashMap<String, String>();
        // The analytics event "backGround" records the tapped item's picMUrl.
        map2.put("name", fragment.items.get(position).get("picMUrl"));
        MobclickAgent.onEvent(fragment.context, "backGround", map2);
        // ===========================结束==========================
        Message msg = fragment.handler.obtainMessage();
        msg.what = 1;
        // arg1 is 1 here and 0 in the default message the fragment posts when it loads, so the
        // handler can tell a tap from the initial selection.
        msg.arg1 = 1;
        msg.obj = fragment.items.get(position);
        fragment.handler.sendMessage(msg);

    }
}
