/*
 * Declares the widget contract: two queries that take a WidgetCommonInfo and answer through
 * ResultCallback, plus four handlers for PacketBase.Notify.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetCommonInfo;
import com.quavivik.ralnotor.business.tgroup.widget.object.WidgetInfoVo;
import com.quavivik.pb.PacketBase;

import java.util.List;

public interface WidgetRequestCallbacks {
    /**
     * The id is a long here and a String in queryWidgetText.
     */
    void queryWidgets(WidgetCommonInfo request, long id, ResultCallback<List<WidgetInfoVo>> callback);

    void queryWidgetText(WidgetCommonInfo request, String id, ResultCallback<String> callback);

    void onFailure(PacketBase.Notify response);

    void onError(PacketBase.Notify response);

    void onTimeout(PacketBase.Notify response);

    void onCancel(PacketBase.Notify response);
}
