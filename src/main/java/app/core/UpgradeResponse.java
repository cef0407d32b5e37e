package app.core;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import java.util.List;

/**
 * Response listing the packages that do and do not have upgrades.
 */
public class UpgradeResponse extends BaseResponse {
  public List<ApkUpgradeInfo> upgradeInfos;
  public List<ApkUpgradeInfo> notUpgradeInfos;
}
