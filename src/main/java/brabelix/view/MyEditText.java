/*
 * Fits the text size of an EditText to its box: updateText picks the widest line, and
 * fitTextToView bisects one size against the view's height and another against its width, then
 * applies the smaller of the two in pixels. Text, width and focus changes each trigger a refit.
 * textSize, maxTextSize and paint persist across calls, so each search starts from the last
 * result.
 */
package brabelix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

import com.melvabex.brabelix.R;

@SuppressLint("NewApi")
public class MyEditText extends EditText {
	/**
	 * 计算中的文字大小
	 */
	private float textSize;
	/**
	 * 按宽度算出的文字大小
	 */
	private float currentTextSize;
	/**
	 * 按高度算出的最大文字大小
	 */
	private float maxTextSize = 400;

	/**
	 * 最大行数
	 */
	private int maxLines = 100;

	/**
	 * 用来测量文字的画笔
	 */
	private Paint paint;

	/**
	 * 最小的文字大小
	 */
	private float minTextSize;
	/**
	 * 被分隔的字符串数组
	 */
	private String[] lines;

	/**
	 * Leaves paint null and textSize 0; updateText creates the paint on first use, and with
	 * textSize 0 the height loop in fitTextToView breaks at once because both its branches need
	 * textSize > 0.
	 */
	public MyEditText(Context context) {
		super(context);
	}

	public MyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (paint == null) {
			paint = new Paint();
		}
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.MyEditText, defStyle, 0);

		// The minTextSize attribute, returned in pixels, defaulting to 10 when unset.
		minTextSize = array.getDimension(R.styleable.MyEditText_minTextSize, 10);
		array.recycle();
		// Get the current text size
		textSize = this.getTextSize();
	}

	public MyEditText(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.MyTextViewStyle);
	}

	public void setMinTextSize(float minTextSize) {
		this.minTextSize = minTextSize;

	}

	/**
	 * 根据控件大小自适应文字大小
	 * 
	 * @param text
	 *            要适配的文字
	 * @param textWidth
	 *            宽度
	 * @param textHeight
	 *            高度
	 */
	@SuppressLint("NewApi")
	private void fitTextToView(String text, int textWidth, int textHeight) {
		if (textWidth <= 0)
			return;
		if (text == null || text.length() == 0)
			return;
		// The width target comes from getWidth(), not from textWidth, which is only checked for
		// being positive.
		int targetWidth = this.getWidth();
		paint.set(this.getPaint());
		// 二分查找使文字总高度适合控件高度的字号
		float max_ = 400;
		float min_ = 0;
		do {
			paint.setTextSize(maxTextSize);
			// Bisects textSize between min_ and max_ until the estimated height lands in a 50 px
			// band; e.g. textHeight 600, top 20, two lines, spacing extra 0 and multiplier 1 need
			// 2*ts + 12 between 410 and 460, i.e. ts from 199 to 224.
			if (textSize * (this.getLineCount())
					+ (this.getLineSpacingExtra() + this.getLineSpacingMultiplier())
					* (this.getLineCount()) + 10 > (textHeight - 100)
					- this.getTop() * 2 && textSize > 0) {
				max_ = textSize;
				textSize = (max_ + min_) / 2;
			} else if (textSize * this.getLineCount()
					+ (this.getLineSpacingExtra() + this.getLineSpacingMultiplier())
					* (this.getLineCount()) + 10 < (textHeight - 150)
					- this.getTop() * 2
					&& textSize < 400 && textSize > 0) {
				min_ = textSize;
				textSize = (max_ + min_) / 2;
			} else {
				break;
			}
		} while (true);
		// Only a positive height result becomes the cap kept in maxTextSize.
		if (textSize > 0) {
			maxTextSize = textSize;
		}
		// 二分查找使最长一行适合控件宽度的字号
		max_ = 400;
		min_ = 0;
		do {
			currentTextSize = textSize;
			paint.setTextSize(textSize);
			// Stops once the measured line width is between targetWidth - 25 and targetWidth - 10;
			// for a 500 px view that is 475 to 490 px.
			if (paint.measureText(text) > targetWidth - 10) {
				max_ = textSize;
				textSize = (max_ + min_) / 2;
			} else if (paint.measureText(text) < targetWidth - 25
					&& textSize < 400) {
				min_ = textSize;
				textSize = (max_ + min_) / 2;
			} else {
				break;
			}
		} while (true);
		currentTextSize = textSize;

		// The smaller size wins, e.g. a width result of 80 with a height cap of 60 gives 60; a cap
		// of 0 leaves the width result.
		if (currentTextSize > maxTextSize && maxTextSize != 0) {
			textSize = maxTextSize;
		} else {
			textSize = currentTextSize;
		}

		if (text.length() == 0) {
			textSize = 38;
		}
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	// 找出最长的一行，并据此调整文字大小
	private void updateText(String text, int width, int height) {
		if (paint == null) {
			paint = new Paint();
		}
		// Empty text is measured as a fixed placeholder string so a size is still fitted.
		if (text.length() == 0) {
			text = "\u6233\u6211\u5416";
		}

		int position = 0, longestLineLength = 0, candidate;
		if (text != null) {
			lines = text.split("\n|\r\n|\r");
		} else
			return;
		for (int i = 0; i < lines.length; i++) {
			candidate = (int) paint.measureText(lines[i]);
			if (candidate > longestLineLength) {
				position = i;
				longestLineLength = candidate;
			}
		}
		fitTextToView(lines[position], width, height);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		updateText(text.toString(), getWidth(), getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Height-only changes do not refit.
		if (w != oldw)
			updateText(getText().toString(), w, h);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateText(getText().toString(), getWidth(), getHeight());
	}
}
