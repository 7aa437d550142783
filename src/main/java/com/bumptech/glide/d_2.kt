package com.bumptech.glide

import android.content.Context
import android.widget.Toast

/**
 * The app's toast helper (it lives under this package name in the first commit's callers).
 */
object d_2 {
    @JvmStatic
    fun K(context: Context, message: CharSequence?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
