/*
 * Handles a bridge call carrying EnterProgramVo. When an AnalyticsTracker is registered, it
 * reports a page exit for the video id and sends a BI event with that id and the current page URL.
 * It then answers the JavaScript callback with status 0. Other data types get no reply at all.
 */
package app.core;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.quavivik.browser.JSWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewFragment;
import com.quavivik.ralnotor.browser.vo.EnterProgramVo;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEvent;
import com.quavivik.js.JSONUtil;
import com.quavivik.js.processor.BaseDataProcessor;

import java.util.List;

public class EnterProgramProcessor implements BaseDataProcessor{
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callback, JSCallback jsCallback) {
        if (data instanceof EnterProgramVo) {
            EnterProgramVo enterProgramVo = (EnterProgramVo) data;
            AnalyticsTracker webAnalyticsTracker = ServiceRegistry.getInstance().get(AnalyticsTracker.class);

            // Without a registered tracker, both the exit report and the BI event are skipped, but
            // the success reply below is still sent.
            if (webAnalyticsTracker != null) {
                webAnalyticsTracker.onPageExit(context, enterProgramVo.getVideoId());

                // BI
                BIReportBuilder.create()
                        .initEvent(context, "undefined_contentId_verify_EnterProgramProcessor")
                        .addParam("contentId", enterProgramVo.getVideoId())
                        .addParam("url", getCurrentPageUrl(context))
                        .sendEvent();
            }

            JSEvent.callJSMethod(jsCallback, callback, JSONUtil.getInstance().addStatus(0).addMessage("success").build());
        }
    }

    private String getCurrentPageUrl(Context context) {
        // Stays empty when nothing matches, for example when no web view fragment is attached.
        String url = "";
        // A JSWebViewActivity supplies its own current URL; any other context is searched for web
        // view fragments.
        boolean jsFlag =  context instanceof JSWebViewActivity;
        try {
            if (jsFlag) {
                url = ((JSWebViewActivity) context).getCurrentUrl();
            } else {
                // A context that is not a FragmentActivity fails this cast; the catch below turns
                // that, and any other failure, into an empty URL.
                FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager(); // 获取Fragment管理器
                List<Fragment> fragments = fragmentManager.getFragments(); // 获取添加的Fragment集合
                // If several X5HJWebViewFragment instances are attached, the URL comes from the
                // last one in list order.
                for (Fragment fragment : fragments) {
                    if (fragment instanceof X5HJWebViewFragment) {
                        url = ((X5HJWebViewFragment)fragment).webView().getOriginalUrl();
                    }
                }
            }
        } catch (Exception e) {
            url = "";
            e.printStackTrace();
        }
        return url;
    }
}
