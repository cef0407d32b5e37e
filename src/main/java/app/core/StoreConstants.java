/*
 * Exposes the online server type ordinal and the store API address list.
 */
package app.core;

public class StoreConstants {
  public static final int ONLINE_SERVER_TYPE = com.huawei.updatesdk.service.a.c.a.ONLINE.ordinal();

  public static final String[] STORE_URLS = {
      /*0*/ "http://store.hispace.hicloud.com/hwmarket/api/",
  };
}
