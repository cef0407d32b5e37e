// Stand-in for the app-store update SDK's download task bean (not served).
package com.huawei.updatesdk.sdk.service.download.bean;

public class DownloadTask {
}
