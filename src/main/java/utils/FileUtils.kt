package utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.media.MediaScannerConnection
import com.talrivan.cgm.MainApplication
import java.io.FileOutputStream

/** File helpers of the diary and profile screens (the photos they take). */
object FileUtils {
    /** Hands the photo at [path] to the media scanner, so galleries list it. */
    fun scanMedia(path: String) {
        MediaScannerConnection.scanFile(MainApplication.instance, arrayOf(path), null, null)
    }

    /**
     * Turns the camera photo at [path] upright by its EXIF orientation and rewrites it in place
     * as a JPEG, so the crop screen shows it the right way up.
     */
    @JvmStatic
    fun processImage(path: String) {
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        val upright = if (degrees == 0f) bitmap
        else Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)
        FileOutputStream(path).use { upright.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
