package matching;

/** The two sizes a TextureMatcher compares: first and second. */
public final class TextureSpec {
    public final int first;
    public final int second;

    public TextureSpec(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
