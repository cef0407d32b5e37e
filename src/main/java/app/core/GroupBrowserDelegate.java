/*
 * Supplies browser specs to the browser layer; getBrowserSpec always returns an empty, fixed-size
 * list.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;

import java.util.Arrays;
import java.util.List;

public class GroupBrowserDelegate extends OnBrowserDelegate {
    @Override
    public List<BrowserSpec> getBrowserSpec() {
        return Arrays.asList(new BrowserSpec[0]);
    }
}
