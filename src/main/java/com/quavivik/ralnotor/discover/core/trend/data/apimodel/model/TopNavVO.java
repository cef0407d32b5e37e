package com.quavivik.ralnotor.discover.core.trend.data.apimodel.model;

import java.util.List;

/** The channels of the discover home's top bar, in the order they are shown. */
public class TopNavVO {

    private List<TopNavItemVO> topNavList;

    public List<TopNavItemVO> getTopNavList() {
        return topNavList;
    }

    public static class TopNavItemVO {
        private long channelId;
        private String channelName;

        public long getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }
    }
}
