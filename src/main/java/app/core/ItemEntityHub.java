/*
 * Lazily created shared registry of ItemEntityListener observers that fans item events out to each
 * listener in registration order.
 */
package app.core;

import com.quavivik.ocs.player.entity.OCSItemEntity;

public class ItemEntityHub extends ObserverList<ItemEntityListener> {
    private static ItemEntityHub instance;

    public static ItemEntityHub getInstance() {
        if (instance == null) {
            instance = new ItemEntityHub();
        }
        return instance;
    }

    /**
     * The item is not passed in; it is read from PlayerBusiness at call time, so listeners receive
     * whatever item is current when this runs, and detach works the same way.
     */
    public void notifyItemAttached() {
        OCSItemEntity itemEntity = PlayerBusiness.getInstance().getCurrentItem();
        for (ItemEntityListener listener : observers) {
            listener.onItemAttached(itemEntity);
        }
    }

    public void notifyItemDetached() {
        OCSItemEntity itemEntity = PlayerBusiness.getInstance().getCurrentItem();
        for (ItemEntityListener listener : observers) {
            listener.onItemDetached(itemEntity);
        }
    }

    public void notifyItemUpdated(OCSItemEntity itemEntity, int i, int j, int k) {
        for (ItemEntityListener listener : observers) {
            listener.onItemUpdated(itemEntity, i, j, k);
        }
    }

    /**
     * Index changes reach listeners through onFrame.
     */
    public void notifyIndexChanged(int index) {
        for (ItemEntityListener listener : observers) {
            listener.onFrame(index);
        }
    }
}
