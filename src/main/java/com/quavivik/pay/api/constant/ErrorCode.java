package com.quavivik.pay.api.constant;

/**
 * The pay server's answer statuses that the cashier acts on.
 */
public class ErrorCode {

    public enum Status {
        SUCCESS(0),
        /** The order's time to pay is over. */
        PAY_EXPIRY(1001);

        private final int status;

        Status(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
