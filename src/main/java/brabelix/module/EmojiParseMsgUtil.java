/*
 * Converts between [e]name[/e] markup and emoji. convetToHtml turns each tag into an ImageSpan
 * holding the drawable named emoji_name. convertToMsg runs that on plain text, replaces every span
 * whose source contains "emoji" with the characters that convertUnicode decodes from the hex code
 * points in its name, then drops all spans so that only a string is left. A tag with no matching
 * drawable stays in the text as literal markup.
 */
package brabelix.module;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.melvabex.brabelix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji 表情解析
 */
public class EmojiParseMsgUtil {

    /**
     * 把表情转换为Emoji的Unicode编码
     *
     * @param s
     * @return
     */
    public static String convertToMsg(CharSequence s) {
        // the running screen's context: an activity made with new has none
        SpannableStringBuilder result = convetToHtml(s.toString(),
                VersionOp.activity);
        // Spans are collected before any replacement. Each span's start and end are read fresh
        // inside the loop, because every replace shortens the text and shifts the spans after it.
        ImageSpan[] spans = result.getSpans(0, s.length(), ImageSpan.class);
        int count = spans.length;
        for (int i = 0; i < count; i++) {
            ImageSpan span = spans[i];
            String imageUrl = span.getSource();
            int start = result.getSpanStart(span);
            int end = result.getSpanEnd(span);
            if (imageUrl.contains("emoji")) {
                result.replace(start, end, convertUnicode(imageUrl));
            }
        }
        result.clearSpans();

        return result.toString();
    }

    public static String convertUnicode(String value) {
        // Drops everything up to the first underscore; for example emoji_abcd leaves abcd, which
        // is then parsed as hexadecimal.
        value = value.substring(value.indexOf("_") + 1);
        String unicodeStr = "";
        // A value of six or more characters, such as abcd_ef01, is split on the underscore into
        // two hex code points. Each is turned into one or two chars by Character.toChars, and the
        // results are concatenated in order.
        if (value.length() >= 6) {//由两个以"_"分隔的码点组成
            String[] temp = value.split("_");
            char[] h = Character.toChars(Integer.parseInt(temp[0], 16));
            char[] l = Character.toChars(Integer.parseInt(temp[1], 16));
            char[] unicode = new char[h.length + l.length];
            for (int i = 0; i < h.length; i++) {
                unicode[i] = h[i];
            }
            for (int i = h.length; i < unicode.length; i++) {
                unicode[i] = l[i - h.length];
            }
            unicodeStr = new String(unicode);
        } else {//单个码点
            int code = Integer.parseInt(value, 16);
            unicodeStr = new String(Character.toChars(code));
        }
        return unicodeStr;
    }

    /**
     * 把[e]...[/e]标记转换为Emoji图片
     *
     * @param str
     * @param context
     * @return
     */
    public static SpannableStringBuilder convetToHtml(String str, Context context) {
        if (str == null) {
            str = "";
        }
        // The reluctant .*? makes each [e]...[/e] pair match on its own, so [e]a[/e][e]b[/e] gives
        // two matches rather than one.
        Pattern pattern = Pattern.compile("\\[e\\](.*?)\\[/e\\]");
        Resources res = context.getResources();
        Matcher matcher = pattern.matcher(str);
        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        int diff = 0;
        int emojiSize = (int) context.getResources().getDimension(R.dimen.dp_18);
        while (matcher.find()) {
            diff += matcher.end() - matcher.start();
        }
        String tmp = "";

        // reset rewinds the matcher after the counting pass so that the second loop starts again
        // from the beginning of the text.
        matcher.reset();
        while (matcher.find()) {
            tmp = matcher.group();
            try {
                // The text between the tags becomes the drawable name, so [e]abc[/e] looks up
                // emoji_abc; getIdentifier returns 0 when no such drawable exists.
                String gifName = "emoji_" + tmp.substring(tmp.indexOf("]") + 1, tmp.lastIndexOf("["));
                int emID = res.getIdentifier(gifName, "drawable", context.getPackageName());
                if (emID != 0) {
                    Bitmap bt = BitmapFactory.decodeResource(context.getResources(), emID, Tools.getBitmapOpt());
                    BitmapDrawable drawable = new BitmapDrawable(bt);
                    drawable.setBounds(0, 0, emojiSize, emojiSize);// 设置表情图片的显示大小
                    ImageSpan span = new ImageSpan(drawable, gifName, ImageSpan.ALIGN_BASELINE);
                    // The span covers the whole tag, so the markup text stays underneath it and
                    // convertToMsg can replace exactly that range.
                    sb.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                StringManager.reportError("解析Emoji出错", e);
                // The first failure is reported once and ends the loop, leaving the remaining tags
                // as plain text.
                break;
            }
        }
        return sb;
    }
}
