/*
 * Immutable pair of decoded text and barcode format from a scan. Both are set once in the
 * constructor and are not checked for null.
 */
package app.core;

import com.quavivik.hsinterface.qr.model.QRBarcodeFormat;

public class QRScanResult {

    private final String text;
    private final QRBarcodeFormat format;

    public QRScanResult(String text, QRBarcodeFormat format) {
        this.text = text;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    public QRBarcodeFormat getFormat() {
        return format;
    }
}
