// Stand-in for uCrop (com.yalantis.ucrop, not served by Maven Central): the crop callback the app implements.
package com.yalantis.ucrop.callback;

import android.net.Uri;

/** Told once a crop has been written (its output and the cut rectangle) or has failed. */
public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
