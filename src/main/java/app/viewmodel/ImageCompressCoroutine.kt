/*
 * Coroutine body that shrinks an image file below a size cap and uploads the result. It first
 * reads only the bounds, picks a power-of-two sample size, and decodes the image. It then
 * re-encodes the image as JPEG at falling quality, writes it to a temp file and hands that file to
 * RemoteDataSource with a ResponseHandler2 over the repository.
 */
package app.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.talrivan.blepro.utils.TalrivanBleLog
import com.talrivan.cgm.retrofit.RemoteDataSource
import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 压缩  并且上传到服务器上
 */
class ImageCompressCoroutine(
    val mainViewModel: MainViewModel,
    val imageFile: File
) : suspend (CoroutineScope) -> Unit {


    override suspend fun invoke(scope: CoroutineScope) {
        val userStorage = mainViewModel.repository
        // Compress the image file
        val options = BitmapFactory.Options()
        // 设置为true，表示只获取图片的边界信息，不实际加载图片到内存中
        options.inJustDecodeBounds = true
        // 参数true表示只获取图片信息
        BitmapFactory.decodeFile(imageFile.absolutePath, options)

        var width = options.outWidth
        var height = options.outHeight
        var sampleSize = 1

        // Halves both sides until neither half would stay at or above 5000 px; for 12000x8000 one
        // pass gives 6000x4000 and sampleSize 2, then 3000 is below 5000 and the loop stops.
        while (width / 2 >= 5000 || height / 2 >= 5000) {
            width /= 2
            height /= 2
            sampleSize *= 2
        }
        options.inSampleSize = sampleSize
        options.inJustDecodeBounds = false
        // Throws if the file cannot be decoded, because decodeFile then returns null.
        val bitmap = BitmapFactory.decodeFile(imageFile.absolutePath, options)!!

        // Compress the bitmap to JPEG format
        val outputStream = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        // If the file is still too big, repeatedly compress it
        while (outputStream.size() > 5000 * 1024 && quality > 0) {
            TalrivanBleLog.e("==outputStream==${outputStream.size()}======")
            outputStream.reset()
            // Quality steps 100, 90 and so on down to 0; the loop stops once the bytes fit in 5000
            // KiB or quality reaches 0, even if the image is still larger.
            quality -= 10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        }
        TalrivanBleLog.e("==outputStream=2=${outputStream.size()}======")
        val compressedFile = File.createTempFile("compressed", ".jpg")
        FileOutputStream(compressedFile).use { it.write(outputStream.toByteArray()) }

        // Upload the compressed file

        RemoteDataSource.uploadImage(
            compressedFile,
            ResponseHandler2(userStorage, 14)
        )

    }
}
