package com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel;

import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ChannelBasicInfoEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ContentListEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.IconBannerListEntity;
import com.quavivik.ralnotor.discover.core.ancient.data.remote.apimodel.model.ImgBannerListEntity;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import java.util.List;

/** Reply of a page of a channel's contents (by timeline, or by page of an official list with its banners and icons on the first). */
public class ChannelContentListRequestData extends BaseResponseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ContentListEntity> items;
        private boolean morePage;
        private String timeline;
        private String liveVersion;
        private List<ImgBannerListEntity> imgBannerList;
        private List<IconBannerListEntity> iconBannerList;
        private ChannelBasicInfoEntity channelBasicInfo;

        public List<ContentListEntity> getItems() {
            return items;
        }

        public boolean isMorePage() {
            return morePage;
        }

        public String getTimeline() {
            return timeline;
        }

        public String getLiveVersion() {
            return liveVersion;
        }

        public List<ImgBannerListEntity> getImgBannerList() {
            return imgBannerList;
        }

        public List<IconBannerListEntity> getIconBannerList() {
            return iconBannerList;
        }

        public ChannelBasicInfoEntity getChannelBasicInfo() {
            return channelBasicInfo;
        }
}
}
