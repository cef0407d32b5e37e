/*
 * Parses the scheme matching resource: reads the JSON stored under the key "scheme_matching" in a
 * kit config resource model and turns it into a UrlMatchingVo through JsonUtils.
 */
package app.core;

import com.quavivik.ralnotor.model.business.UrlMatchingVo;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;

public class SchemeMatchingParser implements ResourceParser {

    private static final String CONFIG_KEY = "scheme_matching";

    @Override
    public Object parse(BaseAssembledResourceModel resourceModel) {
        return parseUrlMatching(resourceModel);
    }

    public UrlMatchingVo parseUrlMatching(BaseAssembledResourceModel resourceModel) {
        UrlMatchingVo vo = null;
        HJKitConfigAssembledResourceModel configModel = null;
        // Null input, or a model of any other type, yields null without parsing.
        if (resourceModel != null) {
            if (resourceModel instanceof HJKitConfigAssembledResourceModel) {
                configModel = (HJKitConfigAssembledResourceModel) resourceModel;
            }
        }

        if (configModel != null) {
            String jsonString = configModel.getConfig(CONFIG_KEY);
            Logger.log("jsonString: " + jsonString);
            vo = JsonUtils.fromJson(jsonString, UrlMatchingVo.class);
        }

        return vo;
    }
}
