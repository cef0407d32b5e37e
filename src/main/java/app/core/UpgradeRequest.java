/*
 * Builds the request body that asks the store about upgrades for a set of packages. fromPackages
 * sets the method name, the free storage and request flags, then adds one AppInfoBean per package.
 * Each bean copies the package's name and version data, sorts the app into one of three type codes
 * and may add a digest of its first signature. forPackage wraps a single package name in a
 * PackageInfo with version 1.0, code 1 and target SDK 19, then goes through fromPackages.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.framework.bean.StoreRequestBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UpgradeRequest extends StoreRequestBean {

  public static final int APP_TYPE_USER = 0;

  public static final int APP_TYPE_SYSTEM = 2;

  private static final String API_VERSION = "1";

  public static final String DIFF_UPGRADE_METHOD = "client.diffUpgrade2";

  private static final String REQUEST_TAG = "UpgradeRequest";

  public static final int STATE_DEFAULT = 0;

  public static final int STATE_ENABLED = 1;

  public static final int MODE_DEFAULT = 1;

  public static final int OPTION_NONE = 0,
      OPTION_SET = 1,
      OPTION_CLEAR = 0;

  /**
   * Returns 0 without FLAG_SYSTEM, 1 for system apps that isHwSystemApp accepts, and 2 for other
   * system apps.
   */
  private static int getAppType(final PackageInfo packageInfo) {
    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
      return APP_TYPE_USER;
    } else if (isHwSystemApp(packageInfo.applicationInfo)) {
      return 1;
    } else {
      return APP_TYPE_SYSTEM;
    }
  }

  /**
   * First tests flags against a mask from one helper. If that fails, it reads an int field from
   * another helper and tests bit 0x2000000. Reflection errors are logged and count as false.
   */
  private static boolean isHwSystemApp(final ApplicationInfo applicationInfo) {
    final int flags = applicationInfo.flags;
    final Integer valInt = com.huawei.updatesdk.support.c.a.ˏ();
    if (null != valInt && (valInt.intValue() & flags) != 0) {
      return true;
    } else {
      final Field hwflagsField = com.huawei.updatesdk.support.c.a.ॱ();
      if (null != hwflagsField) {
        try {
          final int value = hwflagsField.getInt(applicationInfo);
          if ((value & 0x2000000) != 0) {
            return true;
          }
        } catch (final IllegalAccessException e) {
          AppLog.w(REQUEST_TAG, "can not get hwflags" + e.toString());
        } catch (final IllegalArgumentException e) {
          AppLog.w(REQUEST_TAG, "can not get hwflags" + e.toString());
        }
      }
      return false;
    }
  }

  /**
   * hasSign is handed to each bean, and an empty list gives a request with an empty app list.
   */
  public static UpgradeRequest fromPackages(final List<PackageInfo> packages,
      boolean hasSign) {
    final UpgradeRequest request = new UpgradeRequest();

    request.ˏˎ("storeApi2");
    request.ˌ(DIFF_UPGRADE_METHOD);
    // Integer division by 1024, so a free-space value of 5000 becomes "4".
    request.setFreeSpaceKb(String.valueOf(StorageUtils.getFreeSpace(com.huawei.updatesdk.sdk.service.a.a.ˊ().ˏ()) / 1024));
    request.ˎˎ("1.2");
    request.setRequestFlag(OPTION_CLEAR);

    // Both lists are attached before they are filled, and the beans added below appear in the
    // request because the same list object is stored.
    final AppInfoList appInfoList = new AppInfoList();
    request.setAppInfoList(appInfoList);

    List<AppInfoBean> appInfos = new ArrayList<AppInfoBean>();
    appInfoList.setAppInfos(appInfos);

    for (PackageInfo packageInfo : packages) {
      appInfos.add(new AppInfoBean(packageInfo, hasSign));
    }
    return request;
  }

  public static UpgradeRequest forPackage(String packageName) {
    // A new ApplicationInfo has flags 0, so getAppType reports a user app. The signatures stay
    // null, so no signature is sent.
    PackageInfo packageInfo = new PackageInfo();
    packageInfo.packageName = packageName;
    packageInfo.versionName = "1.0";
    packageInfo.versionCode = 1;
    ApplicationInfo applicationInfo = new ApplicationInfo();
    applicationInfo.targetSdkVersion = 19;
    packageInfo.applicationInfo = applicationInfo;
    List<PackageInfo> packages = new ArrayList<PackageInfo>();
    packages.add(packageInfo);
    return UpgradeRequest.fromPackages(packages, false);
  }

  private AppInfoList appInfoList;

  private String freeSpaceKb;

  /**
   * requestFlag starts at 0, and sdkFlag and queryType start at 1, until a setter changes them.
   */
  private int updateMode = 0;

  private int requestFlag = OPTION_CLEAR;

  private int sdkFlag = STATE_ENABLED;

  private int queryType = STATE_ENABLED;

  public static class AppInfoBean extends BaseBean {

    private String appName;

    private int appType;

    private int targetSdkVersion;

    private String packageName;

    private int versionCode;

    private String versionName;

    private String signature;

    public AppInfoBean() {
    }

    public AppInfoBean(PackageInfo packageInfo, boolean hasSign) {
      packageName = packageInfo.packageName;
      versionCode = packageInfo.versionCode;
      // A null versionName is sent as the literal string "null".
      versionName = null == packageInfo.versionName ? "null" : packageInfo.versionName;
      targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
      appType = getAppType(packageInfo);
      // Only the first signature is used: its hex characters become bytes, which are encoded and
      // then digested.
      if (null != packageInfo.signatures) {
        final String hash = Codec.encode(FormatUtils.hexToBytes(packageInfo.signatures[0].toCharsString()));
        signature = CryptoUtils.digest(hash);
      }
    }

    public String getAppName() {
      return appName;
    }

    public String getPackageName() {
      return packageName;
    }
  }

  public static class AppInfoList extends BaseBean {
    private List<AppInfoBean> appInfos;

    public List<AppInfoBean> getAppInfos() {
      return appInfos;
    }

    public void setAppInfos(List<AppInfoBean> appInfos) {
      this.appInfos = appInfos;
    }
  }

  public String getFreeSpaceKb() {
    return freeSpaceKb;
  }

  public AppInfoList getAppInfoList() {
    return appInfoList;
  }

  public int getUpdateMode() {
    return updateMode;
  }

  public void setUpdateMode(int updateMode) {
    this.updateMode = updateMode;
  }

  public void setAppInfoList(AppInfoList appInfoList) {
    this.appInfoList = appInfoList;
  }

  public int getRequestFlag() {
    return requestFlag;
  }

  public int getQueryType() {
    return queryType;
  }

  public void setQueryType(int queryType) {
    this.queryType = queryType;
  }

  public int getSdkFlag() {
    return sdkFlag;
  }

  public void setRequestFlag(int flag) {
    requestFlag = flag;
  }

  public void setSdkFlag(int sdkFlag) {
    this.sdkFlag = sdkFlag;
  }

  public void setFreeSpaceKb(String freeSpaceKb) {
    this.freeSpaceKb = freeSpaceKb;
  }
}
