/*
 * Turns an assembled hybrid resource model into the path of its main page and rewrites the
 * URL-style prefix of that path. parse returns null unless the model is a hybrid model with a
 * package config, and otherwise returns the normalized main page path.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;

public class HybridPathResolver implements ResourceParser {

    private static final String FILE_PREFIX = "file://";

    private static final String DATA_PREFIX = "data://";

    private static final String ASSET_PREFIX = "asset://";

    private static final String ASSETS_PREFIX = "assets://";

    @Override
    public Object parse(BaseAssembledResourceModel resourceModel) {
        return resolveMainPath(resourceModel);
    }

    public String resolveMainPath(BaseAssembledResourceModel resourceModel) {
        HJKitHybridPackageConfig config = null;
        HJKitHybridAssembledResourceModel model = null;
        // instanceof already rejects null, and a model without a package config also yields null
        // even if it has a main page path.
        if (resourceModel != null && resourceModel instanceof HJKitHybridAssembledResourceModel) {
            model = (HJKitHybridAssembledResourceModel) resourceModel;
            config = model.getHJKitHybridPackageConfig();
        }
        if (config == null) {
            return null;
        }
        String path = model.getMainPagePath();
        path = normalizePath(path);
        return path;
    }

    private String normalizePath(String path) {
        Logger.info("doraemon","doraemon path : " + path);
        if (TextUtils.isEmpty(path)) {
            Logger.info("doraemon","doraemon path is empty");
            return path;
        }
        if (path.startsWith(ASSET_PREFIX)) {
            path = ASSETS_PREFIX + path.substring(ASSET_PREFIX.length() - 1, path.length());
        } else if (path.startsWith(DATA_PREFIX)) {
            path = path.substring(DATA_PREFIX.length() - 1, path.length());
        } else if (path.startsWith(FILE_PREFIX)) {
            path = path.substring(FILE_PREFIX.length() - 1, path.length());
        }
        Logger.info("doraemon", "RN path : " + path);
        return path;
    }
}
