/*
 * Static Android helpers for a screen that sets an EditText over a template background and saves
 * the result as an image. Template entries are String-to-String maps: rongCuo drops type-1 entries
 * whose drawables are missing and starts downloads for type-2 ones, and setBackground then
 * positions and styles the EditText from one entry and passes it to changeShenSuo. The image
 * helpers work in a chain: files are decoded at a reduced sample size and turned upright from
 * their EXIF tag, bitmaps are re-encoded as JPEG until they fit a size limit, and a square region
 * of a view is stamped with a corner mark and written to the gallery. The only static state shared
 * between calls is exitPending, which spans successive exitBy2Click calls, and resourceMissing, a
 * per-item flag inside rongCuo.
 */
package brabelix.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvabex.brabelix.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers never create an instance.
 */
public class Tools {
	private static boolean fontApplied = true;
	/**
	 * Set by the first call to exitBy2Click; while it is true, the next call finishes the activity
	 * and ends the process.
	 */
	static Boolean exitPending = false;
	/**
	 * Per-item flag for rongCuo: set when a type-1 entry lacks a drawable, and cleared as soon as
	 * that entry is removed.
	 */
	static boolean resourceMissing = false;

	/**
	 * Each call returns a new Options object, so a caller such as imgPathToBitmap can change its
	 * fields without affecting other decodes. RGB_565 uses two bytes per pixel and has no alpha.
	 */
	public static BitmapFactory.Options getBitmapOpt() {
		Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;

		return opt;
	}

	/**
	 * Decodes the file twice: the first pass only reads its size, and the second decodes at a
	 * sample size chosen so that both sides approach the requested bounds. A width or height of 0
	 * or less leaves that side unconstrained.
	 */
	public static Bitmap imgPathToBitmap(String imgPath, int width, int height, boolean isNeedCut) {
		int sampleSize = 1;
		Options opt = getBitmapOpt();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, opt);
		opt.inJustDecodeBounds = false;
		int bHeight = opt.outHeight;
		int bWidth = opt.outWidth;
		if (width > 0 && bWidth > width) {
			// Integer division truncates before the 0.5 is added, so the cast rounds down: 4000 /
			// 1080 gives 3, and 3.5 becomes 3. The larger of the width and height factors is used.
			sampleSize = (int) (bWidth / width + 0.5);
		}
		if (height > 0 && bHeight > height) {
			int ssize = (int) (bHeight / height + 0.5);
			if (ssize > sampleSize) {
				sampleSize = ssize;
			}
		}
		opt.inSampleSize = sampleSize;
		Bitmap bmp = BitmapFactory.decodeFile(imgPath, opt);

		// The EXIF rotation is read from the file separately, so an image shot sideways comes back
		// upright after correctImage.
		int degree = getPictureDegree(imgPath);

		if (degree != 0) {
			bmp = correctImage(degree, bmp);
		}

		if (isNeedCut) {
			// extractThumbnail centre-crops to exactly width x height and recycles bmp. Both sizes
			// must be positive when isNeedCut is set.
			bmp = ThumbnailUtils.extractThumbnail(bmp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		return bmp;
	}
	
	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int getPictureDegree(String path) {
		int degree = 0;
		try {
			// 从指定路径下读取图片，并获取其EXIF信息
			ExifInterface exifInterface = new ExifInterface(path);
			// 获取图片的旋转信息
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			// Only the three plain rotation tags map to a degree value. Flips, transposes, unknown
			// values and any read failure caught below all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	/**
	 * 将图片按照某个角度进行旋转
	 * 
	 * @param bm
	 *            需要旋转的图片
	 * @param degree
	 *            旋转角度
	 * @return 旋转后的图片
	 */
	public static Bitmap correctImage(int degree,Bitmap bm) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		
		// Rotating by 90 or 270 swaps the sides: a 400x300 input gives a 300x400 result. Filtering
		// is turned on to smooth the resampled pixels.
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
	}
	

	/**
	 * Re-encodes as JPEG at falling quality until the output is under kb kilobytes. Passing kb = 0
	 * returns the first encoding, made at quality 99. Traced from 99, the quality steps are 99,
	 * 89, 78, 66, 51, 32, 1, and the loop stops at 1 because quality <= 3 forces a return. A null
	 * bitmap gives null.
	 */
	public static InputStream bitmapToInputStream(Bitmap bm, int kb) {
		int quality = 99;
		while (bm != null && quality >= 0) {
			ByteArrayInputStream bais = null;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(CompressFormat.JPEG, quality, baos);
				byte[] bytes = baos.toByteArray();
				// The size is counted in whole kilobytes by integer division, so 1500 bytes counts
				// as 1 KB and passes a limit of 2.
				if ((bytes.length / 1024) < kb
						|| kb == 0 || quality <= 3) {
					bais = new ByteArrayInputStream(bytes);
					baos.close();
					return bais;
				}

				baos.close();

				quality = quality - 1000 / quality;
				if (quality <= 0) {
					quality = 3;
				}
			} catch (Exception e) {
				StringManager.reportError("图片压缩", e);
				return bais;
			}
		}
		return null;
	}

	public static Bitmap inputStreamTobitmap(InputStream is) {
		// Decodes with the shared RGB_565 options, so any transparency in the stream is lost.
		return BitmapFactory.decodeStream(is, null, getBitmapOpt());
	}

	/**
	 * 获得屏幕截图(+水印)
	 */

	@SuppressLint("NewApi") @TargetApi(Build.VERSION_CODES.HONEYCOMB) public static void GetandSaveCurrentImage(
			View view, Context context, ImageView background,
			int width) {
		// 构建缓存
		view.setDrawingCacheEnabled(true);
		// 获取屏幕截图
		Bitmap Bmp = view.getDrawingCache();

		int position[] = new int[2];
		// The saved image must be a square of side width, and its top-left corner is background's
		// position on screen.
		background.getLocationOnScreen(position);

		// The screen coordinates of background are used as offsets into the view's cache. The
		// width-by-width square must fit inside the cache, or createBitmap throws.
		Bmp = Bitmap.createBitmap(Bmp, position[0], position[1], width, width);
		// The corner mark drawable is turned into a bitmap so that createBitmap can draw it onto
		// the cut region.
		Bitmap MarkBitmap = drawableToBitmap(context.getResources()
				.getDrawable(R.drawable.cornermark));
		Bmp = createBitmap(Bmp, MarkBitmap);

		String savePath = "";
		try {
			// The file is named from the current time in milliseconds, so repeated saves do not
			// collide. The Camera folder is created first if it does not exist.
			String sdCardDir = getSDCardPath() + "/DCIM/Camera";

			File dirFile = new File(sdCardDir);
			String fileStr = "/DCIM/Camera/" + System.currentTimeMillis()
					+ ".png";
			savePath = getSDCardPath() + fileStr;
			File saveFile = new File(savePath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			if (!saveFile.exists()) {
				saveFile.createNewFile();

			}

			FileOutputStream fos = new FileOutputStream(saveFile);
			// PNG is lossless, so the quality argument of 90 has no effect on the output.
			Bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();

			view.destroyDrawingCache();
			// Newer systems scan the new file. Older ones get a media-mounted broadcast to
			// trigger a rescan.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				MediaScannerConnection.scanFile(context,
						new String[] { savePath },
						null, null);
			} else {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
								+ Environment
										.getExternalStorageDirectory())));
			}
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one, such as the UI thread. The 2000 ms delay gives the media scan
			// time before OpenSaveShareTask runs.
			Handler handler = new Handler();
			handler.postDelayed(new OpenSaveShareTask(context, savePath), 2000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new ARGB_8888 copy of src with the watermark drawn near its bottom-right corner. A
	 * null src gives null, and watermark must not be null.
	 */
	public static Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();

		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

		// For a 720x720 source and a 100x60 mark, x = 720 - 100 + 5 = 625 and y = 720 - 60 = 660.
		// The y value is taken from the width, which equals the height for the square cut made in
		// GetandSaveCurrentImage.
		cv.drawBitmap(watermark, w - ww + 5, w - wh, null);// 在src的右下角画入水印

		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 存储
		return newb;
	}

	public static String getSDCardPath() {
		File sdcardDir = null;
		boolean sdcardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (sdcardExist) {
			sdcardDir = Environment.getExternalStorageDirectory();
		}
		return sdcardDir.toString();
	}

	@SuppressLint("NewApi")
	public static void setBackground(Map<String, String> templateMap,
			EditText etText, ImageView bg, Context context,
			ImageView resizeHandle, int side, int backgroundType) {
		// The map must contain type, picBUrl, startX, startY, startH, startW, fontName and
		// wordColor. A missing numeric key makes Float.parseFloat throw, and a missing fontName
		// fails at isEmpty.
		String type = templateMap.get("type");
		String bgName = templateMap.get("picBUrl");
		// For type 0, picBUrl holds a colour string for Color.parseColor, such as "#FF8800",
		// instead of a picture.
		if ("0".equals(type)) {
			// Template coordinates are fractions of the background's side, and y is offset by the
			// background's top. For example, startX 0.5 with side 720 gives x = 360.
			etText.setX(Float.parseFloat(templateMap.get("startX")) * side);
			etText.setY(Float.parseFloat(templateMap.get("startY")) * side
					+ bg.getY());
			etText.setHeight((int) (Float.parseFloat(templateMap.get("startH"))
					* side));
			etText.setWidth((int) (Float.parseFloat(templateMap.get("startW"))
					* side));
			// Every template applies its typeface: the system face for an empty fontName, else the
			// bundled font of that name.
			if (fontApplied) {
				Typeface tf = Typeface.SANS_SERIF;
				// An empty fontName keeps the SANS_SERIF default set just above.
				if (templateMap.get("fontName").isEmpty()) {

				} else {
					File fontDir = new File("fonts/"
							+ templateMap.get("fontName"));
					if (fontDir.exists()) {
						tf = Typeface.createFromAsset(context.getAssets(),
								"fonts/" + templateMap.get("fontName"));
					} else {
						try {
							tf = Typeface.createFromAsset(context.getAssets(),
									"fonts/" + templateMap.get("fontName"));
						} catch (Exception e) {
							tf = Typeface.SANS_SERIF;
						}
					}
				}
				etText.setTypeface(tf);
			}
			etText.setTextColor(Color.parseColor(templateMap.get("wordColor")));
			bg.setBackgroundColor(Color.parseColor(bgName));
		} else if ("1".equals(type)) {

			etText.setX(Float.parseFloat(templateMap.get("startX")) * side);
			etText.setY(Float.parseFloat(templateMap.get("startY")) * side
					+ bg.getY());
			etText.setHeight((int) (Float.parseFloat(templateMap.get("startH"))
					* side));
			etText.setWidth((int) (Float.parseFloat(templateMap.get("startW"))
					* side));
			etText.setTextColor(Color.parseColor(templateMap.get("wordColor")));
			etText.setHintTextColor(Color.parseColor(templateMap.get("wordColor")));	//hint color
			if (fontApplied) {
				Typeface tf = Typeface.SANS_SERIF;
				if (templateMap.get("fontName").isEmpty()) {

				} else {
					File fontDir = new File("fonts/"
							+ templateMap.get("fontName"));
					if (fontDir.exists()) {
						tf = Typeface.createFromAsset(context.getAssets(),
								"fonts/" + templateMap.get("fontName"));
					} else {
						try {
							tf = Typeface.createFromAsset(context.getAssets(),
									"fonts/" + templateMap.get("fontName"));
						} catch (Exception e) {
							tf = Typeface.SANS_SERIF;
						}
					}
				}
				etText.setTypeface(tf);
			}

			/**
			 * 判断资源是否存在
			 * */
			int resId = context.getResources().getIdentifier(
					"bg" + bgName + "_big", "drawable", context.getPackageName());

			if (resId != 0) {
				bg.setBackgroundResource(resId);
			} 

		}
		// Type 2: picBUrl is a URL; rongCuo has downloaded its picture into the picbig folder.
		if ("2".equals(type)) {

			etText.setX(Float.parseFloat(templateMap.get("startX")) * side);
			etText.setY(Float.parseFloat(templateMap.get("startY")) * side
					+ bg.getY());
			etText.setHeight((int) (Float.parseFloat(templateMap.get("startH"))
					* side));
			etText.setWidth((int) (Float.parseFloat(templateMap.get("startW"))
					* side));
			etText.setTextColor(Color.parseColor(templateMap.get("wordColor")));
			etText.setHintTextColor(Color.parseColor(templateMap.get("wordColor")));	//hint color
			if (fontApplied) {
				Typeface tf = Typeface.SANS_SERIF;
				if (templateMap.get("fontName").isEmpty()) {

				} else {
					File fontDir = new File("fonts/"
							+ templateMap.get("fontName"));
					if (fontDir.exists()) {
						tf = Typeface.createFromAsset(context.getAssets(),
								"fonts/" + templateMap.get("fontName"));
					} else {
						try {
							tf = Typeface.createFromAsset(context.getAssets(),
									"fonts/" + templateMap.get("fontName"));

						} catch (Exception e) {
							tf = Typeface.SANS_SERIF;
						}

					}
				}
				etText.setTypeface(tf);
			}

			// The big picture is fetched with no callback. A null result leaves the current
			// background in place.
			Bitmap bigPic = ReqInternet.loadImageFromUrl(bgName, null, FileManager.picBigDirName);
			if (bigPic != null) {
				bg.setBackground(new BitmapDrawable(context.getResources(), bigPic));
			}
		}

		// Runs for every type, after the text field has been placed. performClick then fires
		// whatever click listener bg has.
		changeShenSuo(etText, resizeHandle, context);
		bg.performClick();
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dp2px(Context context, float dpValue) {
		// Rounds half away from zero: with a density of 2.75, 10 dp gives 27.5 + 0.5 = 28 and -10
		// dp gives -28. A single formula would give -27 for the negative case.
		final float scale = context.getResources().getDisplayMetrics().density;

		if (dpValue < 0) {
			return -(int) (-dpValue * scale + 0.5f);
		} else {
			return (int) (dpValue * scale + 0.5f);
		}
	}

	/**
	 * 根据字符串资源id读取dip值并转换为像素值
	 * 
	 * @param context
	 *            上下文对象
	 * @param id
	 *            字符串资源id
	 * @return 像素值
	 */
	public static int getDimen(Context context, int id) {
		// The string resource must hold a number, optionally followed by "dip": "16dip" becomes 16
		// and is then scaled by dp2px. Any other suffix makes parseFloat throw.
		float fvalue = Float.parseFloat(context.getResources().getString(id)
				.replace("dip", ""));
		int ivalue = Tools.dp2px(context, fvalue);
		return ivalue;
	}

	/**
	 * Returns false for a null context or when there is no connected active network; otherwise it
	 * returns whether that network is reported as available.
	 */
	public static boolean getNetActiveState(Context context) {
		if (context != null) {
			ConnectivityManager connManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				return activeNetInfo.isAvailable();
			} else
				return false;
		} else
			return false;

	}

	/**
	 * Returns true as soon as any known network is in the CONNECTED state, whether or not it is
	 * the active one.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = mgr.getAllNetworkInfo();
		if (null != info) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so text sizes follow that setting.
		// Rounding works the same way as in dp2px.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		if (spValue < 0) {
			return -(int) (-spValue * fontScale + 0.5f);
		} else {
			return (int) (spValue * fontScale + 0.5f);
		}
	}

	public static void changeShenSuo(final EditText etText,
			final ImageView view, final Context context) {
		
		// post queues AttachBadgeTask on the EditText's UI thread, so it runs after the current
		// code, including setBackground's changes, has returned.
		etText.post(new AttachBadgeTask(etText, view, context));
	}

	/**
	 * 展示输入键盘
	 * 
	 * @param context
	 *            上下文
	 * @param etText
	 *            输入键盘的操作对象
	 * @param view
	 *            输入时显示的图标
	 */
	public static void showKeyBoard(Context context, EditText etText,
			ImageView view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(etText, InputMethodManager.SHOW_IMPLICIT);
		// Clears the hint while typing. hideKeyBoard restores it when the hint is still empty.
		etText.setHint("");
		etText.setBackgroundResource(R.drawable.et_bg1);
		etText.setCursorVisible(true);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏键盘
	 * 
	 * @param context
	 *            上下文对象
	 * @param etText
	 *            输入键盘的操作控件
	 * @param view
	 *            需要隐藏的图标
	 */
	@SuppressLint("NewApi") public static void hideKeyBoard(Context context, EditText etText,
			ImageView view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etText.getApplicationWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);
		etText.setBackground(null);
		etText.setCursorVisible(false);
		if (etText.getHint().length() == 0) {
			etText.setHint("戳我吖");
		}
		view.setVisibility(View.GONE);
	}

	/**
	 * This overload takes its arguments in a different order and does different work: it keeps the
	 * et_bg1 background and calls changeShenSuo again instead of hiding view.
	 */
	@SuppressLint("NewApi") public static void hideKeyBoard(Context context, ImageView view,
			EditText etText) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etText.getApplicationWindowToken(),
				InputMethodManager.HIDE_IMPLICIT_ONLY);

		etText.setBackgroundResource(R.drawable.et_bg1);

		if (etText.getHint().length() == 0) {
			etText.setHint("戳我吖");
		}
		etText.setCursorVisible(false);
		Tools.changeShenSuo(etText, view, context);

	}

	public static Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable must have a positive intrinsic size. Drawables that report -1, such as
		// plain colour drawables, make createBitmap throw.
		int width = drawable.getIntrinsicWidth(); // 取drawable的长宽
		int height = drawable.getIntrinsicHeight();
		// An opaque drawable uses RGB_565, which needs half the memory; any other drawable keeps
		// its alpha with ARGB_8888.
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config); // 建立对应bitmap
		Canvas canvas = new Canvas(bitmap); // 建立对应bitmap的画布
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas); // 把drawable内容画到画布中
		return bitmap;
	}

	/**
	 * 将数据写入私有文件
	 */
	public static void WriteSettings(Context context, String data, String uName) {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		try {
			// MODE_PRIVATE replaces any earlier contents of the file in the app's internal
			// storage. Errors are printed and never passed to the caller.
			fOut = context.openFileOutput(uName, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut);
			osw.write(data);
			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fOut != null) {
					fOut.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 从私有文件读取数据
	 */
	public static String ReadSettings(Context context, String uName) {
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		// Reads in 255-character chunks until end of file. It returns null if the file cannot be
		// opened or read.
		char[] inputBuffer = new char[255];
		String data = null;
		try {
			fIn = context.openFileInput(uName);
			isr = new InputStreamReader(fIn);
			StringBuilder read = new StringBuilder();
			int count;
			while ((count = isr.read(inputBuffer)) != -1) {
				read.append(inputBuffer, 0, count);
			}
			data = read.toString();
			// A toast is shown on both success and failure, so the caller must be on a thread with
			// a Looper.
			Toast.makeText(context, "Settings read", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Settings not read", Toast.LENGTH_SHORT)
					.show();
		} finally {
			try {
				if (isr != null) {
					isr.close();
				}
				if (fIn != null) {
					fIn.close();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * 程序退出
	 * 
	 * @param activity
	 */
	public static void exitBy2Click(Activity activity) {
		Timer tExit = null;
		// The first call only shows a prompt and schedules a ClearFlagTimerTask for 2000 ms later;
		// a second call while exitPending is still true finishes the activity and exits.
		if (exitPending == false) {
			exitPending = true; // 准备退出
			Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new ClearFlagTimerTask(), 2000);
		} else {
			activity.finish();
			System.exit(0);
		}
	}

	/**
	 * Both null values and the literal string "null" become empty strings: {a=null, b="null",
	 * c="x"} becomes a JSON object with a:"", b:"" and c:"x". A failed put skips only that entry.
	 */
	public static String map2Json(Map<String, String> map) {
		JSONObject jsonObject = new JSONObject();
		Iterator<Entry<String, String>> it = map.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, String> entry = it.next();

			try {
				String valueString = entry.getValue();
				if (valueString == null) {
					valueString = "";
				}

				if (valueString.equals("null")) {
					valueString = "";
				}

				jsonObject.put(entry.getKey(), valueString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonObject.toString();
	}
	
	
	/**
	 * Changes the given list in place and returns it, so the list must be mutable. Every entry's
	 * type must parse as an int, or parseInt throws.
	 */
	public static List<Map<String, String>> rongCuo(List<Map<String, String>> list,Context context){
		for(int i=0;i<list.size();i++){
			Map<String,String> map = list.get(i);
			if(Integer.parseInt(map.get("type"))==1){
				int resId;
				String bgName = map.get("picMUrl");
				 // A type-1 entry is kept only if both its "bg" + picMUrl + "_small" and its "bg"
				 // + picBUrl + "_big" drawables exist.
				 resId = context.getResources().getIdentifier(
						"bg" + bgName + "_small", "drawable", context.getPackageName());
				 if(resId==0){
					 resourceMissing = true;
				 }
				 bgName = map.get("picBUrl");
				 resId = context.getResources().getIdentifier(
							"bg" + bgName + "_big", "drawable", context.getPackageName());
				 if(resId==0){
					 
					 resourceMissing = true;
				 }
				
					
			}
			
			
			if(Integer.parseInt(map.get("type"))==2){
				
								
			// Type-2 entries are always kept. Their pictures are requested into the small and big
			// picture folders, and setBackground later reads the big one from there.
			ReqInternet.loadImageFromUrl(map.get("picMUrl"), new BitmapRecycleCallback(),FileManager.picSmallDirName);
			ReqInternet.loadImageFromUrl(map.get("picBUrl"), new BitmapRecycleCallback(),FileManager.picBigDirName);
				
			}
			if(resourceMissing==true){
				list.remove(i);
				// Stepping back after the remove keeps the next entry from being skipped: if entry
				// 0 is removed, i becomes -1, and the loop then checks the entry that has moved to
				// index 0.
				i--;
				resourceMissing = false;
			}
			
		}
		
		return list;
	}


	public static void showFontsDialog(Context context,String fontPath){
		
		
		// The context must be able to show a dialog, such as an Activity. Only the negative button
		// receives fontPath, through FontDownloadClickListener.
		new AlertDialog.Builder(context).setTitle("下载提示").setMessage("该字体不存在，是否下载？")
		.setNegativeButton("下载体验", new FontDownloadClickListener(context,fontPath))
		.setPositiveButton("稍后体验", new CancelDialogClickListener())
		.create().show();
	}
}
