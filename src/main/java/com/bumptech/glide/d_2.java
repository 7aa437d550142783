package com.bumptech.glide;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast helper (it lives under this package because the app's files call it here; it is
 * not part of Glide). K shows a short toast with the message.
 */
public final class d_2 {
    private d_2() {
    }

    public static void K(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
