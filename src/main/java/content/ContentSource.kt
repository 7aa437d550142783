package content

import android.content.ClipData
import android.view.ContentInfo

/** Read side of a ContentInfo wrapper: the platform object and its clip, source and flags. */
interface ContentSource {
    fun getContent(): ContentInfo?
    fun getClip(): ClipData?
    fun getSource(): Int
    fun getFlags(): Int
}
