// Stand-in for uCrop (com.yalantis.ucrop, not served by Maven Central): loads the source image,
// rotates it, and cuts the centred frame of the target aspect ratio into the output Uri.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.widget.ImageView;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** The image being cropped: the crop frame is the largest centred rectangle of the target ratio. */
public class GestureCropImageView extends ImageView {
    private Bitmap source;
    private Uri outputUri;
    private float angle;
    private float targetAspectRatio;
    private boolean rotateEnabled = true;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** Loads the image at inputUri; the crop is later written to outputUri. */
    public void setImageUri(Uri inputUri, Uri outputUri) throws IOException {
        this.outputUri = outputUri;
        try (InputStream in = getContext().getContentResolver().openInputStream(inputUri)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) throw new IOException("Cannot decode " + inputUri);
        angle = 0f;
        show();
    }

    public boolean isRotateEnabled() { return rotateEnabled; }

    /** Whether a two-finger gesture may rotate the image; the buttons rotate it either way. */
    public void setRotateEnabled(boolean rotateEnabled) { this.rotateEnabled = rotateEnabled; }

    public float getTargetAspectRatio() { return targetAspectRatio; }

    /** Width / height of the crop frame; 0 keeps the image's own ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) { this.targetAspectRatio = targetAspectRatio; }

    /** Turns the image by deltaAngle degrees, clockwise. */
    public void postRotate(float deltaAngle) {
        angle = (angle + deltaAngle) % 360f;
        show();
    }

    /** Cuts the crop frame out of the rotated image and writes it to the output Uri. */
    public void cropAndSaveImage(Bitmap.CompressFormat format, int quality, BitmapCropCallback callback) {
        try {
            if (source == null) throw new IllegalStateException("No image loaded");
            Bitmap rotated = rotated();
            int width = rotated.getWidth();
            int height = rotated.getHeight();
            if (targetAspectRatio > 0f) {
                if (width > height * targetAspectRatio) width = Math.round(height * targetAspectRatio);
                else height = Math.round(width / targetAspectRatio);
            }
            int offsetX = (rotated.getWidth() - width) / 2;
            int offsetY = (rotated.getHeight() - height) / 2;
            Bitmap cropped = Bitmap.createBitmap(rotated, offsetX, offsetY, width, height);
            try (OutputStream out = getContext().getContentResolver().openOutputStream(outputUri)) {
                if (out == null || !cropped.compress(format, quality, out)) {
                    throw new IOException("Cannot write " + outputUri);
                }
            }
            callback.onBitmapCropped(outputUri, offsetX, offsetY, width, height);
        } catch (Exception e) {
            callback.onCropFailure(e);
        }
    }

    private Bitmap rotated() {
        if (angle == 0f) return source;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    private void show() {
        setImageBitmap(rotated());
    }
}
