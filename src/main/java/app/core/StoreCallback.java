/*
 * Reports a store request's outcome, giving each callback the request and its response.
 */
package app.core;

import com.huawei.updatesdk.sdk.service.storekit.bean.RequestBean;
import com.huawei.updatesdk.sdk.service.storekit.bean.ResponseBean;

public interface StoreCallback {
  void onFailure(RequestBean request, ResponseBean response);
  void onSuccess(RequestBean request, ResponseBean response);
}
