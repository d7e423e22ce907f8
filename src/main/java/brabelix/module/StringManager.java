/*
 * Holds the app's fixed endpoint constants and static helpers that turn server text into maps. The
 * helpers read a stream as UTF-8, parse fixed JSON shapes or any JSON array or object into lists
 * of string maps, split query-style strings into ordered maps, shorten MD5 hex for cache file
 * names, and build stack-trace text for the log. ReqInternet uses baseUrl and uploadDishUrl to
 * match URLs, getMapByString for post bodies, getListMapByJson to unwrap responses and toMD5 to
 * name image files. reportError always writes to the error log, while print logs only when
 * debugEnabled is set.
 */
package brabelix.module;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringManager {
    public static final String packageName = "com.example.app";
    public static final String baseUrl = "http://app.example/";
    public static final String homeUrl = "http://app.example/";
    public static final String addShareStatisticUrl = "http://app.example/home5/addShareStatistic";
    public static final String versionUrl = "http://app.example/version";
    public static final String uploadDishUrl = "http://app.example/3/caipu/uploadDish.php";
    public static final String wxAppId = "YOUR_WX_APP_ID";
    /**
     * False and not changed in this class, so print only builds and returns its text.
     */
    private static boolean debugEnabled = false;

    /**
     * Reads in 2048-byte chunks until read returns -1, so the whole body is held in memory; the
     * stream is left open for the caller to close.
     */
    public static String InputStreamTOString(InputStream in) throws Exception{
        
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[2048];
        int count = 0;
        while((count = in.read(data,0,data.length)) != -1)
            outStream.write(data, 0, count);
        
        // Decoding happens only after all bytes are read, so a multibyte character split across
        // two chunks still comes out whole.
        return new String(outStream.toByteArray(),"utf-8");
    }

    /**
     * Expects an object with a "pictures" array. Each entry is copied with picSmall renamed
     * picMUrl and picBig renamed picBUrl, and fontName is stored under both fontName and typeFace.
     * A missing field stops the parse but keeps the entries already added.
     */
    public static List<Map<String, String>> getListMapJson(String str) {
        List<Map<String, String>> listSmallPic = new ArrayList<Map<String, String>>();
        if (str != null && str.length() != 0) {
            try {
                JSONObject jsonObjectAll = new JSONObject(str);
                JSONArray jsonArray = jsonObjectAll.getJSONArray("pictures");
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject jsonObjectlist = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("type", jsonObjectlist.getString("type"));
                    map.put("picMUrl", jsonObjectlist.getString("picSmall"));
                    map.put("picBUrl", jsonObjectlist.getString("picBig"));
                    map.put("fontName", jsonObjectlist.getString("fontName"));
                    map.put("wordColor", jsonObjectlist.getString("wordColor"));
                    map.put("startX", jsonObjectlist.getString("startX"));
                    map.put("startY", jsonObjectlist.getString("startY"));
                    map.put("startW", jsonObjectlist.getString("startW"));
                    map.put("startH", jsonObjectlist.getString("startH"));
                    map.put("typeFace", jsonObjectlist.getString("fontName"));
                    listSmallPic.add(map);
                    ++i;
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listSmallPic;
    }

    /**
     * Returns a list with at most one map. If any of the nine keys is missing, the JSONException
     * skips the add and the list stays empty.
     */
    public static List<Map<String, String>> getVersionMap(String str) {
        List<Map<String, String>> listVersion = new ArrayList<Map<String, String>>();
        if (str != null && str.length() != 0) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                Map<String, String> map = new HashMap<String, String>();
                map.put("code", jsonObject.getString("code"));
                map.put("list", jsonObject.getString("list"));
                map.put("content", jsonObject.getString("content"));
                map.put("appNum", jsonObject.getString("appNum"));
                map.put("appraise", jsonObject.getString("appraise"));
                map.put("url", jsonObject.getString("url"));
                map.put("adBag", jsonObject.getString("adBag"));
                map.put("adContent", jsonObject.getString("adContent"));
                map.put("adUrl", jsonObject.getString("adUrl"));
                listVersion.add(map);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listVersion;
    }

    public static LinkedHashMap<String, String> getMapByString(String param, String division, String division2) {
        LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
        if (param != null) {
            // String.split takes a regular expression, so the separators are treated as patterns;
            // "&" and "=" match literally.
            String[] array = param.split(division);
            int i = 0;
            while (i < array.length) {
                if (!(array[i] == "")) {
                    String[] subArray = array[i].split(division2);
                    // Pairs that do not split into exactly two parts are dropped: "a=b=c" has
                    // three parts, and "a=" leaves only "a" because split drops the trailing empty
                    // string.
                    if (subArray.length == 2) {
                        try {
                            // Spaces are stripped from the key before decoding, and the value goes
                            // through EmojiParseMsgUtil before decoding. A repeated key keeps its
                            // first position but takes the later value.
                            dataMap.put(URLDecoder.decode(subArray[0].replace(" ", ""), "UTF-8"), URLDecoder.decode(EmojiParseMsgUtil.convertToMsg(subArray[1]), "UTF-8"));
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                ++i;
            }
        }
        return dataMap;
    }

    /**
     * Accepts a JSONArray or a String. Null, an empty string, or text that parses as neither an
     * array nor an object gives an empty list.
     */
    public static ArrayList<Map<String, String>> getListMapByJson(Object json) {
        ArrayList<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
        JSONArray jsonArray = new JSONArray();
        if (json != null) {
            try {
                if (json.getClass() == JSONArray.class) {
                    jsonArray = (JSONArray)json;
                } else {
                    if (((String)json).length() == 0) {
                        return mapList;
                    }
                    jsonArray = new JSONArray((String)json);
                }
            }
            catch (JSONException e) {
                // not an array: try it as a single object
                try {
                    // A single object is wrapped as a one-element array, so "{\"res\":\"1\"}"
                    // becomes one map.
                    jsonArray.put(new JSONObject((String)json));
                }
                catch (JSONException e1) {
                    StringManager.reportError("Json\u65e0\u6cd5\u89e3\u6790", null);
                }
            }
            int i = 0;
            while (i < jsonArray.length()) {
                HashMap<String, String> data = new HashMap<String, String>();
                try {
                    Iterator<String> itKey = jsonArray.getJSONObject(i).keys();
                    while (itKey.hasNext()) {
                        String key = itKey.next();
                        // Nested arrays and objects are stored as their JSON text, since every
                        // value goes through toString.
                        data.put(key, jsonArray.getJSONObject(i).get(key).toString());
                    }
                }
                catch (Exception e) {
                    try {
                        // An element that is not an object, as in ["a"], is stored as its text
                        // under the key "".
                        data.put("", jsonArray.get(i).toString());
                    }
                    catch (JSONException e1) {
                        StringManager.reportError("Json\u65e0\u6cd5\u89e3\u6790", null);
                    }
                }
                mapList.add(data);
                ++i;
            }
            return mapList;
        }
        return mapList;
    }

    /**
     * With allContent2md5 true, returns all 32 hex digits. With false, it returns 16 characters,
     * the high digit of each byte. Errors are reported and give "".
     */
    public static String toMD5(String text, boolean allContent2md5) {
        try {
            if (text.length() == 0) {
                // Empty input is replaced by a random number, so two calls with "" give different
                // names.
                text = String.valueOf(Math.random());
            }
            StringBuffer sb2 = new StringBuffer(allContent2md5 ? 32 : 16);
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            byte[] md = mdInst.digest(text.getBytes("utf-8"));
            int i = 0;
            while (i < md.length) {
                // Setting bit 256 forces three hex digits, so the leading zero survives: byte 0x0a
                // becomes "10a", which gives "0a" in full form or "0" in short form.
                int temp = md[i] & 255 | 256;
                String str = Integer.toHexString(temp);
                sb2.append(str.substring(1, allContent2md5 ? 3 : 2));
                ++i;
            }
            return sb2.toString();
        }
        catch (Exception e) {
            StringManager.reportError("md5\u9519\u8bef", e);
            return "";
        }
    }

    /**
     * Frame 0 is print itself. When frame 1 is also print, the call came through the two-argument
     * overload, so one more frame is skipped. With showLineNum 2 from that overload, i starts at 2
     * and the limit becomes 3, so only the real caller's file, method and line are added.
     */
    public static String print(String msg, String info, int showLineNum) {
        int i = 1;
        StackTraceElement[] ste = new Exception().getStackTrace();
        info = info + ":";
        if (ste[1].getMethodName().equals("print")) {
            i = 2;
            ++showLineNum;
        }
        while (i < showLineNum && i < ste.length) {
            info = info + "\r\n" + ste[i].getFileName() + "-" + ste[i].getMethodName() + "()-" + ste[i].getLineNumber();
            ++i;
        }
        if (debugEnabled) {
            if (msg == "i") {
                Log.i("app_log", info);
            } else if (msg == "d") {
                Log.d("app_log", info);
            } else if (msg == "w") {
                Log.w("app_log", info);
            }
        }
        return info;
    }

    public static String print(String msg, String info) {
        return StringManager.print(msg, info, 2);
    }

    /**
     * With an exception, appends its toString, its message and up to 50 of its frames. Without
     * one, appends frames 1 to 4 of the current stack, which skips reportError itself. The text is
     * logged at error level and returned either way.
     */
    public static String reportError(String info, Exception e2) {
        String reportTopicInfo;
        int i;
        reportTopicInfo = info + "---";
        if (e2 != null) {
            e2.printStackTrace();
            StackTraceElement[] ste = e2.getStackTrace();
            reportTopicInfo = reportTopicInfo + e2.toString() + "\r\n" + e2.getMessage();
            i = 0;
            while (i < 50 && i < ste.length) {
                reportTopicInfo = reportTopicInfo + "\r\n" + ste[i].getFileName() + "-" + ste[i].getMethodName() + "()-" + ste[i].getLineNumber();
                ++i;
            }
        } else {
            StackTraceElement[] ste = new Exception().getStackTrace();
            i = 1;
            while (i < 5 && i < ste.length) {
                reportTopicInfo = reportTopicInfo + "\r\n" + ste[i].getFileName() + "-" + ste[i].getMethodName() + "()-" + ste[i].getLineNumber();
                ++i;
            }
        }
        Log.e("app_log", reportTopicInfo);
        return reportTopicInfo;
    }
}
