// Stand-in for DCloud's repackaged zxing QRCodeReader: decodes with com.google.zxing's.
package com.dcloud.zxing2.qrcode;

import com.dcloud.zxing2.BinaryBitmap;
import com.dcloud.zxing2.ChecksumException;
import com.dcloud.zxing2.DecodeHintType;
import com.dcloud.zxing2.FormatException;
import com.dcloud.zxing2.NotFoundException;
import com.dcloud.zxing2.Result;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeReader {
    private final com.google.zxing.qrcode.QRCodeReader reader = new com.google.zxing.qrcode.QRCodeReader();

    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        Map<com.google.zxing.DecodeHintType, Object> zxingHints = new EnumMap<>(com.google.zxing.DecodeHintType.class);
        // A null hints map throws NullPointerException here, unlike zxing's QRCodeReader, which
        // accepts null hints.
        for (Map.Entry<DecodeHintType, ?> e : hints.entrySet()) {
            zxingHints.put(e.getKey().toZxing(), e.getValue());
        }
        try {
            return new Result(reader.decode(image.bitmap, zxingHints).getText());
        } catch (com.google.zxing.NotFoundException e) {
            throw new NotFoundException(e);
        } catch (com.google.zxing.ChecksumException e) {
            throw new ChecksumException(e);
        } catch (com.google.zxing.FormatException e) {
            throw new FormatException(e);
        }
    }
}
