/*
 * Reports live and pre-play item clicks: for event types 1011 and 1012 it reads the cell's data
 * object and takes the first entry of its subContentList. It then passes that entry's title and
 * groupId, the data's contentId, a one-based position and a live type to
 * BiCenter.Companion.onLiveMoreItemClick. Every other type goes to ContainerClickSupport's own
 * handling.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.support.annotation.Nullable;
import org.jetbrains.annotations.NotNull;

import android.content.Context;

import com.tmall.wireless.tangram.structure.BaseCell;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LiveTrailerClickSupport extends ContainerClickSupport {
    @Override
    public void onBIEvent(@NotNull Context context, @Nullable BaseCell<?> cell, int type) throws JSONException {
        Intrinsics.checkNotNullParameter(context, "context");

        switch (type) {
            case 1011:
            case 1012:
                // Type 1012 is reported with live type "prevue" and type 1011 with "live".
                boolean isPrePlay = type == 1012;
                JSONObject innerCellData = cell != null ? cell.optJsonObjectParam("data") : null;
                JSONArray arr = innerCellData != null ? innerCellData.optJSONArray("subContentList") : null;
                // JSONArray.get(0) throws JSONException on an empty list, and the method declares
                // it, so the exception reaches the caller and nothing is reported; a missing list
                // gives null instead.
                Object firstElem = arr != null ? arr.get(0) : null;
                JSONObject firstSubContent = (firstElem instanceof JSONObject) ? (JSONObject) firstElem : null;

                String liveType = "live";
                if (isPrePlay) {
                    liveType = "prevue";
                }
                BiCenter.Companion companion = BiCenter.Companion;

                // A first entry that is not a JSONObject leaves firstSubContent null, so title and
                // groupId are sent as null while contentId is still read from the data.
                String title = firstSubContent != null ? firstSubContent.optString("title") : null;
                String contentId = innerCellData != null ? innerCellData.optString("contentId") : null;

                // Without a cell the reported position is 1; otherwise it is the cell's position plus one. For
                // example, 0 is sent as 1.
                int position = cell != null ? cell.pos : 0;
                String groupId = firstSubContent != null ? firstSubContent.optString("groupId") : null;
                companion.onLiveMoreItemClick(context, title, contentId, position + 1, groupId, liveType);
                break;

            default:
                super.onBIEvent(context, cell, type);
                break;
        }
    }
}
