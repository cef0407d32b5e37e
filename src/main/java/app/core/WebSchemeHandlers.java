/*
 * Supplies two scheme handler entries to SchemeRouter2's module system. "webv" opens the url query
 * parameter through the router's fallback, with an optional title. "action" hands the link held in
 * its scheme query parameter back to the router. Each handler shows a missing-parameter toast and
 * returns false when its required parameter is empty, and otherwise returns true.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.core.R;

import java.util.Arrays;
import java.util.List;

/**
 * 注册webv和action两种scheme的处理
 */

public class WebSchemeHandlers extends SchemeModule2 {


    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return (Arrays.asList(
                new SchemeHandlerEntry("webv", new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri link, boolean useRouter) {
                        // getQueryParameter decodes percent-escapes, so an encoded url arrives
                        // decoded. title may be null; only url is required.
                        String title = link.getQueryParameter("title");
                        String url = link.getQueryParameter("url");
                        if (TextUtils.isEmpty(url)) {
                            ToastUtils.makeText(context,
                                    context.getString(R.string.scheme_parameter_lost),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        SchemeRouter2.getInstance().forwardToFallback(context, title, url);
                        return true;
                    }
                }),
                new SchemeHandlerEntry("action", new SchemeHandler() {
                    @Override
                    public boolean handle(Context context, Uri link, boolean fromDeeplink) {
                        String scheme = link.getQueryParameter("scheme");
                        if (TextUtils.isEmpty(scheme)) {
                            ToastUtils.makeText(context,
                                    context.getString(R.string.scheme_parameter_lost),
                                    Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // The nested link is passed to SchemeRouter2.openLink as a plain string.
                        SchemeRouter2.getInstance().openLink(context, scheme);
                        return true;
                    }
                })));
    }
}
