package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to follow or open the WeChat official account ("follow_wechat", "goto_wechat"); it carries no values.
 */
public class EnterWeChatVo implements BaseJSModelData {
}
