/*
 * Builds the background-choice grid. It reads imgConf.json from the app's file directory when that
 * file exists, and otherwise from the bundled assets. It passes the parsed list through
 * Tools.rongCuo and marks the first item chosen. It then posts that item to the handler as the
 * default, under what 1 and arg1 0. The items list is shared with BackgroundItemClickListener,
 * which changes the choice and posts later selections.
 */
package brabelix.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import brabelix.adapter.MyGridViewAdapter;
import brabelix.module.FileManager;
import brabelix.module.StringManager;
import brabelix.module.Tools;

import com.melvabex.brabelix.MainActivity;
import com.melvabex.brabelix.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ChooseBackgroundFragment extends Fragment {
    /**
     * These are package-private because BackgroundItemClickListener reads context, handler,
     * adapter and items directly.
     */
    Context context;
    Handler handler;
    private GridView gridView;

    MyGridViewAdapter adapter;
    List<Map<String, String>> items = new ArrayList<Map<String, String>>();

    private String confJson;
    
    private List<Boolean> choices = new ArrayList<Boolean>();
    private int gridWidth;
    /**
     * The system uses this one when it makes the fragment again; onCreateView then takes handler,
     * context and width from its MainActivity.
     */
    public ChooseBackgroundFragment() {

    }

    /**
     * Stores the handler, context and grid width for onCreateView. The grid items are loaded there
     * from the config, not taken from this call.
     */
    public ChooseBackgroundFragment(Handler handler,
                                    List<Map<String, String>> backgroundList, Context context, int gridWidth) {
        this.handler = handler;
        this.context = context;
        this.gridWidth = gridWidth;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null handler means the fragment was rebuilt through the empty constructor, so it takes
        // its handler, context and screen width from MainActivity.
        if (handler == null) {
            MainActivity main = (MainActivity) getActivity();
            handler = main.messageHandler;
            context = main;
            gridWidth = main.screenWidth;
        }
        ViewGroup contentView = (ViewGroup) inflater.inflate(
                R.layout.background_choose_fragment, null);
        gridView = (GridView) contentView.findViewById(R.id.gv_bg_choose_bw);
        // A config in the app's file directory takes priority over the copy in the assets.
        File fileImgConf = new File(Environment.getDataDirectory() + "/data/com.melvabex.brabelix/file/imgConf.json");
        if (fileImgConf.exists()) {
            confJson = FileManager.loadFile("imgConf.json");
            items = StringManager.getListMapJson(confJson);
            items = Tools.rongCuo(items,context);
            // The first item starts as the choice, to match the default posted just below.
            for (int i = 0; i < items.size(); i++) {
                if (i == 0) {
                    items.get(i).put("choice", "true");
                } else {
                    items.get(i).put("choice", "false");
                }
            }
            adapter = new MyGridViewAdapter(context, gridWidth);
            adapter.setChoicelist(items);
            gridView.setAdapter(adapter);
            // items.get(0) throws on an empty config. Here that exception is not caught, unlike in
            // the asset branch.
            Message msgs = handler.obtainMessage();
            msgs.what = 1;
            msgs.arg1 = 0;
            msgs.obj = items.get(0);
            handler.sendMessage(msgs);
        } else {
            // Any failure to read or parse the asset is only printed. The grid is then left
            // without an adapter if the failure came before it was set.
            try {
                confJson = StringManager.InputStreamTOString(getResources().getAssets().open("imgConf.json"));
                List<Map<String,String>> tempLists = StringManager.getListMapJson(confJson);
                tempLists = Tools.rongCuo(tempLists,context);
                // the click listener reads items: it must be the list that the grid shows
                items = tempLists;
                for (int i = 0; i < tempLists.size(); i++) {
                    if (i == 0) {
                        tempLists.get(i).put("choice", "true");
                    } else {
                        tempLists.get(i).put("choice", "false");
                    }
                }
                adapter = new MyGridViewAdapter(context, gridWidth);
                adapter.setChoicelist(tempLists);
                gridView.setAdapter(adapter);
                Message msgs = handler.obtainMessage();
                msgs.what = 1;
                msgs.arg1 = 0;
                msgs.obj = tempLists.get(0);
                handler.sendMessage(msgs);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The listener is attached on both paths. It reads the fragment's items and adapter fields
        // at tap time.
        gridView.setOnItemClickListener(new BackgroundItemClickListener(this));

        return contentView;
    }


}
