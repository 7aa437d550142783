/*
 * Applies its settings to whichever external OES texture is bound on the current GL context when
 * invoke runs, so the caller binds the texture first and calls from that context's thread.
 */
package app.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import gles.GlUtil;

/** Sets up the bound external OES texture of a new GlTexture: filtering and edge clamping. */
public final class TextureAction {
    public final GlTexture texture;
    public final int kind;

    public TextureAction(GlTexture texture, int kind) {
        this.texture = texture;
        this.kind = kind;
    }

    public void invoke() {
        int target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        // Nearest filtering when the image is shrunk, linear when it is enlarged; clamping on both
        // axes keeps edge samples from wrapping around.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.check("glTexParameter");
    }
}
