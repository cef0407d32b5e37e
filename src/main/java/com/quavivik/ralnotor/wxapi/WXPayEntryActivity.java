/*
 * Adds nothing to BaseWXEntryActivity; it uses only inherited behaviour.
 */
package com.quavivik.ralnotor.wxapi;

import com.quavivik.social.sdk.wx.BaseWXEntryActivity;

public class WXPayEntryActivity extends BaseWXEntryActivity {

}
