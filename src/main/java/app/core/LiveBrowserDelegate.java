/*
 * Tells the browser SDK which named browser calls this module answers. Each spec ties a call name
 * to a value-object type that the call's data fills and a processor that acts on it. LiveInitTask
 * registers the delegate during its disconnect hook and removes it by class in stop.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterChatVo;
import com.quavivik.ralnotor.browser.vo.EnterGroupAddConfirmVo;
import com.quavivik.ralnotor.browser.vo.FollowVo;
import com.quavivik.ralnotor.browser.vo.OpenUrlWithNewWindowVo;
import com.quavivik.ralnotor.browser.vo.ProgramJoinGroupVo;
import com.quavivik.ralnotor.browser.vo.ProgramMediaPlayVo;

import java.util.Arrays;
import java.util.List;

public class LiveBrowserDelegate extends OnBrowserDelegate
{
	@Override
	public List<BrowserSpec> getBrowserSpec()
	{
		// A fresh fixed-size list is built on each call, so callers cannot add specs to it.
		// "openUrl" and "open_url_with_new_window" share the same value-object type but have
		// different processors.
		return Arrays.asList(
				new BrowserSpec("open_url_with_new_window", new OpenUrlWithNewWindowVo(), new OpenUrlWindowProcessor()),
				new BrowserSpec("enter_group", new ProgramJoinGroupVo(), new GroupJoinProcessor()),
				new BrowserSpec("media_play", new ProgramMediaPlayVo(), new MediaPlayProcessor()),
				new BrowserSpec("enter_imchat_page", new EnterChatVo(), new ChatEnterProcessor()),
				new BrowserSpec("notify_follow", new FollowVo(), new FollowRelationProcessor()),
				new BrowserSpec("add_group_confirm", new EnterGroupAddConfirmVo(), new GroupAddConfirmProcessor()),
				new BrowserSpec("openUrl", new OpenUrlWithNewWindowVo(), new OpenUrlProcessor())
		);
	}
}
