/*
 * Holds the options handed to a rich text editor: which action to take, the topic, business and
 * comment ids involved, and visibility and reply settings. Callers fill an IntentOptionBuilder
 * through chained setters and then call build(), which copies every builder field into a new
 * instance. After that the values are read only through getters, since the class has no setters.
 * The nested status enums carry integer codes, and two of them turn a code back into a constant,
 * falling back to PUBLIC.
 */
package com.quavivik.ralnotor.bridge.router.model;

import java.io.Serializable;

/**
 * 富文本编辑器支持的Intent 选项类
 *
 */

public final class RichTextEditorIntentOption implements Serializable {
    private RichTextEditorIntentCategory mIntentCategory;
    private long mTopicId;
    private long mBusinessId;
    private String mBusinessType;
    private long mCommentParentTopicId;
    private long mCommentId;
    private RichTextEditorArticleViewStatus mArticleViewStatus;
    private RichTextEditorCommentViewStatus mCommentViewStatus;
    private RichTextEditorArticleReplyStatus mReplyStatus;
    private boolean mNeedFetchDataByEditor;
    private String mUniqueDataId;
    /**
     * The constructor always overwrites this initializer, so the value comes from the builder,
     * whose own default is also 0.
     */
    private int mBusinessInfoType = 0;

    /**
     * Private, so build() is the only way to get an instance. Fields are copied from the builder
     * at this moment, so later setter calls on the same builder do not change an option that is
     * already built.
     */
    private RichTextEditorIntentOption(IntentOptionBuilder ob) {
        this.mIntentCategory = ob.intentCategory;
        this.mTopicId = ob.topicId;
        this.mBusinessId = ob.businessId;
        this.mBusinessType = ob.businessType;
        this.mCommentParentTopicId = ob.commentParentTopicId;
        this.mCommentId = ob.commentId;
        this.mNeedFetchDataByEditor = ob.needFetchDataByEditor;
        this.mUniqueDataId = ob.uniqueDataId;
        this.mArticleViewStatus = ob.articleViewStatus;
        this.mCommentViewStatus = ob.commentViewStatus;
        this.mReplyStatus = ob.replyStatus;
        this.mBusinessInfoType = ob.businessInfoType;
    }

    public long getTopicId() {
        return mTopicId;
    }

    public long getBusinessId() {
        return mBusinessId;
    }

    public String getBusinessType() {
        return mBusinessType;
    }

    public RichTextEditorIntentCategory getIntentCategory() {
        return mIntentCategory;
    }

    public long getCommentParentTopicId() {
        return mCommentParentTopicId;
    }

    public long getCommentId() {
        return mCommentId;
    }

    public RichTextEditorArticleViewStatus getArticleViewStatus() {
        return mArticleViewStatus;
    }

    public RichTextEditorCommentViewStatus getCommentViewStatus() {
        return mCommentViewStatus;
    }

    public RichTextEditorArticleReplyStatus getReplyStatus() {
        return mReplyStatus;
    }

    public boolean isNeedFetchDataByEditor() {
        return mNeedFetchDataByEditor;
    }

    public String getUniqueDataId() {
        return mUniqueDataId;
    }

    public int getBusinessInfoType() {
        return mBusinessInfoType;
    }

    /**
     * 文章查看权限
     */
    public enum RichTextEditorArticleViewStatus {
        /**
         * Codes start at 1 here; getViewStatus relies on the four values staying distinct.
         */
        PUBLIC(1), // 公开
        PRIVATE_ONLY_MEMBERS(2),  // 仅限该圈子下的成员查看
        PURCHASE(3), // 购买可见
        PRIVATE_ONLY_AUTHOR(4);  // 仅限自己查看

        private final int value;

        RichTextEditorArticleViewStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Compares the code with each constant's value in turn. Any code that matches none of
         * them, for example 0 or 5, returns PUBLIC instead of failing.
         */
        public static RichTextEditorArticleViewStatus getViewStatus(int value) {
            if (value == PUBLIC.getValue()) {
                return PUBLIC;
            } else if (value == PRIVATE_ONLY_MEMBERS.getValue()) {
                return PRIVATE_ONLY_MEMBERS;
            } else if (value == PURCHASE.getValue()) {
                return PURCHASE;
            } else if (value == PRIVATE_ONLY_AUTHOR.getValue()) {
                return PRIVATE_ONLY_AUTHOR;
            }

            return PUBLIC;
        }
    }

    /**
     * 文章回复查看权限
     */
    public enum RichTextEditorArticleReplyStatus {
        PUBLIC(1), // 回复公开
        UNAVAILABLE(2), // 不可回复
        MEMBERS(3);  // 圈子成员回复

        private final int value;

        RichTextEditorArticleReplyStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Works like getViewStatus: 1, 2 and 3 map to their constants, and any other code, for
         * example 4, returns PUBLIC.
         */
        public static RichTextEditorArticleReplyStatus getReplyStatus(int replyStatus) {
            if (replyStatus == PUBLIC.getValue()) {
                return PUBLIC;
            } else if (replyStatus == UNAVAILABLE.getValue()) {
                return UNAVAILABLE;
            } else if (replyStatus == MEMBERS.getValue()) {
                return MEMBERS;
            }

            return PUBLIC;
        }
    }

    /**
     * 评论和回复评论的查看权限
     */
    public enum RichTextEditorCommentViewStatus {
        /**
         * Codes start at 0 here, unlike the other two status enums, and this enum has no method
         * that turns a code back into a constant.
         */
        PUBLIC(0), // 公开
        SEEN_ONLY_ARTICLE_POSTER(1), //仅楼主可见
        SEEN_AFTER_REPLY_ARTICLE(2);   //回复后可见

        private final int value;

        RichTextEditorCommentViewStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * 富文本编辑器意图类型
     */
    public enum RichTextEditorIntentCategory {
        /**
         * Unlike the status enums these constants carry no integer code. Java serialization writes
         * enum constants by name, so renaming one breaks options that were serialized earlier.
         */
        CREATE_TOPIC, // 创建话题
        CREATE_ASSIGNMENT, // 创建作业
        CREATE_REPLY_SEEN, // 创建评论查看权限
        CREATE_COMMENT, // 评论话题
        CREATE_ASSIGNMENT_COMMENT, // 评论作业
        EDIT_TOPIC, // 编辑话题
        EDIT_ASSIGNMENT, // 编辑作业
        EDIT_COMMENT, // 编辑评论
        EDIT_ASSIGNMENT_COMMENT // 编辑作业评论
    }

    /**
     * Starts from defaults: CREATE_TOPIC, PUBLIC for all three statuses, 0 for the ids and
     * businessInfoType, false for needFetchDataByEditor, and null for both strings. Any setter
     * left uncalled leaves its default in the built option. Each setter returns this so calls
     * chain, e.g. new
     * IntentOptionBuilder().setIntentCategory(EDIT_COMMENT).setCommentId(42).build().
     */
    public static class IntentOptionBuilder {
        private RichTextEditorIntentCategory intentCategory = RichTextEditorIntentCategory.CREATE_TOPIC;
        private long topicId;
        private long businessId;
        private String businessType;
        private long commentParentTopicId;
        private long commentId;
        private RichTextEditorArticleViewStatus articleViewStatus = RichTextEditorArticleViewStatus.PUBLIC;
        private RichTextEditorCommentViewStatus commentViewStatus = RichTextEditorCommentViewStatus.PUBLIC;
        private RichTextEditorArticleReplyStatus replyStatus = RichTextEditorArticleReplyStatus.PUBLIC;
        private boolean needFetchDataByEditor;
        private String uniqueDataId;
        private int businessInfoType = 0;

        public IntentOptionBuilder() {

        }

        /**
         * No null check here or in the other enum setters, so passing null replaces the default
         * and the built option then returns null from the matching getter.
         */
        public IntentOptionBuilder setIntentCategory(RichTextEditorIntentCategory category) {
            this.intentCategory = category;

            return this;
        }

        public IntentOptionBuilder setBusinessId(long businessId) {
            this.businessId = businessId;

            return this;
        }

        public IntentOptionBuilder setBusinessType(String businessType) {
            this.businessType = businessType;

            return this;
        }

        public IntentOptionBuilder setCommentParentTopicId(long parentTopicId) {
            this.commentParentTopicId = parentTopicId;

            return this;
        }

        public IntentOptionBuilder setTopicId(long topicId) {
            this.topicId = topicId;

            return this;
        }

        public IntentOptionBuilder setCommentId(long commentId) {
            this.commentId = commentId;

            return this;
        }

        public IntentOptionBuilder setArticleViewStatus(RichTextEditorArticleViewStatus viewStatus) {
            this.articleViewStatus = viewStatus;

            return this;
        }

        public IntentOptionBuilder setCommentViewStatus(RichTextEditorCommentViewStatus viewStatus) {
            this.commentViewStatus = viewStatus;

            return this;
        }

        public IntentOptionBuilder setNeedFetchDataByEditor(boolean needFetchDataByEditor) {
            this.needFetchDataByEditor = needFetchDataByEditor;

            return this;
        }

        public IntentOptionBuilder setUniqueDataId(String uniqueDataId) {
            this.uniqueDataId = uniqueDataId;

            return this;
        }

        public IntentOptionBuilder setReplyStatus(RichTextEditorArticleReplyStatus replyStatus) {
            this.replyStatus = replyStatus;

            return this;
        }

        public IntentOptionBuilder setBusinessInfoType(int businessInfoType) {
            this.businessInfoType = businessInfoType;

            return this;
        }

        /**
         * Can be called more than once; each call returns a new instance holding the builder's
         * values at that moment.
         */
        public RichTextEditorIntentOption build() {
            return new RichTextEditorIntentOption(this);
        }
    }
}
