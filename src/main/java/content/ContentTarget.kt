package content

import android.os.Bundle
import provider.UriSetter

/** Builder side of a ContentInfo wrapper: sets the link Uri, flags and extras, then builds. */
interface ContentTarget : UriSetter {
    fun setFlags(obj: Int)
    fun setExtras(obj: Bundle?)
    fun build(): ContentWrapper
}
