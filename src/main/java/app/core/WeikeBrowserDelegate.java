/*
 * Registers a single browser spec under the key "enter_weike_page", pairing an EnterWeiKeVo with
 * an EnterWeikeDataProcessor for that entry.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterWeiKeVo;

import java.util.Arrays;
import java.util.List;

public class WeikeBrowserDelegate extends OnBrowserDelegate {

    @Override
    public List<BrowserSpec> getBrowserSpec() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove specs from the
        // returned list.
        List<BrowserSpec> specList = Arrays.asList(
                new BrowserSpec("enter_weike_page",
                                new EnterWeiKeVo(), new EnterWeikeDataProcessor())
        );

        return specList;
    }
}
