/*
 * Decodes an Aztec symbol from a BinaryBitmap with ZXing's Detector and Decoder, trying
 * detect(false) first and detect(true) only if that pass throws. When both passes fail, the first
 * pass's exception is the one thrown. On success the corner points go to an optional
 * ResultPointCallback taken from the hints. The text, raw bytes, points and metadata are then
 * packed into a Result whose corrected-error count adds the detector and decoder counts.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;

import com.google.zxing.aztec.decoder.Decoder;

import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        // Null hints means no point callback is looked up.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException {
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        // Keep the first pass's failure so that it, rather than the second pass's, is what the
        // caller sees; the first try stops at its first throw, so at most one of these two is set.
        NotFoundException layoutException = null;
        FormatException formatException = null;
        int errorOffset = 0;
        // Built once outside the try and shared by both passes, so an exception from
        // getBlackMatrix leaves decode at once with no second attempt.
        Detector detector = new Detector(image.getBlackMatrix());
        try {
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            errorOffset = detectorResult.getErrorsCorrected();
            decoderResult = new Decoder().decode(detectorResult);
        } catch (NotFoundException e) {
            layoutException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        if (decoderResult == null) {
            // Second attempt; if it fails too, the first attempt's exception is thrown
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                errorOffset = detectorResult.getErrorsCorrected();
                decoderResult = new Decoder().decode(detectorResult);
            } catch (NotFoundException | FormatException e) {
                if (layoutException != null) {
                    throw layoutException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        if (hints != null) {
            // The hint value must be a ResultPointCallback, or this cast throws
            // ClassCastException.
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // For example, 2 errors fixed while detecting in the pass that succeeded plus 3 fixed by
        // the decoder gives 5.
        int errors = decoderResult.getErrorsCorrected() + errorOffset;
        result.putMetadata(ResultMetadataType.ERRORS_CORRECTED, errors);
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.getSymbologyModifier());
        return result;
    }

    /**
     * Nothing to clear: the class has no fields, and each decode builds its own Detector and
     * Decoder.
     */
    @Override
    public void reset() {
        
    }


}
