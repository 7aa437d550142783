/*
 * Wraps a GL texture name with an integer type tag and matches texture specs against it. Passing
 * null to the Integer constructor generates a new name and sets it up while it is bound on unit 0;
 * either way, that constructor sets type to 0.
 */
package app.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import gles.GlUtil;
import matching.TextureMatcher;
import matching.TextureSpec;

public final class GlTexture implements TextureMatcher {
  public final int type;
  public final int id;

  public GlTexture(int id, int type) {
    this.type = type;
    this.id = id;
  }

  public GlTexture(Integer texId) {
    type = 0;
    int value;
    if (texId == null) {
      int[] ids = new int[1];
      int[] generated = new int[1];
      ids[0] = generated[0];
      GLES20.glGenTextures(1, ids, 0);
      generated[0] = ids[0];
      GlUtil.check("glGenTextures");
      value = generated[0];
    } else {
      value = texId;
    }
    id = value;

    if (texId == null) {
      // A newly generated texture is set up while bound as an external OES texture.
      TextureAction action = new TextureAction(this, 0);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, id);
      GlUtil.check("bind");
      action.invoke();
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GlUtil.check("unbind");
    }
  }

  @Override
  public boolean test(TextureSpec textureSpec) {
    // Type 5 tests the spec's first field and every other type tests its second. For example, with
    // id 3, a second value of 4 matches and a second value of 2 does not.
    switch (type) {
      case 5:
        return textureSpec.first >= id;
      default:
        return textureSpec.second >= id;
    }
  }
}
