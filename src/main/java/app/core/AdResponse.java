/*
 * Models the ad server's JSON reply for Gson as an envelope with a status code, a message and a
 * list of AdItem entries. Each AdItem pairs an untyped element payload with an AdItemInfo block of
 * layout numbers: size, rows, columns, item count, offsets and gaps. AdProduct describes a product
 * card with click URL, image, price and title. No type here has logic, and all fields are read and
 * written through plain accessors.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {

    /**
     * status is a plain int and reads 0 when the key is missing, so 0 cannot tell a missing status
     * from an explicit one.
     */
    @SerializedName("status")
    private int status;

    @SerializedName("message")
    private String message;

    /**
     * Starts as an empty list, and Gson, which builds this class through its no-argument
     * constructor, keeps that list when the key is absent; an explicit JSON null or setData(null)
     * replaces it with null.
     */
    @SerializedName("data")
    private List<AdItem> data = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<AdItem> getData() {
        return data;
    }

    public void setData(List<AdItem> data) {
        this.data = data;
    }

    /**
     * 单个广告返回数据
     */
    public static class AdItem {
        /**
         * Declared as Object, so Gson fills it with generic maps, lists, strings, doubles or
         * booleans; callers must cast or convert it to a concrete type.
         */
        @SerializedName("element")
        private Object element;

        @SerializedName("g0")
        private AdItemInfo style;

        public Object getElement() {
            return element;
        }

        public void setElement(Object element) {
            this.element = element;
        }

        public AdItemInfo getStyle() {
            return style;
        }

        public void setStyle(AdItemInfo style) {
            this.style = style;
        }

        /**
         * Integer fields default to 0 when their keys are absent, so a width or column count of 0
         * may simply mean the server sent none.
         */
        public static class AdItemInfo {
            @SerializedName("dz")
            private int width;
            @SerializedName("d0")
            private int height;
            @SerializedName("d1")
            private int rows;
            @SerializedName("d2")
            private int columns;
            @SerializedName("d10")
            private int itemCount;
            @SerializedName("dq")
            private String label;

            @SerializedName("g1")
            private int offsetX;
            @SerializedName("g2")
            private int offsetY;
            /**
             * gapX is bound to g4 and gapY to g3, the reverse of declaration order, so match
             * fields by key string rather than by position when editing.
             */
            @SerializedName("g4")
            private int gapX;
            @SerializedName("g3")
            private int gapY;


            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public int getRows() {
                return rows;
            }

            public void setRows(int rows) {
                this.rows = rows;
            }

            public int getItemCount() {
                return itemCount;
            }

            public void setItemCount(int itemCount) {
                this.itemCount = itemCount;
            }

            public int getColumns() {
                return columns;
            }

            public void setColumns(int columns) {
                this.columns = columns;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public int getOffsetX() {
                return offsetX;
            }

            public void setOffsetX(int offsetX) {
                this.offsetX = offsetX;
            }

            public int getOffsetY() {
                return offsetY;
            }

            public void setOffsetY(int offsetY) {
                this.offsetY = offsetY;
            }

            public int getGapX() {
                return gapX;
            }

            public void setGapX(int gapX) {
                this.gapX = gapX;
            }

            public int getGapY() {
                return gapY;
            }

            public void setGapY(int gapY) {
                this.gapY = gapY;
            }
        }

        public static class AdProduct {

            /**
             * These keys are readable names, unlike the short keys above, so this block follows a
             * different JSON naming scheme.
             */
            @SerializedName("click_url")
            private String clickUrl;

            @SerializedName("img")
            private String imageUrl;

            /**
             * price is kept as the server's text, not a number, so its formatting stays exactly as
             * sent.
             */
            @SerializedName("price")
            private String price;

            @SerializedName("title")
            private String title;

            public String getClickUrl() {
                return clickUrl;
            }

            public void setClickUrl(String clickUrl) {
                this.clickUrl = clickUrl;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

    }
}
