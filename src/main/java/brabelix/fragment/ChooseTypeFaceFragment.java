/*
 * Builds the font-choice grid. It reads textConf.json from the app's file directory when that file
 * exists, and otherwise from the assets. The font list is itself JSON under the first map's
 * "wordType". Items whose preview or font cannot be provided are dropped, and the first remaining
 * item is marked chosen and posted to the handler under what 2. The filtered items list is shared
 * with TypeFaceItemClickListener, which changes the choice and posts later selections.
 */
package brabelix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import brabelix.adapter.MyTypeFaceGridViewAdapter;
import brabelix.module.FileManager;
import brabelix.module.ReqInternet;
import brabelix.module.StringManager;

import com.melvabex.brabelix.MainActivity;
import com.melvabex.brabelix.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ChooseTypeFaceFragment extends Fragment {
    Context context;
    Handler handler;
    private GridView gridView;
    MyTypeFaceGridViewAdapter adapter;
    private String confJson;
    private List<Boolean> choices = new ArrayList<Boolean>();
    /**
     * Package-private so that TypeFaceItemClickListener can read and mark it. It is replaced by
     * the filtered list in onCreateView.
     */
    List<Map<String, String>> items;

    /**
     * Set per item while filtering and cleared after each one, so one rejected item does not cause
     * the next to be dropped.
     */
    boolean isException = false;
    private int gridWidth;
    /**
     * The system uses this constructor when it rebuilds the fragment. onCreateView then fills the
     * handler, context and width from MainActivity.
     */
    public ChooseTypeFaceFragment() {
    }

    /**
     * Sets handler and context; when the system makes the fragment again through the empty
     * constructor, onCreateView takes them from its MainActivity.
     */
    public ChooseTypeFaceFragment(Handler handler,
                                  List<Map<String, String>> typefaceList, Context context, int gridWidth) {
        this.handler = handler;
        this.items = typefaceList;
        this.context = context;
        this.gridWidth = gridWidth;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null handler means the fragment was rebuilt through the empty constructor, so the
        // values come from MainActivity.
        if (handler == null) {
            MainActivity main = (MainActivity) getActivity();
            handler = main.messageHandler;
            context = main;
            gridWidth = main.screenWidth;
        }
        ViewGroup contentView = (ViewGroup) inflater.inflate(
                R.layout.typeface_choose_fragment, null);

        gridView = (GridView) contentView.findViewById(R.id.gv_tf_choose_bw);
        File fileTextConf = new File(Environment.getDataDirectory() + "/data/com.melvabex.brabelix/file/textConf.json");
        if (fileTextConf.exists()) {
            confJson = FileManager.loadFile("textConf.json");
            // The config parses to a list whose first map holds, under "wordType", another JSON
            // string, and that string is the actual font list.
            items = StringManager.getListMapByJson(confJson);
            items = StringManager.getListMapByJson(items.get(0).get("wordType"));
            List<Map<String, String>> itemsPic = new ArrayList<Map<String, String>>();
            for (int i = 0; i < items.size(); i++) {
                Map<String, String> map = items.get(i);
                // The whole picUrl is looked up as a drawable name here, while the adapter looks
                // up only the text before the first dot.
                int uid = context.getResources().getIdentifier(
                        map.get("picUrl"), "drawable",
                        context.getPackageName());
                if (uid == 0) {
                    // A URL preview is fetched into the font image directory and the item is kept.
                    // The callback ignores what it receives.
                    if (map.get("picUrl").contains("http")) {
                        ReqInternet.loadImageFromUrl(map.get("picUrl"),
                                new TypeFaceImageLoadCallback(this), FileManager.fontImgDirName);
                    } else {
                        // Neither bundled nor a URL, so this item is left out of the list.
                        isException = true;
                    }
                }

                // 只有在上面没有抛异常的情况下，才做下面的
                if (!isException) {
                    itemsPic.add(items.get(i));
                }
                isException = false;
            }
            items = itemsPic;
            adapter = new MyTypeFaceGridViewAdapter(context, gridWidth);
            // The first kept item starts as the choice, to match the default posted below.
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    items.get(i).put("choice", "true");
                } else {
                    items.get(i).put("choice", "false");
                }
            }

            Log.i("tag", "list  size =" + items.size());
            adapter.setChoicelist(items);
            gridView.setAdapter(adapter);
            // items.get(0) throws if every item was filtered out, and this branch does not catch
            // it.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            msg.obj = items.get(0);
            handler.sendMessage(msg);
        } else {
            // The toast appears whenever the config file is absent, before the asset copy is read.
            Toast.makeText(context, "没开网络哦！", Toast.LENGTH_SHORT).show();
            try {
                confJson = StringManager.InputStreamTOString(getResources().getAssets().open(
                        "textConf.json"));
                items = StringManager.getListMapByJson(confJson);
                items = StringManager.getListMapByJson(items.get(0).get(
                        "wordType"));

                List<Map<String, String>> itemsPic = new ArrayList<Map<String, String>>();
                for (int i = 0; i < items.size(); i++) {
                    // Starts false for each item. Any check below that sets it drops the item.
                    boolean rongcuo = false;
                    Map<String, String> map = items.get(i);
                    int uid = context.getResources().getIdentifier(
                            map.get("picUrl"), "drawable",
                            context.getPackageName());
                    // In this branch there are no downloads, so a preview with no bundled drawable
                    // drops the item.
                    if (uid == 0) {
                        rongcuo = true;
                    }

                    // A missing "wordUrl" key makes this throw. The outer catch then prints the
                    // error and leaves the grid without an adapter.
                    if (!map.get("wordUrl").isEmpty()) {
                        if (!fileTextConf.exists()) {
                            try {
                                // The font is loaded only as a test: the Typeface is discarded,
                                // and only whether this throws decides if the item stays.
                                Typeface.createFromAsset(context.getAssets(), "fonts/"+map.get("wordUrl"));
                            } catch (Exception e) {
                                rongcuo = true;
                            }

                        }
                    }
                    if (!rongcuo) {
                        itemsPic.add(items.get(i));
                    }
                }
                items = itemsPic;
                adapter = new MyTypeFaceGridViewAdapter(context, gridWidth);
                for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        items.get(i).put("choice", "true");
                    } else {
                        items.get(i).put("choice", "false");
                    }
                }
                adapter.setChoicelist(items);
                gridView.setAdapter(adapter);
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = items.get(0);
                handler.sendMessage(msg);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The listener is attached on both paths. It reads the fragment's items, adapter, context
        // and handler when the user taps.
        gridView.setOnItemClickListener(new TypeFaceItemClickListener(this));

        return contentView;
    }

}
