package com.quavivik.ralnotor.discover.core.trend.data.apimodel.model;

import com.quavivik.ralnotor.http.model.BaseResponseData;

import java.util.List;

/** Reply of one page of a rank list. */
public class RankListResult extends BaseResponseData {

    private RankPage data;

    public RankPage getData() {
        return data;
    }

    public static class RankPage {
        private List<RankItemVO> items;
        private boolean morePage;

        public List<RankItemVO> getItems() {
            return items;
        }

        public boolean isMorePage() {
            return morePage;
        }
    }
}
