package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Routing center for scheme links
 */
public class SchemeRouter2 {
    public static final String SCHEME_LOG_TAG = "cc_scheme_sdk";
    private SchemeFallbackListener fallbackListener;
    private SchemeLinkResolver linkResolver;

    /**
     * The LinkedHashMap keeps registration order, so modules are asked in the order they were
     * first registered. Registering the same class again swaps the instance but keeps its place.
     */
    private Map<Class<? extends SchemeModule2>, SchemeModule2> modules = new LinkedHashMap<>();

    private String openSchemeKey = "OPEN_SCHEME";
    private String schemeParamName = "scheme";

    /**
     * The only instance comes from getInstance().
     */
    private SchemeRouter2() {
    }

    /**
     * The instance is created on first use through the holder class. The JVM runs class
     * initialization once, even when several threads call this.
     */
    public static SchemeRouter2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setFallbackListener(SchemeFallbackListener listener) {
        fallbackListener = listener;
    }

    public void setLinkResolver(SchemeLinkResolver resolver) {
        linkResolver = resolver;
    }

    /**
     * Registers a routing module, keyed by its class.
     */
    public void registerModule(SchemeModule2 module) {
        Logger.info(SCHEME_LOG_TAG, "register " + module.getClass().getSimpleName());
        // Modules are keyed by their runtime class, so a second instance of the same class
        // replaces the first.
        modules.put(module.getClass(), module);
    }

    /**
     * Remove registration.
     */
    public void unregisterModule(Class<? extends SchemeModule2> moduleClass) {
        modules.remove(moduleClass);
        Logger.info(SCHEME_LOG_TAG, "unregister " + moduleClass.getSimpleName());
    }

    /**
     * Clear all modules and the fallback listener
     */
    public void reset() {
        // The link resolver is left in place.
        modules.clear();
        fallbackListener = null;
    }

    /**
     * Build internal scheme link from a path and query parameters
     */
    public String buildSchemeLink(String path, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(SchemePrefix.buildPrefix());
        sb.append(path);

        if (params != null && !params.isEmpty()) {
            boolean isFirst = true;
            for (String key : params.keySet()) {
                if (isFirst) {
                    sb.append("?");
                    isFirst = false;
                } else {
                    sb.append("&");
                }
                sb.append(Uri.encode(key));
                sb.append("=");
                sb.append(Uri.encode(params.get(key)));
            }
        }
        return sb.toString();
    }

    /**
     * Handle the Scheme link as if the app has not been started
     */
    @Deprecated
    public boolean handleUriNotStarted(Context context, Uri uri) {
        return handleUri(context, uri, false);
    }

    /**
     * Handle Scheme links
     *
     * @param hasStartedApp whether the app has been started
     * @return whether a module handled the link
     */
    @Deprecated
    public boolean handleUri(Context context, Uri uri, boolean hasStartedApp) {
        if (uri == null) {
            Logger.warn(SCHEME_LOG_TAG, "uri = null");
            return false;
        }
        if (TextUtils.isEmpty(uri.getPath())) {
            Logger.warn(SCHEME_LOG_TAG, "uri.getPath() = " + uri.getPath());
            return false;
        }
        // Every slash is removed, so "/a/b" becomes "ab". A path made only of slashes ends up
        // empty and is rejected.
        String path = uri.getPath().replace("/", "");
        if (TextUtils.isEmpty(path)) {
            Logger.warn(SCHEME_LOG_TAG, "path = " + path);
            return false;
        }
        // Only links with the app's own scheme and host reach the modules.
        if (!SchemeConstants2.SCHEME.equals(uri.getScheme())
                || !SchemeConstants2.HOST.equals(uri.getHost())) {
            return false;
        }

        Logger.debug(SCHEME_LOG_TAG, " Scheme Context hasStartedApp = " + hasStartedApp);

        boolean result = false;
        // The first module that returns true wins, and later modules are not asked.
        Iterator iterator = modules.values().iterator();
        while (iterator.hasNext()) {
            result = ((SchemeModule2) iterator.next()).handle(context, uri, hasStartedApp);
            if (result) {
                break;
            }
        }

        // Reporting internal linkage usage
        if (result) {
            // The event is sent only when some module handled the link.
            BIReportBuilder.create().initEvent(context, openSchemeKey)
                    .addParam(schemeParamName, uri.toString())
                    .sendEvent();
        }
        return result;
    }

    /**
     * Returns：
     * - whether the Scheme link is found to be processed,
     * - or whether the Web link is found to be matched or processed.
     */
    public boolean openLink(Context context, String link) {
        return dispatchLink(context, link, true, false);
    }

    /**
     * Handle the Scheme link or Web link
     * Returns：
     * - whether the Scheme link is found to be processed,
     * or whether the Web link is found to be matched or processed.
     */
    public boolean openLinkWithFlag(Context context, String link, boolean hasStartedApp) {
        return dispatchLink(context, link, true, hasStartedApp);
    }

    /**
     * Processing scheme
     */
    public boolean dispatchLink(Context context, String link, boolean fallback,
                                boolean hasStartedApp) {
        Logger.info(SCHEME_LOG_TAG, "link = " + link);

        if (TextUtils.isEmpty(link)) {
            Logger.error(SCHEME_LOG_TAG, "link is empty");
            return false;
        }

        // If the link is already an internal scheme link, just dispatch it
        Uri uri = Uri.parse(link);
        String schemeLink;
        // These literals match SchemeConstants2.SCHEME and HOST. Any other link is first resolved
        // into the internal form.
        if (!TextUtils.equals("exampleapp", uri.getScheme()) || !TextUtils.equals("app.example", uri.getHost())) {
            schemeLink = resolveLink(context, link);
            // When resolution fails and a fallback listener is set, the original link goes to the
            // listener with an empty module name and true is returned. Without a listener,
            // processScheme gets the empty result and returns false.
            if (TextUtils.isEmpty(schemeLink)) {
                if (fallback) {
                    if (fallbackListener != null) {
                        fallbackListener.onUnhandledLink(context, "", link);
                        return true;
                    }
                }
            }
        } else {
            schemeLink = link;
        }
        return processScheme(context, schemeLink, hasStartedApp);
    }

    /**
     * Gets the Scheme link corresponding to the incoming link
     */
    public String resolveLink(Context context, String link) {
        if (TextUtils.isEmpty(link)) {
            return null;
        }

        if (linkResolver == null) {
            return null;
        }

        // This is reached only when a resolver is set. A link that already starts with the
        // internal prefix is returned unchanged.
        if (link.indexOf(SchemeConstants2.FULL_PREFIX) == 0) {
            return link;
        }
        return linkResolver.resolve(context, link);
    }

    /**
     * Matching Scheme links or Web links
     *
     * @param context     used to parse web link
     * @param link        Scheme or Web link
     * @param matchedPath expected links to match
     */
    public boolean matchesPath(Context context, String link, String matchedPath) {
        String resolveLink = null;
        Uri uri = Uri.parse(link);
        // Internal links are used directly and http or https links are resolved first. Any other
        // scheme never matches.
        if (TextUtils.equals("exampleapp", uri.getScheme()) && TextUtils.equals("app.example", uri
                .getHost())) {
            resolveLink = link;
        } else if (TextUtils.equals("http", uri.getScheme()) || TextUtils.equals("https", uri
                .getScheme())) {
            resolveLink = resolveLink(context, link);
        }

        if (TextUtils.isEmpty(resolveLink)) {
            return false;
        }
        // Scheme format is scheme://host/modulePath?xx
        // The matchedPath is modulePath
        String path = Uri.parse(resolveLink).getPath().replace("/", "");
        // The comparison ignores case and is made after all slashes are stripped.
        boolean result = matchedPath.equalsIgnoreCase(path);
        Logger.warn(SCHEME_LOG_TAG, "path = " + path + ", result = " + result);
        return result;
    }

    /**
     * Splice Scheme link prefix
     */
    public static String getSchemePrefix() {
        StringBuilder sb = new StringBuilder();
        sb.append(SchemeConstants2.SCHEME);
        sb.append(SchemeConstants2.SCHEME_SEPARATOR);
        sb.append(SchemeConstants2.HOST);
        sb.append(SchemeConstants2.PATH_SEPARATOR);
        return sb.toString();
    }

    /**
     * Continue to forward to external processing
     */
    public void forwardToFallback(Context context, String path, String link) {
        if (fallbackListener != null) {
            fallbackListener.onUnhandledLink(context, path, link);
        }
    }

    /**
     * Processing Scheme link
     */
    private boolean processScheme(Context context, String link, boolean hasStartedApp) {
        Logger.debug(SCHEME_LOG_TAG, "processScheme: scheme = " + link + ", hasStartedApp = " + hasStartedApp);
        if (TextUtils.isEmpty(link)) {
            return false;
        }

        Uri uri = Uri.parse(link);

        boolean result = false;
        Iterator iterator = modules.values().iterator();
        while (iterator.hasNext()) {
            result = ((SchemeModule2) iterator.next()).handle(context, uri, hasStartedApp);
            if (result) {
                break;
            }
        }

        // Reporting internal linkage usage
        if (result) {
            BIReportBuilder.create().initEvent(context, openSchemeKey)
                    .addParam(schemeParamName, link)
                    .sendEvent();
        }
        return result;
    }

    static class InstanceHolder {
        public static final SchemeRouter2 INSTANCE = new SchemeRouter2();

        private InstanceHolder() {
        }
    }
}
