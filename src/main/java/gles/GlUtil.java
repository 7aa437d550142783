package gles;

import android.opengl.GLES20;

/** GL error check after a call: throws with the operation's name when GL reports an error. */
public final class GlUtil {
    public static void check(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            throw new RuntimeException(op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
