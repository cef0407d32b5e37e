/*
 * Registers two browser specs, enter_programme_page and enter_programme_list, each pairing a value
 * object with its processor; getBrowserSpec builds a new fixed-size list on every call.
 */
package app.core;

import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterProgramVo;
import com.quavivik.ralnotor.browser.vo.EnterProgrammeVo;

import java.util.Arrays;
import java.util.List;

public class ProgrammeBrowserDelegate extends OnBrowserDelegate {
    @Override
    public List<BrowserSpec> getBrowserSpec() {
        return Arrays.asList(
                new BrowserSpec("enter_programme_page", new EnterProgramVo(), new EnterProgramProcessor()),
                new BrowserSpec("enter_programme_list", new EnterProgrammeVo(), new EnterProgrammeProcessor())
        );
    }
}
