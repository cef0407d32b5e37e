/*
 * Registers one scheme handler, for openLamar links, that routes to a lamar bundle and module. It
 * reads the bundle, module and params query values, shows a toast and returns false when bundle or
 * module is missing or routing throws, and returns true once LamarManager.route has been called.
 */
package app.core;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.ralnotor.lamar.R;

import java.util.Arrays;
import java.util.List;

public class OpenLamarSchemeHandler extends SchemeModule2 {
    @Override
    public List<SchemeHandlerEntry> getHandlerEntries() {
        return Arrays.asList(new SchemeHandlerEntry(SchemeKeys2.SCHEME_OPEN_LAMAR, new SchemeHandler() {
            @Override
            public boolean handle(Context context, Uri uri, boolean parseCustom) {
                String bundleId = uri.getQueryParameter(SchemeKeys2.KEY_BUNDLE);
                String moduleId = uri.getQueryParameter(SchemeKeys2.KEY_MODULE);
                // params may be null; it is passed to route as it is.
                String params = uri.getQueryParameter(SchemeKeys2.KEY_PARAMS);

                if (TextUtils.isEmpty(bundleId) || TextUtils.isEmpty(moduleId)) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }

                // Every slash is removed, so "/discover/" becomes "discover" before the comparison
                // below.
                bundleId = bundleId.replace("/", "");
                moduleId = moduleId.replace("/", "");

                try {
                    // For the discover bundle only the study_circle module is routed; other
                    // discover modules return false without a toast.
                    if (TextUtils.equals("discover", bundleId) &&
                            !TextUtils.equals("study_circle", moduleId)) {  //discover只处理study_circle
                        return false;
                    } else {
                        LamarManager.getInstance().route(context, bundleId, moduleId,
                                params);
                        return true;
                    }

                } catch (Exception e) {
                    ToastUtils.makeText(context, context.getString(R.string.scheme_parameter_lost),
                            Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }));
    }
}
