package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's notice that it started playing media; it carries no fields.
 */
public class ProgramMediaPlayVo implements BaseJSModelData {
}
