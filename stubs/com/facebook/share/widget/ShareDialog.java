// Stand-in for the Facebook SDK's share dialog: there is no Facebook app or service here, so
// show() logs what it would share (the photo count and each bitmap's size).
package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    public static final String TAG = "ShareDialog";

    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
    }

    public void show(SharePhotoContent content, Mode mode) {
        final StringBuilder message = new StringBuilder("share " + content.getPhotos().size() + " photo(s)");
        for (SharePhoto photo : content.getPhotos()) {
            final Bitmap bitmap = photo.getBitmap();
            message.append(bitmap == null ? " no bitmap" : " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        Log.i(TAG, message + " " + mode);
    }
}
