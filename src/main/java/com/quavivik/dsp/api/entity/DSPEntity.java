package com.quavivik.dsp.api.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An ad server answer: the ad of one slot, with its images, tracking info and click action.
 */
public class DSPEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private AD ad;

        public AD getAd() {
            return ad;
        }

        public void setAd(AD ad) {
            this.ad = ad;
        }

        public static class AD implements Serializable {

            private int sid;
            private int aType;
            private boolean isDefault;
            private String adType;
            private int click;
            private String targetUrl;
            private List<ImgListBean> imgList;
            private ArrayList<ADInfo> adInfoList;
            private ArrayList<BindInstallAppInfo> bindInstallAppInfos;

            public int getSid() {
                return sid;
            }

            public int getAType() {
                return aType;
            }

            public boolean isIsDefault() {
                return isDefault;
            }

            public String getAdType() {
                return adType;
            }

            public int getClick() {
                return click;
            }

            public String getTargetUrl() {
                return targetUrl;
            }

            public List<ImgListBean> getImgList() {
                return imgList;
            }

            public ArrayList<ADInfo> getAdInfoList() {
                return adInfoList;
            }

            public ArrayList<BindInstallAppInfo> getBindInstallAppInfos() {
                return bindInstallAppInfos;
            }

            public static class ImgListBean implements Serializable {

                private String url;
                private int resourceID;

                public String getUrl() {
                    return url;
                }

                public int getResourceID() {
                    return resourceID;
                }
            }

            public static class ADInfo implements Serializable {

                private int activityId;
                private String cost;
                private int strategyId;
                private int creativeId;
                private int strategyType;
                private boolean hasAngle;
                private Integer angleLocation;

                public int getActivityId() {
                    return activityId;
                }

                public String getCost() {
                    return cost;
                }

                public int getStrategyId() {
                    return strategyId;
                }

                public int getCreativeId() {
                    return creativeId;
                }

                public int getStrategyType() {
                    return strategyType;
                }

                public boolean isHasAngle() {
                    return hasAngle;
                }

                public Integer getAngleLocation() {
                    return angleLocation;
                }
            }

            public static class BindInstallAppInfo implements Serializable {

                private String appName;
                private String urlAndType;
                private int resourceId;

                public String getAppName() {
                    return appName;
                }

                public String getUrlAndType() {
                    return urlAndType;
                }

                public int getResourceId() {
                    return resourceId;
                }
            }
        }
    }
}
