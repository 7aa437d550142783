package app.aztec;

import barcode.BarcodeFormat;
import barcode.BarcodeResult;
import barcode.BinaryBitmap;
import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.LayoutException;
import barcode.Reader;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import decoder.Decoder;

import detector.Detector;

import geometry.DecoderResult;

import java.util.AbstractMap;
import java.util.ArrayList;

/**
 * Tries detection twice on the same image. The result point callback runs only after one attempt
 * has decoded.
 */
public final class AztecReader implements Reader {

    @Override
    public BarcodeResult decode(BinaryBitmap image, AbstractMap hints) throws LayoutException, FormatException {
        DecoderResult decoderResult = null;
        ResultPoint[] points = null;
        LayoutException layoutException = null;
        FormatException formatException = null;
        int errorOffset = 0;
        // One detector serves both attempts, so the second attempt starts from the same image.
        Detector detector = new Detector(image.a());
        try {
            DetectionResult detectorResult = detector.a(false);
            points = detectorResult.points;
            errorOffset = detectorResult.errorOffset;
            decoderResult = new Decoder().a(detectorResult);
        } catch (LayoutException e) {
            layoutException = e;
        } catch (FormatException e) {
            formatException = e;
        }
        if (decoderResult == null) {
            // Second attempt; if it fails too, the first attempt's exception is thrown
            try {
                // Only reached when the first attempt threw. Its points and errorOffset replace
                // whatever the first attempt set.
                DetectionResult detectorResult = detector.a(true);
                points = detectorResult.points;
                errorOffset = detectorResult.errorOffset;
                decoderResult = new Decoder().a(detectorResult);
            } catch (LayoutException | FormatException e) {
                // The first attempt's exception wins over the second. Only one of the two can be
                // set, because the first try block stops at its first throw.
                if (layoutException != null) {
                    throw layoutException;
                }
                if (formatException != null) {
                    throw formatException;
                }
                throw e;
            }
        }
        // Hints may be null. The callback gets every point, in array order.
        if (hints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                for (ResultPoint point : points) {
                    rpcb.a(point);
                }
            }
        }
        System.currentTimeMillis();
        BarcodeResult result = new BarcodeResult(decoderResult.b, decoderResult.a, points, BarcodeFormat.AZTEC, 0);
        ArrayList<byte[]> byteSegments = decoderResult.c;
        // Byte segments and error correction level are attached only when present. The error count
        // is always attached.
        if (byteSegments != null) {
            result.b(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.d;
        if (ecLevel != null) {
            result.b(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // Combines both stages. For example, 3 errors fixed by the decoder plus an offset of 1
        // reports 4.
        int errors = decoderResult.e + errorOffset;
        result.b(ResultMetadataType.ERRORS_CORRECTED, errors);
        result.b(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + decoderResult.j);
        return result;
    }

    @Override
    public void reset() {
        
    }


}
