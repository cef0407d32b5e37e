package app.core;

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
 * Draws a text as a square QR code bitmap, through zxing: the character set, the error correction
 * level ("L", "M", "Q", "H") and the quiet-zone margin as the caller names them. Dark modules take
 * the black colour, or the background's pixel when a background is given; light ones the white
 * colour. A logo, when given, is drawn in the middle at logoPercent of the side.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    /** The QR code bitmap, or null when the text is empty or can't be encoded. */
    public static Bitmap encode(String content, int size, String charset, String errorCorrection, String margin,
                                int black, int white, Bitmap logo, Bitmap background, float logoPercent) {
        if (content == null || content.isEmpty() || size <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, charset);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            Logger.error("QrCodeEncoder", "encode failed: " + e.getMessage());
            return null;
        }
        Bitmap scaledBackground = background == null ? null : Bitmap.createScaledBitmap(background, size, size, false);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                boolean dark = matrix.get(x, y);
                pixels[y * size + x] = !dark ? white : scaledBackground != null ? scaledBackground.getPixel(x, y) : black;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        if (logo != null && logoPercent > 0) {
            int logoSize = (int) (size * logoPercent);
            int offset = (size - logoSize) / 2;
            Bitmap drawn = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(drawn).drawBitmap(logo, null, new Rect(offset, offset, offset + logoSize, offset + logoSize), null);
            bitmap = drawn;
        }
        return bitmap;
    }
}
