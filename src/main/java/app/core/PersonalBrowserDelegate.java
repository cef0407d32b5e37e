/*
 * Supplies the browser SDK with three JS actions, each pairing an action name with the data object
 * to fill and the processor that handles it.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterFansVo;
import com.quavivik.ralnotor.browser.vo.EnterFavoriteVo;
import com.quavivik.ralnotor.browser.vo.EnterUserHomepage;

import java.util.Arrays;
import java.util.List;

public class PersonalBrowserDelegate extends OnBrowserDelegate {

    @Override
    public List<BrowserSpec> getBrowserSpec() {
        // Arrays.asList returns a fixed-size list, so callers cannot add to it.
        return Arrays.asList(
                // 从H5进入收藏夹
                new BrowserSpec("enter_faverites_page", new EnterFavoriteVo(), new EnterFavoritesProcessor()),
                // 从H5进入用户首页
                new BrowserSpec("enter_user_homepage", new EnterUserHomepage(), new EnterHomepageProcessor()),
                // 从H5进入粉丝列表
                new BrowserSpec("enter_fans_page", new EnterFansVo(), new EnterFansProcessor())
        );
    }

}
