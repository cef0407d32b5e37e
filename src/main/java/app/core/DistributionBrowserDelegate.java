package app.core;

import com.quavivik.ralnotor.browser.BrowserConifg;
import com.quavivik.ralnotor.browser.BrowserSpec;
import com.quavivik.ralnotor.browser.OnBrowserDelegate;
import com.quavivik.ralnotor.browser.vo.EnterPromoteManageVo;

import java.util.Arrays;
import java.util.List;

/**
 * The distribution module's page calls: opening the promoter management and the promoted goods' management.
 */
public class DistributionBrowserDelegate extends OnBrowserDelegate {

    @Override
    public List<BrowserSpec> getBrowserSpec() {
        return Arrays.asList(
                new BrowserSpec(BrowserConifg.ACTION_ENTER_PROMOTER_MANAGE, new EnterPromoteManageVo(), new PromoterManageProcessor()),
                new BrowserSpec(BrowserConifg.ACTION_ENTER_PROMOTE_GOODS_MANAGE, new EnterPromoteManageVo(), new PromoteGoodsManageProcessor())
        );
    }
}
