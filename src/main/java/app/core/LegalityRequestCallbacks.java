/*
 * Declares a legality check that answers with an Integer through ResultCallback, and an onError
 * handler fed a PacketBase.LegalityNotify.
 */
package app.core;

import com.quavivik.pb.PacketBase;
import com.quavivik.pb.legality.PacketLegality;

public interface LegalityRequestCallbacks {
    void onError(PacketBase.LegalityNotify response);

    void checkLegality(int roomId, String reason, PacketLegality.BussinessType type, ResultCallback<Integer> callback);
}
