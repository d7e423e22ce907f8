/*
 * Central storage helpers, together with the key and directory names other code passes to them.
 * Internal files live in a file subfolder under the app's data directory, external files live
 * under the BrabeLix root on external storage, and small string values go into named
 * SharedPreferences files. Most readers and writers swallow failures and return an empty string or
 * null, so callers must test for those values. Paths are built by plain concatenation, so a name
 * may include subfolders such as cache/x.
 */
package brabelix.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.tencent.mm.sdk.platformtools.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

/**
 * 文件管理
 */
public class FileManager {
    public static final String downDishLimitKey = "downDishLimit";
    public static final String upFavorTimeKey = "upFavorTime";
    public static final String startTimeKey = "startTime";
    public static final String localZhishiKey = "localZhishi";
    public static final String localCaidanKey = "localCaidan";
    public static final String cacheDirName = "cache";
    public static final String caipuDirName = "caipu";
    public static final String tempDirName = "temp";
    public static final String longDirName = "long";
    public static final String picSmallDirName = "picsmall";
    public static final String picBigDirName = "picbig";
    public static final String fontDirName = "font/";
    public static final String fontImgDirName = "fontImg";
    public static final String charsetName = "UTF-8";//utf-8 格式
    public static final String msgInformDirName = "msgInform";
    public static final String newMsgKey = "newMSG";
    public static final String quanDirName = "quan";
    public static final String zhishiDirName = "zhishi";
    public static final String zanKey = "zan";
    public static final String menuDirName = "menu";
    public static final String informSingKey = "informSing";
    public static final String informShorkKey = "informShork";
    public static final String brabeLixRoot = "/BrabeLix/";//外部存储 根目录
    public static final String classifyEveryOneFindingKey = "classify_everyOneFinding";
    public static final String classifyHealthCareKey = "classify_healthCare";
    public static final String imeiKey = "IMEI";
    public static final String appNewDataKey = "appNewData";
    public static final String localPushDataKey = "localPhushData";
    public static final String caiPuFenLeiKey = "caiPuFenLei";
    public static final String tokenKey = "token";
    public static final String indexNewSectionKey = "indexNewXiangHa";
    public static final String welcomeDataKey = "welcomeData";
    public static final String constitutionFileName = "constitution.xh";
    public static final String buyBurdenFileName = "buyBurden.xh";
    public static final String userAppKey = "userApp";
    public static final String searchHisFileName = "searchHis.xh";
    public static final String historyCodeFileName = "historyCode.xh";
    public static final String healthQuestionKey = "healthQuestion";
    public static final String healthResultFileName = "healthResult.xh";
    public static final String commonKey = "common";
    public static final String appInfoKey = "appInfo";
    public static final String localPushTagKey = "localPushTag";
    public static final String tokenSharedKey = "token";
    public static final String isIndexDataKey = "isIndexData";
    public static final String deviceKey = "device";
    public static final String userAgentKey = "userAgent";
    /**
     * Both paths are computed once, when the class is first loaded, so a later change in the
     * external storage location is not picked up.
     */
    public static final String sdBrabeLixPath = Environment.getExternalStorageDirectory().getAbsolutePath() + FileManager.brabeLixRoot;
    public static final String sdCachePath = android.os.Environment.getExternalStorageDirectory() + brabeLixRoot + FileManager.cacheDirName + "/";


    /**
     * 写入手机文件
     *
     * @param fileName 文件名
     * @param str      内容
     */
    public static File saveFile(String fileName, String str, boolean append) {
        // Missing parent folders are created, so names with subfolders work. Any failure,
        // including a null str, returns null instead of a File. The bytes use the platform default
        // charset, not charsetName.
        File sf = new File(Environment.getDataDirectory() + "/data/com.melvabex.brabelix/file/" + fileName);
        try {
            if (!sf.getParentFile().exists()) {
                sf.getParentFile().mkdirs();
            }
            // With append true the text is added to the end of an existing file; with false the
            // file's contents are replaced.
            FileOutputStream fio = new FileOutputStream(sf, append);
            fio.write(str.getBytes());
            fio.flush();
            fio.close();
        } catch (Exception e) {
            sf = null;
        }
        return sf;
    }

    /**
     * 获取手机文件
     *
     * @param fileName 文件名
     * @return String
     */
    public static String loadFile(String fileName) {
        // Every line is re-terminated with \r\n, so a file holding a and b comes back as
        // a\r\nb\r\n even if it used \n. A missing or unreadable file gives an empty string.
        String str = "";
        StringBuilder strs = new StringBuilder();
        try {
            FileInputStream fif = new FileInputStream(Environment.getDataDirectory()
                    + "/data/com.melvabex.brabelix/file/" + fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fif));
            String s = "";
            while ((s = br.readLine()) != null) {
                strs.append(s + "\r\n");
            }
            br.close();
            fif.close();
            str = strs.toString();
        } catch (Exception e) {

        }
        return str;
    }


    /**
     * 删除手机文件
     *
     * @param fileName 文件名
     * @return boolean
     */
    public static boolean delFile(String fileName) {
        boolean flag = false;
        File sf = new File(Environment.getDataDirectory() + "/data/com.melvabex.brabelix/file/" + fileName);
        // A file is deleted directly. For a directory only its direct children are removed, not
        // the directory itself, and the result is true whatever each delete returned; a non-empty
        // subdirectory survives because File.delete fails on it. An empty name is never treated as
        // a directory, so the base folder itself cannot be emptied this way.
        if (sf.isFile()) {
            flag = sf.delete();
        } else if (fileName.length() > 0 && sf.isDirectory()) {
            File files[] = sf.listFiles();
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
            flag = true;
        }
        return flag;
    }

    /**
     * 文件是否超过定时时间
     *
     * @param minute
     * @param status data_为data目录_为SD目录,-1为不判断时效
     */
    public static File ifFileModify(String status, String fileName, int minute) {
        File dataTimeFile;
        // Any status other than "data" selects the external root.
        if ("data".equals(status)) {
            dataTimeFile = new File(Environment.getDataDirectory() + "/data/com.melvabex.brabelix/file/" + fileName);
        } else {
            dataTimeFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FileManager.brabeLixRoot + fileName);
        }
        if (!dataTimeFile.exists()) {
            return null;
        }
        Date nowDate = new Date();
        long clientTime = dataTimeFile.lastModified();
        // A file counts as stale once its last-modified time plus minute minutes is no longer in
        // the future. For example, minute 30 and a file written 31 minutes ago returns null;
        // minute -1 skips the age check. The product is computed in int, so it is exact only up to
        // 35791 minutes.
        if (minute != -1 && (clientTime + 60 * 1000 * minute) - nowDate.getTime() <= 0) {
            return null;
        }
        return dataTimeFile;
    }

    /**
     * 写入SD文件
     *
     * @param fileName 文件名
     * @param str      输入流
     */
    public static File saveSDFile(String fileName, InputStream str, boolean append) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + FileManager.brabeLixRoot + fileName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream fio = null;
        try {
            // A null stream returns null, but the parent folders have already been created by
            // then.
            if (str != null) {
                fio = new FileOutputStream(file, append);
                // Copies in 1 KB chunks until read returns -1, then closes both streams. The
                // caller's stream is therefore consumed and closed on success and on failure.
                byte dataArray[] = new byte[1024];
                int len;
                while ((len = str.read(dataArray)) != -1) {
                    fio.write(dataArray, 0, len);
                }
                fio.close();
                str.close();
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            StringManager.reportError("写sd文件异常", ex);
            try {
                // Closing in the catch block keeps file handles from leaking. Errors while closing
                // are ignored, and null is still returned.
                if (fio != null) fio.close();
                str.close();
            } catch (Exception e) {
            }
            return null;
        }
        return file;
    }

    /**
     * 写入SD文件
     *
     * @param fileName 文件名
     * @param str      内容
     */
    public static File saveSDFile(String fileName, String str, boolean append) {
        // Follows the same rules as the internal saveFile, but rooted at the external BrabeLix
        // folder.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + FileManager.brabeLixRoot + fileName);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fio = new FileOutputStream(file, append);
            fio.write(str.getBytes());
            fio.flush();
            fio.close();
        } catch (Exception e) {
            file = null;
        }
        return file;
    }

    /**
     * 获取SD文件
     *
     * @param fileName 文件名
     * @return InputStream
     */
    public static InputStream loadSDFile(String fileName) {
        // Returns an open stream that the caller must close, or null when the file does not exist.
        InputStream fileInput = null;
        try {
            fileInput = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + FileManager.brabeLixRoot + fileName);
        } catch (FileNotFoundException e) {
            //文件不存在不打印错误
        }
        return fileInput;
    }


    /**
     * 获取SD文件
     *
     * @param fileName 文件名
     * @return String
     */
    public static String loadSDFileStr(String fileName) {

        // Mirrors loadFile on the external root, with the same \r\n line endings and an empty
        // result on failure.
        String str = "";
        StringBuilder strs = new StringBuilder();
        try {
            FileInputStream fif = new FileInputStream(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + FileManager.brabeLixRoot + fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(fif));
            String s = "";
            while ((s = br.readLine()) != null) {
                strs.append(s + "\r\n");
            }
            br.close();
            fif.close();
            str = strs.toString();
        } catch (Exception e) {

        }
        return str;
    }

    /**
     * 删除sD
     *
     * @param index
     */
    public static void delSDFile(String dirPath, int index) {
        // For a directory, index is the number of files to keep. With index 0 every direct child
        // is deleted. With index above 0 the files are sorted by FileModifiedComparator and all
        // but the last index entries are deleted. Nothing is deleted unless there are more than
        // twice index files: index 5 needs at least 11 files, and then 6 of 11 are removed. A path
        // to a plain file is simply deleted.
        File sf = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FileManager.brabeLixRoot + dirPath);
        if (sf.isDirectory()) {
            File files[] = sf.listFiles();
            if (files != null && (files.length - index * 2) > 0) {
                if (index > 0) {
                    // The property asks Arrays.sort for its legacy merge sort. If sorting still
                    // throws, the error is reported and deletion goes ahead on the unsorted array.
                    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                    try {
                        Arrays.sort(files, new FileModifiedComparator());
                    } catch (Exception e) {
                        StringManager.reportError("文件排序错误", e);
                    }
                }
                for (int i = 0; i < files.length - index; i++) {
                    files[i].delete();
                }
            }
        } else if (sf.isFile()) {
            sf.delete();
        }
    }

    /**
     * 缓存string 数据到本地配置文件
     *
     * @param context 上下文
     * @param key     配置文件名
     * @param value   待缓存值
     */
    public static void saveShared(Context context, String key, Map<String, String> value) {
        Log.i("tag", "saveShared   is  zhixing");
        // Each key names its own private preferences file, and all the map's entries are written
        // in a single commit.
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        for (Map.Entry<String, String> entry : value.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * 删除本地配置数据,subKey为空时清空整个配置文件
     *
     * @param context 上下文
     * @param key     配置文件名
     * @param subKey  待删除的key
     */
    public static void delShared(Context context, String key, String subKey) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // An empty subKey clears the whole file; a null subKey throws.
        if (subKey.equals("")) {
            editor.clear();
        } else {
            editor.remove(subKey);
        }
        editor.commit();
    }


    /**
     * 读取本地配置数据
     *
     * @param context 上下文
     * @param key     配置文件名
     * @param subKey  读取key值,为空时返回全部
     * @return 读取的值
     */
    public static Object loadShared(Context context, String key, String subKey) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        Object value = null;
        // An empty subKey returns the Map from getAll; any other subKey returns a String, with ""
        // for a missing key. Callers must cast according to how they called it, and getString
        // throws if the stored value is not a String.
        if (subKey.length() == 0) {
            value = shared.getAll();
        } else {
            value = shared.getString(subKey, "");
        }
        return value;
    }

    /**
     * 缓存string 数据到本地配置文件
     *
     * @param context 上下文
     * @param key     配置文件名
     * @param subKey  缓存key值
     * @param value   待缓存值
     */
    public static void saveShared(Context context, String key, String subKey, String value) {
        SharedPreferences shared = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(subKey, value);
        editor.commit();
    }


    /**
     * 按路径获取文件输入流
     *
     * @param url 文件路径
     * @return
     */
    public static InputStream loadFilePath(String url) {
        InputStream fileInput = null;
        try {
            // Unlike the other loaders this takes a full path. It returns null for a missing file,
            // and the caller owns the returned stream.
            fileInput = new FileInputStream(url);
        } catch (FileNotFoundException e) {
            //文件不存在不打印错误
        }
        return fileInput;
    }

    /**
     * 获取asset目录下的文件数据
     *
     * @param context
     * @param fileName
     * @return
     */
    public static String getFromAssets(Context context, String fileName) {
        String Result = "";
        // try-with-resources closes the asset stream; a missing asset or a read error yields an
        // empty string.
        try (InputStream in = context.getResources().getAssets().open(fileName)) {
            //将文件中的数据全部读出
            Result = StringManager.InputStreamTOString(in);
        } catch (Exception e) {
        }
        return Result;
    }
}
