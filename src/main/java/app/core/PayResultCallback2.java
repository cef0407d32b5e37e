/*
 * Callback that receives an order together with a result code and message.
 */
package app.core;

import com.quavivik.pay.base.model.OrderInfoAdapter;

public interface PayResultCallback2<T extends OrderInfoAdapter> {
    void onResult(T order, int code, String msg);
}
