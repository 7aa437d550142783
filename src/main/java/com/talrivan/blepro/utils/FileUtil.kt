package com.talrivan.blepro.utils

import java.io.File

/** File helpers of the BLE library's utils. */
object FileUtil {
    /** Creates the missing parent folders of [path], so that the file itself can be created. */
    @JvmStatic
    fun createParentDirFile(path: String): Boolean {
        val parent = File(path).parentFile ?: return false
        return parent.exists() || parent.mkdirs()
    }
}
