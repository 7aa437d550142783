package provider

import android.net.Uri

/** Takes the link Uri of the content being built. */
interface UriSetter {
    fun setUri(obj: Uri?)
}
