/*
 * Supplies the discover module's scheme handlers: getHandlerEntries returns two entries, one for
 * the openLamar path and one for the openDiscover path, each built from a path string and a
 * handler that reads query parameters from the incoming Uri. The openLamar handler checks bundle
 * and module, then forwards the whole Uri to SchemeHelper. The openDiscover handler maps the page
 * parameter to a DiscoverNavigation call fetched from ServiceRegistry. Handlers read names through
 * the Companion, which forwards to the static getters; missing parameters or exceptions end in a
 * toast and a false result.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.service.SchemeHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Discover模块scheme处理。
 */
public final class DiscoverSchemeDelegate extends SchemeModule2 {
    /**
     * Path of the first handler; the three fields after it name its query parameters.
     */
    @NotNull
    private static String lamarPathOpenLamar = "openLamar";
    @NotNull
    private static String lamarPathOpenLamarBundle = "bundle";
    @NotNull
    private static String lamarPathOpenLamarModule = "module";
    @NotNull
    private static String lamarPathOpenLamarParams = "params";
    /**
     * Path of the second handler; page picks the destination and params is passed to some
     * destinations.
     */
    @NotNull
    private static String discoverPathOpen = "openDiscover";
    @NotNull
    private static String discoverPathPage = "page";
    @NotNull
    private static String discoverPathParams = "params";
    /**
     * Single instance created at class load; the handlers read every path and parameter name
     * through it.
     */
    public final static Companion companion = new Companion();

    @NotNull
    public static final String getDiscoverPathParams() {
        return discoverPathParams;
    }

    @NotNull
    public static final String getDiscoverPathOpen() {
        return discoverPathOpen;
    }

    @NotNull
    public static final String getLamarPathOpenLamar() {
        return lamarPathOpenLamar;
    }

    @NotNull
    public static final String getLamarPathOpenLamarModule() {
        return lamarPathOpenLamarModule;
    }

    @NotNull
    public static final String getLamarPathOpenLamarParams() {
        return lamarPathOpenLamarParams;
    }

    @NotNull
    public static final String getLamarPathOpenLamarBundle() {
        return lamarPathOpenLamarBundle;
    }

    @NotNull
    public static final String getDiscoverPathPage() {
        return discoverPathPage;
    }

    @Override
    @NotNull
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(new SchemeHandlerEntry(companion.getLamarPathOpenLamar(), new SchemeHandler() {
                    @Override
                    public final boolean handle(Context context, Uri uri, boolean hasStartedApp) {
                        String bundle = uri.getQueryParameter(companion.getLamarPathOpenLamarBundle());
                        String module = uri.getQueryParameter(companion.getLamarPathOpenLamarModule());
                        uri.getQueryParameter(companion.getLamarPathOpenLamarParams());
                        // Bundle and module must both be non-null and non-empty; otherwise the
                        // user sees the parameter-lost toast and the call returns false.
                        if (!TextUtils.isEmpty((CharSequence) bundle) && !TextUtils.isEmpty((CharSequence) module)) {
                            // Slashes are removed before comparing, so a bundle of "/discover/"
                            // still matches "discover" below.
                            String checkedBundle = bundle.replace("/", "");
                            String checkedModule = module.replace("/", "");
                            try {
                                // The discover bundle paired with the study_circle module is
                                // refused here and returns false without opening anything.
                                if (TextUtils.equals((CharSequence) checkedBundle, (CharSequence) "discover") && TextUtils.equals((CharSequence) checkedModule, (CharSequence) "study_circle")) {
                                    return false;
                                }

                                SchemeHelper.Companion schemeHelper = SchemeHelper.Companion;
                                // Every other pair passes the whole original Uri string, not the
                                // stripped values, to openScheme, whose result becomes this
                                // handler's result.
                                String uriString = uri.toString();
                                return schemeHelper.openScheme(uriString, context);
                            } catch (Exception e) {
                                ToastUtils.makeText(context, (CharSequence)context.getString(R.string.scheme_parameter_lost), 0).show();
                                return false;
                            }
                        } else {
                            ToastUtils.makeText(context, (CharSequence)context.getString(R.string.scheme_parameter_lost), 0).show();
                            return false;
                        }
                    }
                }), new SchemeHandlerEntry(companion.getDiscoverPathOpen(), new SchemeHandler() {
                    @Override
                    public final boolean handle(Context context, Uri uri, boolean hasStartedApp) {
                        String page = uri.getQueryParameter(DiscoverSchemeDelegate.companion.getDiscoverPathPage());
                        String params = uri.getQueryParameter(DiscoverSchemeDelegate.companion.getDiscoverPathParams());
                        // Page and params are both required, even for destinations that ignore
                        // params such as the ranklist; if either is null or empty, the
                        // parameter-lost toast is shown and false is returned.
                        if (!TextUtils.isEmpty((CharSequence) page) && !TextUtils.isEmpty((CharSequence) params)) {
                            try {
                                DiscoverNavigation navigation;
                                // The page value is compared against names supplied by
                                // SchemeHelper, in this order; only the channel content and user
                                // homepage targets receive params.
                                if (page.equals(SchemeHelper.Companion.getDiscoverLiveTrailerPage())) {
                                    navigation = ServiceRegistry.getInstance().get(DiscoverNavigation.class);
                                    // When no DiscoverNavigation is registered, the call is
                                    // skipped silently and the handler still returns true.
                                    if (navigation != null) {
                                        navigation.openDiscoverLiveTrailerPage(context);
                                    }
                                } else if (page.equals(SchemeHelper.Companion.getDiscoverRanklistPage())) {
                                    navigation = ServiceRegistry.getInstance().get(DiscoverNavigation.class);
                                    if (navigation != null) {
                                        navigation.openDiscoverRanklist(context);
                                    }
                                } else if (page.equals(SchemeHelper.Companion.getChannelContentModule())) {
                                    navigation = ServiceRegistry.getInstance().get(DiscoverNavigation.class);
                                    if (navigation != null) {
                                        navigation.openChannelContent(context, params);
                                    }
                                } else if (page.equals(SchemeHelper.Companion.getRnParamsUserHomepage())) {
                                    navigation = ServiceRegistry.getInstance().get(DiscoverNavigation.class);
                                    if (navigation != null) {
                                        navigation.openUserHomepage(context, params);
                                    }
                                } else if (page.equals(SchemeHelper.Companion.getWeikeListPage())) {
                                    navigation = ServiceRegistry.getInstance().get(DiscoverNavigation.class);
                                    if (navigation != null) {
                                        navigation.openWeikeList(context);
                                    }
                                } else {
                                    // An unknown page shows the not-supported toast but still
                                    // counts as handled.
                                    ToastUtils.makeText(context, (CharSequence)context.getString(R.string.discover_scheme_not_support), 0).show();
                                }

                                // Reached for every page value once both parameters are present
                                // and nothing has thrown.
                                return true;
                            } catch (Exception e) {
                                ToastUtils.makeText(context, (CharSequence)context.getString(R.string.scheme_parameter_lost), 0).show();
                                return false;
                            }
                        } else {
                            ToastUtils.makeText(context, (CharSequence)context.getString(R.string.scheme_parameter_lost), 0).show();
                            return false;
                        }
                    }
                })
        );
    }

    /**
     * Class offer companion constants.
     */
    public static final class Companion {
        /**
         * Private, so companion stays the only instance; each getter below forwards to the outer
         * class's static getter of the same name.
         */
        private Companion() {
        }

        @NotNull
        public final String getLamarPathOpenLamar() {
            return DiscoverSchemeDelegate.getLamarPathOpenLamar();
        }

        @NotNull
        public final String getLamarPathOpenLamarBundle() {
            return DiscoverSchemeDelegate.getLamarPathOpenLamarBundle();
        }

        @NotNull
        public final String getLamarPathOpenLamarModule() {
            return DiscoverSchemeDelegate.getLamarPathOpenLamarModule();
        }

        @NotNull
        public final String getLamarPathOpenLamarParams() {
            return DiscoverSchemeDelegate.getLamarPathOpenLamarParams();
        }

        @NotNull
        public final String getDiscoverPathOpen() {
            return DiscoverSchemeDelegate.getDiscoverPathOpen();
        }

        @NotNull
        public final String getDiscoverPathPage() {
            return DiscoverSchemeDelegate.getDiscoverPathPage();
        }

        @NotNull
        public final String getDiscoverPathParams() {
            return DiscoverSchemeDelegate.getDiscoverPathParams();
        }
    }
}
