package com.quavivik.ralnotor.browser.vo;

import com.quavivik.js.BaseJSModelData;

/**
 * Payload of the page's call to open the promoter management or the promoted goods management; the call carries
 * nothing more than its name.
 */
public class EnterPromoteManageVo implements BaseJSModelData {
}
