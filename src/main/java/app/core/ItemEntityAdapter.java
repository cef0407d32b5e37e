/*
 * No-op implementation of all four ItemEntityListener callbacks, so a subclass registered with
 * ItemEntityHub overrides only the events it needs.
 */
package app.core;

import com.quavivik.ocs.player.entity.OCSItemEntity;

public class ItemEntityAdapter implements ItemEntityListener {
    @Override
    public void onItemUpdated(OCSItemEntity itemEntity, int i, int j, int k) {

    }

    @Override
    public void onItemAttached(OCSItemEntity itemEntity) {

    }

    @Override
    public void onItemDetached(OCSItemEntity itemEntity) {

    }

    @Override
    public void onFrame(int index) {

    }
}
