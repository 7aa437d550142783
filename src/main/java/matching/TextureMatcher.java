package matching;

/** A predicate on a texture's two sizes, as GlTexture implements it. */
public interface TextureMatcher {
    boolean test(TextureSpec textureSpec);
}
