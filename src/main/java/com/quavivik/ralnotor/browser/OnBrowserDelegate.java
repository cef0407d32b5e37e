/*
 * Builds a table of BrowserSpec handlers, keyed by interface name, once from a subclass's list,
 * then looks them up.
 */
package com.quavivik.ralnotor.browser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class OnBrowserDelegate
{
    /** 处理器表 **/
    private Map<String, BrowserSpec> handlerMap;

    public OnBrowserDelegate()
    {
        handlerMap = new ConcurrentHashMap<String, BrowserSpec>();

        // getBrowserSpec runs during construction, before subclass field initializers, so it must
        // not depend on them.
        init();
    }

    private void init()
    {
        List<BrowserSpec> spec = getBrowserSpec();

        if (spec == null || spec.size() == 0)
        {
            return;
        }

        for (BrowserSpec item : spec)
        {
            // A later spec with the same name replaces an earlier one; ConcurrentHashMap rejects
            // null keys.
            handlerMap.put(item.getJavaInterfaceName(), item);
        }
    }

    /**
     * 匹配BrowserSpec;
     * <p>匹配方式为JavaInterface</p>
     *
     * @param type JavaInterface调用方式
     * @return BrowserSpec 处理器
     **/
    public BrowserSpec matchBrowserSpec(String type)
    {
        return handlerMap.get(type);
    }

    public abstract List<BrowserSpec> getBrowserSpec();
}
