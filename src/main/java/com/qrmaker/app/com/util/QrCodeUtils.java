/*
 * Encodes text as a 600-pixel square QR bitmap. zxing produces a bit matrix, and each set module
 * is painted in the foreground colour and each clear one in the background colour. An optional
 * logo is then drawn, scaled, over the centre. The method returns null when encoding fails.
 */
package com.qrmaker.app.com.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * QR code bitmaps (zxing), error correction H so a centred logo keeps them readable.
 */
public class QrCodeUtils {
    /**
     * Width and height of both the zxing matrix and the bitmap, so matrix coordinates map one to
     * one onto pixels.
     */
    private static final int SIZE = 600;

    public static Bitmap createQrCode(String content, Bitmap logo, int foreground, int background) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A margin of one module keeps the quiet zone narrow, leaving more of the 600 pixels to
        // the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // Row-major order, index y * SIZE + x, which is the layout setPixels reads with a stride
        // of SIZE.
        int[] pixels = new int[SIZE * SIZE];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                pixels[y * SIZE + x] = matrix.get(x, y) ? foreground : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, SIZE, 0, 0, SIZE, SIZE);
        if (logo != null) {
            // The logo fits a square a fifth of the code wide, keeping its aspect.
            float scale = SIZE / 5f / Math.max(logo.getWidth(), logo.getHeight());
            // Example: a 300×150 logo gives scale 120 / 300 = 0.4, so w = 120, h = 60 and dst =
            // (240, 270, 360, 330), centred on the code.
            int w = Math.round(logo.getWidth() * scale);
            int h = Math.round(logo.getHeight() * scale);
            Rect dst = new Rect((SIZE - w) / 2, (SIZE - h) / 2, (SIZE + w) / 2, (SIZE + h) / 2);
            // A null source rect draws the whole logo stretched into dst. The canvas draws
            // straight onto the mutable bitmap created above.
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
