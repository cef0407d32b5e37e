package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open a topic.
 */
public class EnterTopicVo implements BaseJSModelData {
    private long topicId;

    public long getTopicId() {
        return topicId;
    }
}
