/*
 * Gson model for a list of program pages. The outer object holds ProgramPage entries and a
 * lastTypeName string, and each ProgramPage holds ProgramInfoVo items with its own paging values.
 * Keys come from the SerializedName annotations, which here equal the field names.
 */
package app.core;

import com.google.gson.annotations.SerializedName;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import java.util.List;

public class TypedProgramList {

    @SerializedName("items")
    private List<TypedProgramList.ProgramPage> items;

    /**
     * Kept as received; the class neither derives it from the items nor checks it against them.
     */
    @SerializedName("lastTypeName")
    private String lastTypeName;

    public List<TypedProgramList.ProgramPage> getItems() {
        return items;
    }

    public void setItems(List<TypedProgramList.ProgramPage> items) {
        this.items = items;
    }

    public String getLastTypeName() {
        return lastTypeName;
    }

    public void setLastTypeName(String lastTypeName) {
        this.lastTypeName = lastTypeName;
    }

    /**
     * Static, so Gson builds each page without an outer TypedProgramList instance, copying values
     * from the page JSON as given.
     */
    public static class ProgramPage {

        @SerializedName("items")
        private List<ProgramInfoVo> items;

        @SerializedName("limit")
        private int limit;

        @SerializedName("morePage")
        private boolean morePage;

        @SerializedName("pageNo")
        private int pageNo;

        @SerializedName("start")
        private int start;

        @SerializedName("total")
        private int total;

        public List<ProgramInfoVo> getItems() {
            return items;
        }

        public void setItems(List<ProgramInfoVo> items) {
            this.items = items;
        }

        /**
         * limit, start, pageNo, total and morePage are stored independently; nothing here derives
         * one from another or checks that they agree.
         */
        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public boolean isMorePage() {
            return morePage;
        }

        public void setMorePage(boolean morePage) {
            this.morePage = morePage;
        }

        public int getPageNo() {
            return pageNo;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
