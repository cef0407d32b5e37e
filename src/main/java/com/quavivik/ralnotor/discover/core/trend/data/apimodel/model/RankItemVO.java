package com.quavivik.ralnotor.discover.core.trend.data.apimodel.model;

/** One content of a rank list, with what the free list (plays) and the purchase list (buys, price) show. */
public class RankItemVO {

    private long contentId;
    private String title;
    private String coverUrl;
    private Extend extend;

    public long getContentId() {
        return contentId;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Extend getExtend() {
        return extend;
    }

    public static class Extend {
        private String author;
        private double starNum;
        private long playCount;
        private long buyCount;
        private double price;

        public String getAuthor() {
            return author;
        }

        public double getStarNum() {
            return starNum;
        }

        public long getPlayCount() {
            return playCount;
        }

        public long getBuyCount() {
            return buyCount;
        }

        public double getPrice() {
            return price;
        }
    }
}
