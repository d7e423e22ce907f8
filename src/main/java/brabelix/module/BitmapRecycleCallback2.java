package brabelix.module;

import android.graphics.Bitmap;

class BitmapRecycleCallback2 implements ReqInternet.InternetCallback {
    @Override
    public void loaded(int dataType, String faileInfo, Object object) {
        if (object == null) {
            Tools.resourceMissing = true;
        } else {
            ((Bitmap) object).recycle();
        }
    }
}
