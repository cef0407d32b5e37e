package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's question whether the FAQ feedback has unread replies (its red dot); it carries nothing.
 */
public class GetFaqFeedbackRedhotVo implements BaseJSModelData {
}
