/*
 * Hosts the text-over-image editor: a square background image, a draggable and resizable
 * MyEditText over it, and a two-page ViewPager of background and font pickers switched by two
 * image buttons. Package-private views and touch fields are read and written directly by the
 * listener classes, and the picker fragments are given messageHandler, whose messages update the
 * background, typeface and currentWord. onCreate must run first, since every listener and
 * setSelector depends on the views and lists it builds. onResume also drives a rating prompt
 * counted in shared storage.
 */
package com.melvabex.brabelix;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import brabelix.adapter.MyFragmentAdapter;
import brabelix.fragment.ChooseBackgroundFragment;
import brabelix.fragment.ChooseTypeFaceFragment;
import brabelix.module.FileManager;
import brabelix.module.StringManager;
import brabelix.module.Tools;
import brabelix.module.VersionOp;
import brabelix.view.MyEditText;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MainActivity extends FragmentActivity {
	MyEditText editText;
	RelativeLayout screenshotLayout;

	/**
	 * 背景图片和拉伸手柄
	 */
	ImageView backgroundView, resizeHandle;

	/**
	 * Last map received by messageHandler, from either a background or a font message.
	 */
	Map<String, String> currentWord;

	private HorizontalScrollView chooseScroll;
	private ViewPager viewPager;
	private Button resetButton, saveButton;
	private String fontPath;
	private IWXAPI wxApi;
	private List<Map<String, String>> backgroundList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> typefaceList = new ArrayList<Map<String, String>>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup typeGroup;
	private ImageView typeIcon;
	/**
	 * touchMoveX/Y are written by EditTextTouchListener in box-relative coordinates and by
	 * ScaleTouchListener in raw screen coordinates; each listener sets them on its own down or
	 * move before reading them.
	 */
	float touchDownX, touchDownY, touchMoveY, touchMoveX;
	private float lastX, lastY;
	/**
	 * 编辑框在屏幕上的位置
	 */
	int editTextLeft, editTextTop, editTextRight, editTextBottom;
	private int previousIndex;
	/**
	 * 背景图片的布局参数
	 */
	private ViewGroup.LayoutParams imageParams;
	/**
	 * 屏幕宽度
	 */
	public int screenWidth;

	private int[] imageResIds = { R.drawable.bg_sel, R.drawable.type_nor };
	private List<ImageButton> chooseButtons;
	private int buttonHeight = 170;
	private LinearLayout chooseContainer;
	int selectorIndex = 0;
	/**
	 * Set by EditTextTouchListener during a drag; true means the last move went 2 px or more
	 * vertically, so the release is not treated as a tap.
	 */
	boolean clickable = false;
	int backgroundType = 1;// 0为预设背景，否则为1

	/**
	 * 处理碎片发来的背景和字体消息
	 */
	public Handler messageHandler = new MessageHandler(this);

	private String savedText;

	/**
	 * 向微信注册
	 */
	public void regToWX() {
		wxApi = WXAPIFactory.createWXAPI(this, StringManager.wxAppId, false);
		wxApi.registerApp(StringManager.wxAppId);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must precede setContentView, and setContentView must precede every
		// findViewById below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 初始化友盟信息
		MobclickAgent.updateOnlineConfig(this);
		// 向微信注册
		regToWX();

		VersionOp.autoUpdate(this);// 更新操作

		// typeGroup must exist before initRadioButtons adds its buttons.
		typeGroup = new RadioGroup(this);

		MobclickAgent.onEvent(this, "intoApp");
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// 宽度
		screenWidth = displayMetrics.widthPixels;
		resetButton = (Button) findViewById(R.id.btn_reset_bw_title);
		saveButton = (Button) findViewById(R.id.btn_save_bw_title);
		editText = (MyEditText) findViewById(R.id.et_con_screenshots_bw);
		backgroundView = (ImageView) findViewById(R.id.iv_background_screenshots_bw);
		chooseScroll = (HorizontalScrollView) findViewById(R.id.hsv_choose_bw);
		viewPager = (ViewPager) findViewById(R.id.vp_choose_bw);
		chooseContainer = (LinearLayout) findViewById(R.id.ll_choose_bw);
		screenshotLayout = (RelativeLayout) findViewById(R.id.bw_screenshots);
		resizeHandle = (ImageView) findViewById(R.id.shensuo);
		imageParams = backgroundView.getLayoutParams();
		// The background is forced to a square as wide as the screen.
		imageParams.height = screenWidth;
		imageParams.width = screenWidth;
		backgroundView.setLayoutParams(imageParams);

		editText.setOnTouchListener(new EditTextTouchListener(this));
		backgroundView.setOnClickListener(new ShowEditClickListener(this));
		resizeHandle.setOnTouchListener(new ScaleTouchListener(this));
		resetButton.setOnClickListener(new ClearTextClickListener(this));
		saveButton.setOnClickListener(new SavePicClickListener(this));
		// Order matters: initFragments fills fragments before the adapter is built, and
		// initChooseButtons fills chooseButtons before setSelector(0) reads entries 0 and 1.
		initFragments();
		initRadioButtons();
		initChooseButtons();
		setSelector(0);
		MyFragmentAdapter adapter = new MyFragmentAdapter(
				getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new SelectorPageListener(this));

	}

	/**
	 * 初始化背景和字体两个碎片
	 */
	void initFragments() {
		// The order of adding sets the page indices: 0 is the background picker and 1 the font
		// picker, matching setSelector. Both fragments receive the shared lists and
		// messageHandler.
		ChooseBackgroundFragment fragment = new ChooseBackgroundFragment(
				messageHandler, backgroundList, this, screenWidth);
		ChooseTypeFaceFragment typeFaceFragment = new ChooseTypeFaceFragment(
				messageHandler, typefaceList, this, screenWidth);
		fragments.add(fragment);
		fragments.add(typeFaceFragment);
	}

	void initRadioButtons() {
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int width = screenWidth / 2;
		for (int i = 0; i < imageResIds.length; ++i) {
			RadioButton radioButton = new RadioButton(this);
			radioButton.setText(imageResIds[i]);
			radioButton.setTextSize(17);
			radioButton.setWidth(width);
			radioButton.setHeight(buttonHeight);
			radioButton.setGravity(Gravity.CENTER);
			typeGroup.addView(radioButton);
		}
	}

	@SuppressLint("NewApi")
	void initChooseButtons() {
		chooseButtons = new ArrayList<ImageButton>();
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int width = screenWidth / 2;
		for (int i = 0; i < imageResIds.length; ++i) {

			ImageButton imageButton = new ImageButton(this);
			imageButton.setImageResource(imageResIds[i]);
			// Each button fills half the screen less its two dp_35 side margins; e.g. a 1080 px
			// screen with dp_35 at 105 px gives 540 - 210 = 330 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					width - Tools.getDimen(this, R.dimen.dp_35)
							- Tools.getDimen(this, R.dimen.dp_35), Tools
							.getDimen(this, R.dimen.dp_46));
			layoutParams.setMargins(Tools.getDimen(this, R.dimen.dp_35),
					Tools.getDimen(this, R.dimen.dp_5), Tools.getDimen(this,
							R.dimen.dp_35), Tools.getDimen(this,
							R.dimen.dp_6));
			layoutParams.gravity = Gravity.CENTER;
			imageButton.setLayoutParams(layoutParams);
			imageButton.setScaleType(ScaleType.CENTER_CROP);
			// The view id is the button's index, 0 or 1, the same index setSelector takes.
			imageButton.setId(i);
			imageButton.setBackground(null);
			imageButton.setOnClickListener(new SelectorClickListener(this));
			chooseButtons.add(imageButton);
			chooseContainer.addView(imageButton, layoutParams);
		}
	}

	/**
	 * 扩大编辑框的范围，相对于上面的图片尺寸
	 * 
	 * @param dx
	 * @param dy
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void scaleET(int dx, int dy) {
		// Adds the drag deltas to the current size, then clamps: width to at least screenWidth/10,
		// height to at least screenWidth/15 and at most the space down to the background's bottom;
		// width has no upper bound.
		int width = editText.getWidth() + dx;
		int height = editText.getHeight() + dy;

		if (width < this.screenWidth / 10) {
			editText.setWidth(this.screenWidth / 10);

		} else
			editText.setWidth(width);

		if (height < this.screenWidth / 15) {
			editText.setHeight(this.screenWidth / 15);
		} else {
			// E.g. background y 100 and height 1080, box y 900 and requested height 400: 1300 >
			// 1180, so the height becomes 280.
			if (editText.getY() + height > backgroundView.getY()
					+ backgroundView.getHeight()) {
				editText.setHeight((int) (backgroundView.getY()
						+ backgroundView.getHeight() - editText.getY()));
			} else
				editText.setHeight(height);
		}

		Tools.changeShenSuo(editText, resizeHandle, this);
	}

	@SuppressLint("NewApi")
	public void setSelector(int index) {
		// Swaps the selected and normal images of the two buttons and shows the matching page; any
		// index other than 0 or 1 changes nothing.
		if (index == 0) {
			chooseButtons.get(0).setImageResource(R.drawable.bg_sel);
			chooseButtons.get(1).setImageResource(R.drawable.type_nor);
			viewPager.setCurrentItem(0);
		} else if (index == 1) {
			chooseButtons.get(1).setImageResource(R.drawable.type_sel);
			chooseButtons.get(0).setImageResource(R.drawable.bg_nor);
			viewPager.setCurrentItem(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// FileManager keeps the interval under "appraise" and the launch counter under "nowTime";
		// a missing or empty interval, or an interval of 0, skips the prompt.
		String appraiseStr = (String) FileManager.loadShared(this, "appraise",
				"appraise");// 评价间隔数值

		if (appraiseStr == null || "".equals(appraiseStr)) {
			;
		} else {
			// A non-numeric stored value makes Integer.parseInt throw NumberFormatException.
			int appraise = Integer.parseInt(appraiseStr);// 提取评价间隔数值
			if (appraise == 0) {// 如果为0，则不评价

			} else {

				String nowTimeStr = (String) FileManager.loadShared(this,
						"appraise", "nowTime");
				if (nowTimeStr == null || "".equals(nowTimeStr)) {// 记录当前启动数是空的，则初始化

					FileManager.saveShared(this, "appraise", "nowTime", "1");
				} else {
					int nowTime = Integer.parseInt(nowTimeStr);
					// The prompt shows when the counter is a multiple of the interval, and the
					// counter goes back to "1"; e.g. interval 3 with counter "6" shows it, counter
					// "4" does not.
					if (nowTime % appraise == 0) {
						FileManager.saveShared(this, "appraise", "nowTime", "1");
						AlertDialog dialog = new AlertDialog.Builder(this)
								.setMessage(
										"我知道求鼓励是一件很烦的事情，可是我们真的非常需要你的支持，求赞...")
								.setNegativeButton("残忍拒绝",
										new AppraiseRejectListener(this))
								.setPositiveButton("给五星好评",
										new AppraiseClickListener(this))
								.create();
						dialog.show();
					}
				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// super.onKeyDown is never called and false is returned for every key, so the back
			// key's only handling here is Tools.exitBy2Click.
			Tools.exitBy2Click(this);
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void startActivity(Intent intent) {
		// The transition override must come right after the super call to apply to this launch.
		super.startActivity(intent);
		// 添加一个动画
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void finish() {
		super.finish();
		// Leaving slides the opposite way to entering.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

}
