package app.core;

import com.quavivik.pb.PacketBase;

public interface RankApi {

    void requestWidgetList(PacketBase.WidgetRequest requestBody, ResponseCallback<PacketBase.WidgetResponse> callback);

    void requestWidgetDetail(PacketBase.WidgetRequest requestBody, ResponseCallback<PacketBase.WidgetResponse> callback);

}
