/*
 * Handles a tap on a font cell. It marks that item as the only choice in the fragment's shared
 * items list and redraws the grid. It then logs an analytics event with the font's name and posts
 * the chosen map to the handler.
 */
package brabelix.fragment;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class TypeFaceItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseTypeFaceFragment fragment;

    TypeFaceItemClickListener(ChooseTypeFaceFragment chooseTypeFaceFragment) {
        fragment = chooseTypeFaceFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Exactly one map ends up with "choice" set to "true", and the adapter draws the overlay
        // and saves the font name from it.
        for (int i = 0; i < fragment.items.size(); i++) {
            if (i == position) {
                fragment.items.get(i).put("choice", "true");
            } else {
                fragment.items.get(i).put("choice", "false");
            }

        }
        // The list is passed again and the adapter is notified, so visible cells rebind and the
        // overlay moves.
        fragment.adapter.setChoicelist(fragment.items);
        fragment.adapter.notifyDataSetChanged();

        //--------------------------友盟---字体-------统计-----------
        HashMap<String, String> map2 = new HashMap<String, String>();
        // The analytics event "typeFace" records the tapped item's "name".
        map2.put("name", fragment.items.get(position).get("name"));
        MobclickAgent.onEvent(fragment.context, "typeFace", map2);
        // ===========================结束==========================

        Message msg = fragment.handler.obtainMessage();
        // This uses the same what value as the default the fragment posts, and arg1 is left unset
        // in both, so the handler treats a tap and the initial choice alike.
        msg.what = 2;
        msg.obj = fragment.items.get(position);
        fragment.handler.sendMessage(msg);

    }
}
