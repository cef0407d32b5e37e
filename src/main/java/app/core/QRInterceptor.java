/*
 * A hook consulted with a scan request, where Request exposes the scanned result and a match test.
 */
package app.core;

public interface QRInterceptor {

    boolean intercept(Request request);

    interface Request {

        QRScanResult getResult();

        boolean match(QRScanResult result);
    }
}
