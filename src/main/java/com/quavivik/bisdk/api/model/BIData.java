/*
 * Holds one analytics record assembled through nested builders, each of which creates a fresh
 * instance, fills a different subset of fields and returns that same instance from build().
 * PlatformBuilder fixes code and category and seeds the extra map with a platform and link pair;
 * DataBuilder sets code and label; ErrorBuilder, DefaultBuilder and its subclass ActivityBuilder
 * set a label; FileBuilder attaches a file; ParentBuilder seeds a parent entry. Fields a builder
 * does not set stay null. build() returns the live object, so builder calls made after build()
 * still change the returned record.
 */
package com.quavivik.bisdk.api.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import app.core.StringPair;

public class BIData {

    /**
     * PlatformBuilder uses this as the category and CODE_ACTION as the code.
     */
    public static final String CODE_EVENT = "3000";
    public static final String CODE_ACTION = "300001";
    /**
     * These keys are written into BIExtraData by PlatformBuilder and by
     * ErrorBuilder.withErrorModule.
     */
    public static final String KEY_PLATFORM = "platform";
    public static final String KEY_LINK = "link";
    public static final String KEY_MODULE = "module";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_INFO = "error_info";
    private String code;
    private String source;
    private String label;
    private String category;
    private String eventId;
    private BIExtraData extraData;
    /**
     * Boxed, so an unset start or end time stays null instead of zero.
     */
    private Long startTime;
    private Long endTime;
    private String errorCode;
    private String errorInfo;
    private BIExtraData eventData;
    private File file;

    /**
     * Private, so records are made only through the nested builders below.
     */
    private BIData() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public BIExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(BIExtraData extraData) {
        this.extraData = extraData;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public BIExtraData getEventData() {
        return eventData;
    }

    public void setEventData(BIExtraData eventData) {
        this.eventData = eventData;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public static class PlatformBuilder {

        BIData data;

        /**
         * 创建一个PlatformBuilder
         *
         * @param link 平台及链接
         */
        public PlatformBuilder(StringPair link) {
            data = new BIData();
            data.setCode(CODE_ACTION);
            data.setCategory(CODE_EVENT);
            // With a null link no extra map is created, and getExtraData() stays null until
            // withExtra supplies one.
            if (link != null) {
                BIExtraData extraData = new BIExtraData();
                extraData.put(KEY_PLATFORM, link.getFirst());
                extraData.put(KEY_LINK, link.getSecond());
                data.setExtraData(extraData);
            }
        }

        /**
         * 额外参数
         */
        public PlatformBuilder withExtra(BIExtraData eventData) {
            // Copies the builder's existing platform and link entries into the caller's map, which
            // is changed in place, then adopts that map as the extra data; a null argument leaves
            // the record as it was.
            if (eventData != null) {
                if (data.getExtraData() != null) {
                    eventData.putAll(data.getExtraData());
                }
                data.setExtraData(eventData);
            }
            return this;
        }

        /**
         * build the BIData
         */
        public BIData build() {
            return data;
        }
    }

    public static class DataBuilder {
        BIData data;

        /**
         * 构造器
         *
         * @param context Activity请使用this
         * @param code    数据code码3000开头的属于事件
         */
        public DataBuilder(Context context, String code) {
            // The label is the runtime class name of the context, such as an activity's fully
            // qualified class name, or an empty string when context is null.
            this(context != null ? context.getClass().getName() : "", code);
        }

        public DataBuilder(String label, String code) {
            data = new BIData();
            data.setCode(code);
            data.setLabel(label);
        }

        /**
         * 设置事件相关信息
         */
        public DataBuilder withEventData(BIExtraData eventData) {
            data.setEventData(eventData);
            return this;
        }

        /**
         * 设置数据
         */
        public DataBuilder withExtra(BIExtraData extraData) {
            // Replaces any earlier extra map outright; unlike PlatformBuilder and ParentBuilder
            // there is no merge.
            data.setExtraData(extraData);
            return this;
        }

        /**
         * 设置Category
         */
        public DataBuilder withCategory(String category) {
            data.setCategory(category);
            return this;
        }

        /**
         * 设置Event id
         */
        public DataBuilder withEventId(String eventKey) {
            data.setEventId(eventKey);
            return this;
        }

        /**
         * 设置事件输入源
         */
        public DataBuilder withSource(String fromKey) {
            data.setSource(fromKey);
            return this;
        }

        /**
         * 耗时情况，事件开始时间
         */
        public DataBuilder withStartTime(Long startTime) {
            data.setStartTime(startTime);
            return this;
        }

        /**
         * 耗时情况，事件结束时间
         */
        public DataBuilder withEndTime(Long endTime) {
            data.setEndTime(endTime);
            return this;
        }

        /**
         * build the BIData
         */
        public BIData build() {
            return data;
        }
    }

    public static class ErrorBuilder {
        BIData data;

        /**
         * 构造器
         *
         * @param context Activity请使用this
         */
        public ErrorBuilder(Context context) {
            // Same label rule as DataBuilder: the context's class name, or empty for a null
            // context.
            this(context != null ? context.getClass().getName() : "");
        }

        public ErrorBuilder(String label) {
            data = new BIData();
            data.setLabel(label);
        }

        /**
         * 设置错误码
         */
        public ErrorBuilder withErrorCode(String errorCode) {
            data.setErrorCode(errorCode);
            return this;
        }

        /**
         * 设置错误信息
         */
        public ErrorBuilder withErrorInfo(String errorInfo) {
            data.setErrorInfo(errorInfo);
            return this;
        }

        /**
         * withErrorModule 设置错误CODE模块<br/>
         * module->错误模块名称 <br/>
         * error_code->错误codeCODE码 <br/>
         * error_info->错误信息 <br/>
         *
         * @param module 错误的模块
         */
        public ErrorBuilder withErrorModule(BIErrorCodeModule module) {
            // module must be non-null. Builds a new map holding the three keys and replaces any
            // existing extra data, so a later withExtra discards these entries and an earlier
            // withExtra is discarded by this call.
            BIExtraData extraData = new BIExtraData();
            extraData.put(BIData.KEY_MODULE, module.getErrorModule());
            extraData.put(BIData.KEY_ERROR_CODE, module.getErrorCode());
            extraData.put(BIData.KEY_ERROR_INFO, module.getErrorInfo());
            data.setExtraData(extraData);
            return this;
        }

        /**
         * 设置额外数据
         */
        public ErrorBuilder withExtra(BIExtraData extraData) {
            data.setExtraData(extraData);
            return this;
        }

        /**
         * build the BIData
         */
        public BIData build() {
            return data;
        }
    }

    public static class FileBuilder {
        BIData data;

        /**
         * 构造器
         *
         * @param context Activity请使用this
         * @param file    文件
         */
        public FileBuilder(Context context, File file) {
            data = new BIData();
            data.setFile(file);
            // Uses the same class-name label rule as the other builders, but this builder has no
            // constructor that takes a label string.
            data.setLabel(context != null ? context.getClass().getName() : "");
        }

        /**
         * 设置数据
         */
        public FileBuilder withExtra(BIExtraData extraData) {
            data.setExtraData(extraData);
            return this;
        }

        /**
         * build the BIData
         */
        public BIData build() {
            return data;
        }
    }

    /**
     * Adds nothing to DefaultBuilder, so withExtra returns a DefaultBuilder and a chained call no
     * longer has the ActivityBuilder type.
     */
    public static class ActivityBuilder extends DefaultBuilder {

        /**
         * 默认构造器
         *
         * @param context Activity请使用this
         */
        public ActivityBuilder(Context context) {
            super(context);
        }

        public ActivityBuilder(String label) {
            super(label);
        }
    }

    public static class DefaultBuilder {
        BIData data;

        /**
         * 默认构造器
         *
         * @param context Activity请使用this
         */
        public DefaultBuilder(Context context) {
            this(context != null ? context.getClass().getName() : "");
        }

        public DefaultBuilder(String label) {
            data = new BIData();
            data.setLabel(label);
        }

        /**
         * 默认为数据设置数据
         */
        public DefaultBuilder withExtra(BIExtraData extraData) {
            data.setExtraData(extraData);
            return this;
        }

        /**
         * build the BIData
         */
        public BIData build() {
            return data;
        }
    }

    public static class ParentBuilder {
        BIData data;
        final static String KEY_PARENT = "parent";

        /**
         * 默认构造器
         *
         * @param parentLabel 父数据
         */
        public ParentBuilder(String parentLabel) {
            data = new BIData();
            BIExtraData extraData = new BIExtraData();
            // For a null or empty parentLabel, getClass() is this builder's own runtime class, so
            // the stored parent is the ParentBuilder class name, or a subclass name when
            // subclassed.
            extraData.put(KEY_PARENT, TextUtils.isEmpty(parentLabel) ? getClass().getName() : parentLabel);
            data.setExtraData(extraData);
        }

        /**
         * 设置数据
         */
        public ParentBuilder withExtra(BIExtraData extraData) {
            // Merges like PlatformBuilder.withExtra: the parent entry is copied into the caller's
            // map, which then becomes the extra data; null leaves it unchanged.
            if (extraData != null) {
                if (data.getExtraData() != null) {
                    extraData.putAll(data.getExtraData());
                }
                data.setExtraData(extraData);
            }
            return this;
        }

        /**
         * build the BIData
         */
        public BIData build() {
            return data;
        }
    }
}
