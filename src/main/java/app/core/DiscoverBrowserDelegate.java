/*
 * Declares the JavaScript bridge events this module handles inside the in-app browser. Each
 * BrowserSpec ties an event name to a value object for its payload and to the processor that acts
 * on it. DiscoverModuleInitializer registers this delegate with CCBrowserSDK at install time,
 * after which the browser can dispatch these events.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterCourseOrderVo;
import com.quavivik.ralnotor.browser.vo.EnterDiscoverVo;
import com.quavivik.ralnotor.browser.vo.EnterWeChatVo;
import com.quavivik.ralnotor.browser.vo.GetFaqFeedbackRedhotVo;
import com.quavivik.ralnotor.browser.vo.GetRemarkNameVo;
import com.quavivik.ralnotor.browser.vo.GotoWXMiniProgramVo;
import com.quavivik.ralnotor.browser.vo.RelationStatusChangeVo;
import com.quavivik.ralnotor.browser.vo.SearchMoreVo;

import java.util.Arrays;
import java.util.List;

public class DiscoverBrowserDelegate extends OnBrowserDelegate {

    @Override
    public List<BrowserSpec> getBrowserSpec() {
        // follow_wechat and goto_wechat share EnterWeChatVo but map to different processors, so
        // the event name, not the payload type, picks the behaviour. A new bridge event needs an
        // entry here. Arrays.asList returns a fixed-size list, so callers cannot add entries to
        // it.
        return Arrays.asList(
                new BrowserSpec("go_discovery", new EnterDiscoverVo(), new DiscoverProcessor()),
                new BrowserSpec("enter_course_order", new EnterCourseOrderVo(), new EnterCourseOrderProcessor()),
                new BrowserSpec("search_moreResults", new SearchMoreVo(), new SearchMoreProcessor()),
                new BrowserSpec("get_remark_name", new GetRemarkNameVo(), new RemarkNameProcessor()),
                new BrowserSpec("relation_status_changed", new RelationStatusChangeVo(), new RelationStatusProcessor()),
                new BrowserSpec("get_faq_feedback_badge", new GetFaqFeedbackRedhotVo(), new FaqBadgeProcessor()),
                new BrowserSpec("follow_wechat", new EnterWeChatVo(), new FollowWechatProcessor()),
                new BrowserSpec("goto_wechat", new EnterWeChatVo(), new OpenWechatProcessor()),
                new BrowserSpec("goto_wx_mini_program", new GotoWXMiniProgramVo(), new MiniProgramProcessor())
                );
    }
}
