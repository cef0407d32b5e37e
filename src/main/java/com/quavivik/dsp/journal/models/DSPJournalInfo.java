package com.quavivik.dsp.journal.models;

import android.content.Context;

import com.quavivik.basejournal.models.BaseJournalData;
import com.quavivik.basejournal.models.ExtJsonData;

import app.core.DSPSdk;
import app.core.DSPSize;

/**
 * One ad journal event: which ad of which request it is about (sid, request id, default ad, ad
 * type), the campaign fields of its first ad info, its size and layout, and free extra fields.
 * The reporter stamps the event id (show, click, req...) and the SDK's start time before it is
 * stored; the store keeps it as JSON.
 */
public class DSPJournalInfo implements BaseJournalData {

    private String eid;
    private long hjid;
    private long sid;
    private String requestId;
    private boolean isDefault;
    private int aType;
    private String appId;
    private String channel;
    private long time;
    private long activityId;
    private String cost;
    private long strategyId;
    private long creativeId;
    private int strategyType;
    private long resourceId;
    private String size;
    private String imageUrl;
    private int width;
    private int height;
    private long rows;
    private int columns;
    private long itemCount;
    private String label;
    private int offsetY;
    private int gapX;
    private int gapY;
    private String clickKey;
    private String url;
    private ExtJsonData extJson;

    public String getEID() {
        return eid;
    }

    public void setEID(String eid) {
        this.eid = eid;
    }

    public long getHJId() {
        return hjid;
    }

    public void setHJId(long hjid) {
        this.hjid = hjid;
    }

    public long getSid() {
        return sid;
    }

    public String getRequestId() {
        return requestId;
    }

    public ExtJsonData getExtJson() {
        return extJson;
    }

    /**
     * Builds an event for one ad of one request; each setter returns the builder.
     */
    public static class Builder {

        private final DSPJournalInfo info = new DSPJournalInfo();

        public Builder(Context context, long sid, String requestId, boolean isDefault, int aType) {
            info.sid = sid;
            info.requestId = requestId;
            info.isDefault = isDefault;
            info.aType = aType;
            info.appId = DSPSdk.getAppId();
            info.channel = DSPSdk.getChannelId();
            info.time = System.currentTimeMillis();
        }

        public Builder setActivityId(long activityId) {
            info.activityId = activityId;
            return this;
        }

        public Builder setCost(String cost) {
            info.cost = cost;
            return this;
        }

        public Builder setStrategyId(long strategyId) {
            info.strategyId = strategyId;
            return this;
        }

        public Builder setCreativeId(long creativeId) {
            info.creativeId = creativeId;
            return this;
        }

        public Builder setStrategyType(int strategyType) {
            info.strategyType = strategyType;
            return this;
        }

        public Builder setResourceId(long resourceId) {
            info.resourceId = resourceId;
            return this;
        }

        public Builder setSize(DSPSize size) {
            info.size = size == null ? null : size.toString();
            return this;
        }

        public Builder setImageUrl(String imageUrl) {
            info.imageUrl = imageUrl;
            return this;
        }

        public Builder setWidth(int width) {
            info.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            info.height = height;
            return this;
        }

        public Builder setRows(long rows) {
            info.rows = rows;
            return this;
        }

        public Builder setColumns(int columns) {
            info.columns = columns;
            return this;
        }

        public Builder setItemCount(long itemCount) {
            info.itemCount = itemCount;
            return this;
        }

        public Builder setLabel(String label) {
            info.label = label;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            info.offsetY = offsetY;
            return this;
        }

        public Builder setGapX(int gapX) {
            info.gapX = gapX;
            return this;
        }

        public Builder setGapY(int gapY) {
            info.gapY = gapY;
            return this;
        }

        public Builder setClickKey(String clickKey) {
            info.clickKey = clickKey;
            return this;
        }

        public Builder setUrl(String url) {
            info.url = url;
            return this;
        }

        /** Replaces the extra fields, those added before included. */
        public Builder setExtJson(ExtJsonData extJson) {
            info.extJson = extJson;
            return this;
        }

        public Builder addExtra(String key, Object value) {
            if (info.extJson == null) {
                info.extJson = new ExtJsonData();
            }
            info.extJson.put(key, value);
            return this;
        }

        public DSPJournalInfo build() {
            return info;
        }
    }
}
