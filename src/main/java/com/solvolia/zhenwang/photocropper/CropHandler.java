/*
 * Callbacks a photo-crop flow uses to get its settings and host activity, and to report a cropped
 * Uri, a cancel or a failure.
 */
package com.solvolia.zhenwang.photocropper;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {
    public void onPhotoCropped(Uri uri);

    public void onCropCancel();

    public void onCropFailed(String message);

    public CropParams getCropParams();

    public Activity getContext();
}
