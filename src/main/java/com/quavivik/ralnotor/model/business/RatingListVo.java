package com.quavivik.ralnotor.model.business;

import java.io.Serializable;
import java.util.List;

public class RatingListVo implements Serializable {
    private String message;
    private int status;
    private RatingListData data;

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public RatingListData getData() {
        return data;
    }

    /**
     * One page of ratings and the total number.
     */
    public static class RatingListData implements Serializable {
        private int total;
        private List<RatingItemInfo> items;

        public int getTotal() {
            return total;
        }

        public List<RatingItemInfo> getItems() {
            return items;
        }
    }
}
