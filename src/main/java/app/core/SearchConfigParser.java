/*
 * Turns an assembled config resource into the search version number, returned as an Integer under
 * the same file name that SearchConfig registers it for.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;

public class SearchConfigParser implements ResourceParser
{
    private static final String USE_VERSION_KEY = "use_version";

    private static final String CONFIG_NAME = "search_config";

    @Override
    public Object parse(BaseAssembledResourceModel model)
    {
        return parseVersion(model);
    }

    public Integer parseVersion(BaseAssembledResourceModel model)
    {
        HJKitConfigAssembledResourceModel configModel = null;
        // Only an HJKitConfigAssembledResourceModel is read for named configs; null or any other
        // model type gives VERSION_OLD.
        if (model != null && (model instanceof HJKitConfigAssembledResourceModel))
        {
            configModel = (HJKitConfigAssembledResourceModel) model;
        }
        if (configModel != null)
        {
            String config = configModel.getConfig(CONFIG_NAME);
            if (!TextUtils.isEmpty(config))
            {
                // The search_config entry is JSON whose use_version field supplies the number,
                // with VERSION_OLD passed to JsonUtils as the default; an empty entry also gives
                // VERSION_OLD.
                return JsonUtils.getInt(config, USE_VERSION_KEY, SearchConfig.VERSION_OLD);
            }
        }
        return SearchConfig.VERSION_OLD;
    }
}
