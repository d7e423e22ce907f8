package brabelix.fragment;

import brabelix.module.ReqInternet;

/**
 * Receives downloads that ChooseTypeFaceFragment starts for font previews. It only holds the
 * fragment, and loaded does nothing with its arguments.
 */
class TypeFaceImageLoadCallback implements ReqInternet.InternetCallback {
    final ChooseTypeFaceFragment fragment;

    TypeFaceImageLoadCallback(ChooseTypeFaceFragment chooseTypeFaceFragment) {
        fragment = chooseTypeFaceFragment;
    }

    @Override
    public void loaded(int flag, String url, Object bmp) {

    }

}
