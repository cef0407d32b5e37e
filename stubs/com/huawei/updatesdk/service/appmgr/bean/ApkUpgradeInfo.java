// Stand-in for the app-store update SDK's upgrade info bean (not served).
package com.huawei.updatesdk.service.appmgr.bean;

public class ApkUpgradeInfo {
}
