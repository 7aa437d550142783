/*
 * Static entry points for building a platform ContentInfo step by step: createBuilder starts a
 * builder from a clip and its source, and each setter fills one optional field of that same
 * builder.
 */
package content

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo

/** Builds platform ContentInfo objects (API 31). */
object ContentInfoHelper {
    @JvmStatic
    fun createBuilder(clipData: ClipData, source: Int): ContentInfo.Builder = ContentInfo.Builder(clipData, source)

    @JvmStatic
    fun setLinkUri(builder: ContentInfo.Builder, uri: Uri?) {
        builder.setLinkUri(uri)
    }

    @JvmStatic
    fun setFlags(builder: ContentInfo.Builder, flags: Int) {
        builder.setFlags(flags)
    }

    @JvmStatic
    fun setExtras(builder: ContentInfo.Builder, extras: Bundle?) {
        builder.setExtras(extras)
    }
}
