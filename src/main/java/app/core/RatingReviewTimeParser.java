/*
 * Turns a kit config resource into an IdPair of two review timings, reading each as whole seconds
 * and storing milliseconds. The after-turn-back value becomes the first id and the show delay the
 * second.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;

public class RatingReviewTimeParser implements ResourceParser {

    private static final String KEY_SHOW_DELAY = "rating_review_show_delay";
    private static final String KEY_SHOW_AFTER_TURN_BACK = "rating_review_show_after_turn_back";

    @Override
    public Object parse(BaseAssembledResourceModel model) {
        return parseConfig(model);
    }

    public IdPair parseConfig(BaseAssembledResourceModel model) {
        IdPair idPair = new IdPair();
        HJKitConfigAssembledResourceModel kitConfigModel = null;
        // Any other model type, or null, leaves kitConfigModel null and returns a fresh IdPair
        // with nothing set.
        if (model != null && model instanceof HJKitConfigAssembledResourceModel) {
            kitConfigModel = (HJKitConfigAssembledResourceModel) model;
        }

        if (kitConfigModel != null) {
            String show_delay_json = kitConfigModel.getConfig(KEY_SHOW_DELAY);
            String after_turn_back_json = kitConfigModel.getConfig(KEY_SHOW_AFTER_TURN_BACK);
            if (!TextUtils.isEmpty(show_delay_json)) {
                // Long.valueOf throws NumberFormatException on non-numeric text, and it propagates
                // out of parse; a value of 5 becomes 5000 ms. An empty or missing value leaves
                // this id at its IdPair default.
                long show_delay = Long.valueOf(show_delay_json);
                // 秒改为毫秒
                idPair.setSecondId(show_delay * 1000);
            }
            if (!TextUtils.isEmpty(after_turn_back_json)) {
                long after_turn_back = Long.valueOf(after_turn_back_json);
                // 秒改为毫秒
                idPair.setFirstId(after_turn_back * 1000);
            }

            // Logging runs whether or not either value was present.
            Logger.d("EvaluateConfigManager", "getRatingReviewTimeConfig show_delay json: " + show_delay_json);
            Logger.d("EvaluateConfigManager", "getRatingReviewTimeConfig after_turn_back json: " + after_turn_back_json);
            Logger.d("EvaluateConfigManager", "getRatingReviewTimeConfig path: " + kitConfigModel.getPath());
            Logger.d("EvaluateConfigManager", "getRatingReviewTimeConfig content: " + kitConfigModel.getContent());
        }
        return idPair;
    }
}
