package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.discover.R;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.ListItemContentProgramBase;
import com.quavivik.ralnotor.discover.core.ancient.viewmodel.view.TrendLiveTrailerForTrailerItem;

import org.json.JSONObject;

/**
 * The cell of an item of the live and trailer list: a live shows how many watch, a trailer how many reserved and
 * when it starts.
 */
public class TrendLiveTrailerModel extends ListItemContentProgramModel {

    @Override
    public void postBindView(ListItemContentProgramBase view) {
        super.postBindView(view);
        if (contentJson == null) {
            return;
        }
        JSONObject userInfo = dataJson.optJSONObject("userInfo");
        String avatarUrl = userInfo != null ? userInfo.optString("avatar") : null;
        String displayName = TextUtils.isEmpty(nickName) ? userName : nickName;
        if (view instanceof TrendLiveTrailerForTrailerItem) {
            String reserveText = reserveCount > 0L
                    ? view.getContext().getString(R.string.discover_format_ancient_list_item_content_reserveCount,
                    NumberFormatUtils.formatLongWanCount(view.getContext(), reserveCount))
                    : view.getContext().getString(R.string.discover_content_reservecount_none);
            view.showView(coverUrl, avatarUrl, title, displayName, reserveText);
            ((TrendLiveTrailerForTrailerItem) view).showTime(DateUtils.formatDateTime(
                    PreferenceStore.getInstance().getCurrentLocalTime(), forecastStartDate, forecastEndDate));
        } else {
            view.showView(coverUrl, avatarUrl, title, displayName, view.getContext().getString(
                    R.string.discover_format_ancient_list_item_content_liveCount,
                    NumberFormatUtils.formatLongWanCount(view.getContext(), liveCount)));
        }
    }
}
