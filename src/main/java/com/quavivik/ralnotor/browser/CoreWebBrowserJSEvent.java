/*
 * Exposes native actions to page JavaScript in an X5 WebView. Each @JavascriptInterface method
 * receives a JSON data string and the name of a JavaScript callback. ui_confirm and ui_alert show
 * native dialogs through CCBrowserHammer and answer the callback themselves when a button is
 * pressed. The other methods fetch a BrowserSpec from CCBrowserSDK under a key equal to their own
 * name, then pass data, callback, the spec's model data and its data processor to the inherited
 * runJSEvent. The optional extraData, set after construction, gates media_play and changes what
 * enter_imchat_page does.
 */
package com.quavivik.ralnotor.browser;

import android.webkit.JavascriptInterface;

import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.ralnotor.browser.hammer.CCBrowserHammer;
import com.quavivik.js.JSONUtil;

import app.core.JsonUtils;

public class CoreWebBrowserJSEvent extends X5WebBrowserJSEvent
{
    /**
     * Per-page context that stays null until setExtraData is called; while it is null, media_play
     * does nothing and enter_imchat_page takes the spec path.
     */
    private BrowserExtraData extraData;

    /**
     * Call this before the page invokes media_play or enter_imchat_page, since both read the field
     * at call time; passing null restores the unset behaviour.
     */
    public void setExtraData(BrowserExtraData extraData)
    {
        this.extraData = extraData;
    }

    /**
     * Replaces the inherited confirm handling with a native two-button dialog, whose answer is
     * sent back to the callback named by the page.
     */
    @Override
    @JavascriptInterface
    public void ui_confirm(String data, final String callback)
    {
        // Each field is read with an empty-string default, so data like
        // {"message":"Delete?","positiveButtonTitle":"OK"} still opens a dialog, with an empty
        // negative title.
        String message = JsonUtils.getString(data, "message", "");
        String positiveButtonTitle = JsonUtils.getString(data, "positiveButtonTitle", "");
        String negativeButtonTitle = JsonUtils.getString(data, "negativeButtonTitle", "");

        // mContext is inherited; the anonymous listener captures callback until a button is
        // pressed, which is why the parameter is declared final.
        CCBrowserHammer.getInstance().showConfirmDialog(mContext, message, positiveButtonTitle, negativeButtonTitle, new OnBrowserDialogCallback()
        {
            @Override
            public void onPositiveAction()
            {
                // Both buttons reply with status 0 and message success; only the result field,
                // positive here, tells the page which button was pressed.
                String safeData = JSONUtil.getInstance().addStatus(0).addMessage("success").addExtraData("result", "positive").build();
                callJSMethod(callback, safeData);
            }

            @Override
            public void onNegativeAction()
            {
                // Same reply with result negative, e.g. after tapping the button titled by
                // negativeButtonTitle.
                String safeData = JSONUtil.getInstance().addStatus(0).addMessage("success").addExtraData("result", "negative").build();
                callJSMethod(callback, safeData);
            }
        });
    }

    /**
     * Single-button variant: only onNeutralAction is overridden, and the other listener methods
     * keep their empty defaults.
     */
    @Override
    @JavascriptInterface
    public void ui_alert(String data, final String callback)
    {
        String message = JsonUtils.getString(data, "message", "");
        String buttonTitle = JsonUtils.getString(data, "buttonTitle", "");

        CCBrowserHammer.getInstance().showAlertDialog(mContext, message, buttonTitle, new OnBrowserDialogCallback()
        {
            @Override
            public void onNeutralAction()
            {
                // The reply carries only status 0 and success, with no result field, since the
                // dialog has one button.
                String safeData = JSONUtil.getInstance().addStatus(0).addMessage("success").build();
                callJSMethod(callback, safeData);
            }
        });
    }

    /**
     * Template shared by the spec-driven methods below: look up the spec by this method's own name
     * and delegate to runJSEvent.
     */
    @JavascriptInterface
    public void open_url_with_new_window(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("open_url_with_new_window");

        // With no spec registered under the key, the call is dropped and this method never invokes
        // the callback, so the page receives no reply.
        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void enter_group(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_group");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void media_play(String data, final String callback)
    {
        // The spec is fetched before the first-play check, so a missing spec and a repeat play
        // both end silently.
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("media_play");

        if (spec != null)
        {
            // Forwards only when extraData reports a first play; later plays, or an unset
            // extraData, are ignored without a reply.
            if (extraData != null && extraData.isFirstPlay())
            {
                runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
            }
        }
    }

    @JavascriptInterface
    public void enter_programme_page(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_programme_page");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    /**
     * Pages opened from a chat close the browser window instead of opening the chat again;
     * otherwise the call follows the usual spec path.
     */
    @JavascriptInterface
    public void enter_imchat_page(String data, final String callback)
    {
        if (extraData != null && extraData.isFromChat())
        {
            // On this branch data and callback are ignored and the page gets no reply.
            super.closeWindow();
        }

        else
        {
            // Looked up only when not coming from chat, so a missing spec matters only on this
            // branch.
            BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_imchat_page");

            if (spec != null)
            {
                runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
            }
        }
    }

    /**
     * The key string must match the name the spec was registered under, spelled exactly as here,
     * or this method silently does nothing.
     */
    @JavascriptInterface
    public void enter_faverites_page(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_faverites_page");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void enter_fans_page(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_fans_page");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void notify_follow(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("notify_follow");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void enter_user_homepage(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_user_homepage");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void add_group_confirm(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("add_group_confirm");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    /**
     * data is passed on unparsed here; this class reads JSON fields only in the two dialog
     * handlers.
     */
    @JavascriptInterface
    public void enter_programme_list(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_programme_list");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void go_discovery(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("go_discovery");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void enter_course_order(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_course_order");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }


    /**
     * Renaming any of these methods changes the name page scripts call, while the key passed to
     * getBrowserSpec must still match the registered spec.
     */
    @JavascriptInterface
    public void search_moreResults(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("search_moreResults");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }


    @JavascriptInterface
    public void enter_promoter_manage(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_promoter_manage");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }


    @JavascriptInterface
    public void enter_promote_goods_manage(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_promote_goods_manage");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    /**
     * Nothing here calls callJSMethod, so any reply to callback has to come from runJSEvent.
     */
    @JavascriptInterface
    public void get_remark_name(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("get_remark_name");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }


    @JavascriptInterface
    public void relation_status_changed(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("relation_status_changed");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }


    @JavascriptInterface
    public void enter_weike_page(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_weike_page");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }


    @JavascriptInterface
    public void enter_assignment_page(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_assignment_page");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    /**
     * The spec is fetched on every call and is not cached in this class.
     */
    @JavascriptInterface
    public void enter_topic_page(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("enter_topic_page");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void search_has_result(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("search_has_result");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void search_click_keyword(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("search_click_keyword");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void get_faq_feedback_badge(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("get_faq_feedback_badge");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void get_search_SrequestId(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("get_search_SrequestId");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void follow_wechat(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("follow_wechat");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void goto_wechat(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("goto_wechat");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    /**
     * hideCloseBtn and showCloseBtn are separate keys, so each needs its own registered spec.
     */
    @JavascriptInterface
    public void hideCloseBtn(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("hideCloseBtn");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    @JavascriptInterface
    public void showCloseBtn(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("showCloseBtn");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }
    /**
     * Same pattern; the key uses camel case like the method, unlike the snake-case keys above, and
     * must match the registration exactly.
     */
    @JavascriptInterface
        public void getStatusBarHeight(String data, final String callback)
        {
            BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("getStatusBarHeight");

            if (spec != null)
            {
                runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
            }
        }
    @JavascriptInterface
    public void goto_wx_mini_program(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("goto_wx_mini_program");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }

    /**
     * openUrl and open_url_with_new_window are distinct keys and resolve to separate specs.
     */
    @JavascriptInterface
    public void openUrl(String data, final String callback)
    {
        BrowserSpec spec = CCBrowserSDK.getInstance().getBrowserSpec("openUrl");

        if (spec != null)
        {
            runJSEvent(data, callback, spec.getModelData(), spec.getDataProcessor());
        }
    }
}
