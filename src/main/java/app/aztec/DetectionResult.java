package app.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

/**
 * Immutable holder passed from detection to decoding. All fields are final and set once. The
 * points array is stored by reference, so a caller that changes it later changes this result too.
 */
public final class DetectionResult {

    /**
     * {@link BitMatrix} of the detected symbol
     */
    public final BitMatrix bits;

    /**
     * points of the detected symbol
     */
    public final ResultPoint[] points;

    /**
     * whether the symbol is compact
     */
    public final boolean compact;

    /**
     * number of data blocks
     */
    public final int dataBlocks;

    /**
     * number of layers
     */
    public final int layers;

    /**
     * number of errors corrected during detection, added to the decoder's count
     */
    public final int errorOffset;

    /**
     * Creates a detection result.
     *
     * @param bits {@link #bits}.
     * @param points {@link #points}.
     * @param compact {@link #compact}.
     * @param dataBlocks {@link #dataBlocks}.
     * @param layers {@link #layers}.
     * @param errorOffset {@link #errorOffset}.
     */
    public DetectionResult(BitMatrix bits, ResultPoint[] points,
                           boolean compact, int dataBlocks, int layers, int errorOffset) {
        this.bits = bits;
        this.points = points;
        this.compact = compact;
        this.dataBlocks = dataBlocks;
        this.layers = layers;
        this.errorOffset = errorOffset;
    }
}
