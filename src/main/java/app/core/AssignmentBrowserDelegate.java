/*
 * Maps each web-page command name to the value object its arguments fill and the processor that
 * runs it, for the browser framework that calls getBrowserSpec. Five commands are registered:
 * opening an assignment, opening a topic, hiding or showing the close button, and reading the
 * status bar height.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterAssignmentVo;
import com.quavivik.ralnotor.browser.vo.EnterChatVo;
import com.quavivik.ralnotor.browser.vo.EnterTopicVo;

import java.util.Arrays;
import java.util.List;

/**
 * @desc : 群空间 browser 回调注册
 */
public class AssignmentBrowserDelegate extends OnBrowserDelegate {
    @Override
    public List<BrowserSpec> getBrowserSpec() {
        // The two close-button commands share one processor class, told apart only by the boolean
        // given to its constructor, and three specs reuse EnterChatVo as their argument type.
        return Arrays.asList(new BrowserSpec("enter_assignment_page", new EnterAssignmentVo(), new EnterAssignmentProcessor()),
                new BrowserSpec("enter_topic_page", new EnterTopicVo(), new EnterTopicProcessor()),
                new BrowserSpec("hideCloseBtn", new EnterChatVo(), new CloseButtonProcessor(false)),
                new BrowserSpec("showCloseBtn", new EnterChatVo(), new CloseButtonProcessor(true)),
                new BrowserSpec("getStatusBarHeight", new EnterChatVo(), new StatusBarHeightProcessor())
        );
    }
}
