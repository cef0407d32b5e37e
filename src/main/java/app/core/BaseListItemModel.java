package app.core;

import android.view.View;

import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The cell of a content item of the ancient channel pages (MockContentItem): the content ("data") and its first part
 * (a live or trailer of the program) read out for the item views, and where it is shown for the reports. A tap goes
 * to the engine's click support under the cell's type.
 */
public class BaseListItemModel extends BaseCell<View> {
    /** The whole cell as the server's card holds it. */
    protected JSONObject extraData;
    /** The content ("data"). */
    protected JSONObject dataJson;
    /** The content's first part, or the content itself when it has none. */
    protected JSONObject contentJson;
    protected HashMap<String, String> trackParams = new HashMap<>();
    protected String title;
    protected String coverUrl;
    protected String nickName;
    protected String userName;
    protected long liveCount;
    protected long playCount;
    protected long reserveCount;
    protected String forecastStartDate;
    protected String forecastEndDate;

    @Override
    public void parseWith(JSONObject data) {
        super.parseWith(data);
        extraData = data;
        dataJson = data.optJSONObject("data");
        if (dataJson == null) {
            return;
        }
        title = dataJson.optString("title");
        coverUrl = dataJson.optString("coverUrl");
        JSONArray parts = dataJson.optJSONArray("subContentList");
        contentJson = parts != null && parts.length() > 0 ? parts.optJSONObject(0) : dataJson;
        if (contentJson != null) {
            liveCount = contentJson.optLong("liveCount");
            playCount = contentJson.optLong("playCount");
            reserveCount = contentJson.optLong("reserveCount");
            forecastStartDate = contentJson.optString("forecastStartDate");
            forecastEndDate = contentJson.optString("forecastEndDate");
        }
        trackParams.put("channelid", data.optString("channelId"));
        trackParams.put("floorid", data.optString("floorId"));
        trackParams.put("category", data.optString("category"));
    }

    @Override
    public void unbindView(View view) {
        super.unbindView(view);
        clearClickListener(view, type);
    }

    /** Hands the view's taps to the engine's click support, which reports them with the cell's place. */
    protected void bindTrack(View view, HashMap<String, String> params) {
        for (String key : params.keySet()) {
            addBizParam(key, params.get(key));
        }
        setOnClickListener(view, type);
    }
}
