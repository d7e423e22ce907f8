package brabelix.adapter;

import android.widget.ImageView;

/**
 * Kept in the row view's tag, so a recycled row skips findViewById.
 */
class GridItemHolder {
	ImageView image;
}
