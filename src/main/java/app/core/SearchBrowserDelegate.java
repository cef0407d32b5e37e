/*
 * Declares three named browser actions, each pairing a value-object template with the processor
 * that handles its data.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.SearchRequestIdVo;
import com.quavivik.ralnotor.browser.vo.SearchResultClickKeywordVo;
import com.quavivik.ralnotor.browser.vo.SearchResultVo;

import java.util.Arrays;
import java.util.List;

public class SearchBrowserDelegate extends OnBrowserDelegate
{
    @Override
    public List<BrowserSpec> getBrowserSpec()
    {
        // The two result actions share SearchDataProcessor, which branches on the value-object
        // type, while the request-id action uses SearchRequestIdProcessor; each call builds a new
        // list and new objects.
        return Arrays.asList(
                new BrowserSpec("search_has_result", new SearchResultVo(), new SearchDataProcessor()),
                new BrowserSpec("search_click_keyword", new SearchResultClickKeywordVo(), new SearchDataProcessor()),
                new BrowserSpec("get_search_SrequestId", new SearchRequestIdVo(), new SearchRequestIdProcessor()));
    }
}
