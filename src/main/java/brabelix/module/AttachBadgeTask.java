/*
 * Positions the badge so its centre lands on the bottom-right corner of the edit text, using both
 * views' current positions and measured sizes.
 */
package brabelix.module;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvabex.brabelix.R;

class AttachBadgeTask implements Runnable {
	private final EditText editText;
	private final ImageView badge;
	private final Context context;
	AttachBadgeTask(EditText editText,ImageView badge,Context context){
		this.editText=editText;this.badge=badge;this.context=context;
	}
	@Override
	public void run() {
		int edX=(int) editText.getX();
		int edY=(int) editText.getY();
		int edWidth=editText.getMeasuredWidth();
		int edHeight=editText.getMeasuredHeight();
		// Half the badge size is the offset, e.g. an edit text at x=100 with width 200 and a badge
		// 40 wide gives badge x = 100+200-20 = 280.
		int vw=badge.getMeasuredWidth()/2;
		int vh=badge.getMeasuredHeight()/2;
		// A zero half-size means the badge has no measured size yet, so a fixed dimen offset
		// converted by Tools.dp2px is used instead.
		if(vw!=0&&vh!=0){
			badge.setX(edX+edWidth-vw);
			badge.setY(edY+edHeight-vh);
		}else{
			badge.setX(edX+edWidth-Tools.dp2px(context,Tools.getDimen(context,R.dimen.dp_5)));
			badge.setY(edY+edHeight-Tools.dp2px(context,Tools.getDimen(context,R.dimen.dp_5)));
		}
	}
}
