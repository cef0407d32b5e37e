package com.quavivik.ralnotor.discover.core.ancient.data.convert.mock;

/**
 * A Tangram card as ConvertHelper builds it from the server's data, written out with Gson: its card type
 * ("container-banner", "container-flow"...) and style, under Tangram's own key names.
 */
public class BaseCard {
    private String type;
    private StyleEntity style;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public StyleEntity getStyle() {
        return style;
    }

    public void setStyle(StyleEntity style) {
        this.style = style;
    }

    /** The card's style: background, margins and, for a banner, its paging and indicator. */
    public static class StyleEntity {
        private String bgColor;
        private String margin;
        private String autoScroll;
        private String infinite;
        private String indicatorImg1;
        private String indicatorImg2;
        private String indicatorGap;
        private String pageHeight;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public void setMargin(String margin) {
            this.margin = margin;
        }

        public void setAutoScroll(String autoScroll) {
            this.autoScroll = autoScroll;
        }

        public void setInfinite(String infinite) {
            this.infinite = infinite;
        }

        public void setIndicatorImg1(String indicatorImg1) {
            this.indicatorImg1 = indicatorImg1;
        }

        public void setIndicatorImg2(String indicatorImg2) {
            this.indicatorImg2 = indicatorImg2;
        }

        public void setIndicatorGap(String indicatorGap) {
            this.indicatorGap = indicatorGap;
        }

        public void setPageHeight(String pageHeight) {
            this.pageHeight = pageHeight;
        }
    }

    /** The title row over a content card (cell type 1061). */
    public static class HeaderEntity {
        private int type;
        private String title;
        private HeaderFooterDataEntity data;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setData(HeaderFooterDataEntity data) {
            this.data = data;
        }
    }

    /** The "more" row under a content card (cell type 1062). */
    public static class FooterEntity {
        private int type;
        private String title;
        private HeaderFooterDataEntity data;

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public HeaderFooterDataEntity getData() {
            return data;
        }

        public void setData(HeaderFooterDataEntity data) {
            this.data = data;
        }
    }

    /** Where a header or footer leads (its scheme) and the floor it belongs to. */
    public static class HeaderFooterDataEntity {
        private String schemeUrl;
        private String floorId;
        private String channelId;
        private String category;

        public void setSchemeUrl(String schemeUrl) {
            this.schemeUrl = schemeUrl;
        }

        public String getFloorId() {
            return floorId;
        }

        public void setFloorId(String floorId) {
            this.floorId = floorId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }
    }
}
