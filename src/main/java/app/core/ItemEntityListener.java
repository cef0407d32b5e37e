/*
 * Callbacks for item attach, detach, update and frame index events from ItemEntityHub.
 */
package app.core;

import com.quavivik.ocs.player.entity.OCSItemEntity;

public interface ItemEntityListener {
    void onItemAttached(OCSItemEntity itemEntity);

    void onItemDetached(OCSItemEntity itemEntity);

    void onFrame(int index);

    void onItemUpdated(OCSItemEntity itemEntity, int i, int j, int k);
}
