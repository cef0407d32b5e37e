package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel;

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ChannelBasicInfoEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorIndexListEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.FloorListEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.IconBannerListEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ImgBannerListEntity;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import java.util.List;

/** Reply of a channel's floors: banners, icons, floors and the floor index to page on. */
public class ChannelRequestData extends BaseResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ImgBannerListEntity> imgBannerList;
        private List<IconBannerListEntity> iconBannerList;
        private List<FloorListEntity> floorList;
        private List<FloorIndexListEntity> floorIndexList;
        private int lastFloorId;
        private ChannelBasicInfoEntity channelBasicInfo;

        public List<ImgBannerListEntity> getImgBannerList() {
            return imgBannerList;
        }

        public List<IconBannerListEntity> getIconBannerList() {
            return iconBannerList;
        }

        public List<FloorListEntity> getFloorList() {
            return floorList;
        }

        public List<FloorIndexListEntity> getFloorIndexList() {
            return floorIndexList;
        }

        public int getLastFloorId() {
            return lastFloorId;
        }

        public ChannelBasicInfoEntity getChannelBasicInfo() {
            return channelBasicInfo;
        }
}
}
