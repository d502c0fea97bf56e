/*
 * Decodes a QR code from an image URL carried by the "parseQrCode" message and posts the result
 * back to the platform as a "message" event through AbCenter. msgHandler ignores an empty
 * parameter and hands the URL to a new thread, because scanningImage first downloads the image
 * with returnBitMap, a blocking network call. The bitmap is then converted to a binary image and
 * decoded with the zxing2 QRCodeReader. Each handled outcome posts "parseQrCodeResult," followed
 * by the decoded text on success, or by "1" for a failed download, an unreadable image, no code
 * found, a checksum or format error, or empty text.
 */
package com.callavo.yyny.plat.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.absir.uniplugin.AbCenter;
import com.dcloud.zxing2.BinaryBitmap;
import com.dcloud.zxing2.ChecksumException;
import com.dcloud.zxing2.DecodeHintType;
import com.dcloud.zxing2.FormatException;
import com.dcloud.zxing2.NotFoundException;
import com.dcloud.zxing2.Result;
import com.dcloud.zxing2.common.HybridBinarizer;
import com.dcloud.zxing2.qrcode.QRCodeReader;
import com.callavo.yyny.plat.utils.RGBLuminanceSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ParseQrCodeHandler extends PlatMsgHandler{
    private static ParseQrCodeHandler INSTANCE;
    /**
     * Lazily creates the single instance under a class lock; construction registers the handler
     * under "parseQrCode".
     */
    public static ParseQrCodeHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (ParseQrCodeHandler.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ParseQrCodeHandler();
                }
            }
        }
        return INSTANCE;

    }
    public ParseQrCodeHandler() {
        super("parseQrCode");
    }

    @Override
    protected void msgHandler(String msg, final String param) {
        super.msgHandler(msg, param);
        if(TextUtils.isEmpty(param)){
            return;
        }
        // The download in returnBitMap blocks, so it runs on its own thread rather than on the
        // caller's thread; the result arrives later as an event, not as a return value.
        new Thread( new Runnable() {
            @Override
            public void run() {
                scanningImage(param);
            }
        }).start();
    }

    private void scanningImage(String imgStr) {
        QRCodeReader qrCodeReader = new QRCodeReader();
        Map<DecodeHintType, String> hints = new HashMap<>();
        // Byte-mode QR content is decoded as UTF-8, so non-ASCII text in the code comes out
        // intact.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        Bitmap bitmap = returnBitMap(imgStr);
        // download or decoding failed: report as not recognized
        if (bitmap == null) {
            AbCenter.ME().postEvent("message", "parseQrCodeResult,1");
            return;
        }
        // RGBLuminanceSource turns the bitmap's pixels into grey levels, and HybridBinarizer
        // thresholds them locally into the black-and-white matrix the reader needs.
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = qrCodeReader.decode(binaryBitmap, hints);
            String finalResult = result.getText();
            // Empty decoded text is reported with the same "1" suffix as a decoding failure.
            if (!finalResult.isEmpty()) {
                AbCenter.ME().postEvent("message", "parseQrCodeResult," + finalResult);
            }else{
                AbCenter.ME().postEvent("message", "parseQrCodeResult,1");
            }
        } catch (NotFoundException e) {
            AbCenter.ME().postEvent("message", "parseQrCodeResult,1");
            e.printStackTrace();
        } catch (ChecksumException e) {
            AbCenter.ME().postEvent("message", "parseQrCodeResult,1");
            e.printStackTrace();
        } catch (FormatException e) {
            AbCenter.ME().postEvent("message", "parseQrCodeResult,1");
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a malformed URL, for a URL that is not HTTP(S), for an IOException while
     * fetching, and for data BitmapFactory cannot decode.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        }
        try {
            // A non-HTTP scheme opens a different connection type, and the cast then throws
            // ClassCastException, which the catch below turns into a null bitmap.
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            // The stream is closed only after a successful decode; an exception skips this line.
            is.close();
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
