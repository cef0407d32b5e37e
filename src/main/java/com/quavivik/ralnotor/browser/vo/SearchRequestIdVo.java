package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's "get_search_SrequestId" call; it carries no fields.
 */
public class SearchRequestIdVo implements BaseJSModelData {
}
