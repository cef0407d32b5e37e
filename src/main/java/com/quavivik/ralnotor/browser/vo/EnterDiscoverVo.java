package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open the discover tab ("go_discovery"); it carries no values.
 */
public class EnterDiscoverVo implements BaseJSModelData {
}
