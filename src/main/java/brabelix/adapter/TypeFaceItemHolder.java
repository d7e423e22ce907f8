package brabelix.adapter;

import android.widget.ImageView;

/**
 * Kept in the row view's tag, so a recycled row skips findViewById.
 */
class TypeFaceItemHolder {
	ImageView image;
	/** The preview that the cell shows now; a download for another one is dropped. */
	String url;
}
