/*
 * Mutable value holder for an element's id, group, position, size, rotation and alpha.
 */
package app.core;

import android.view.View;

import com.quavivik.ocs.player.djinni.LayoutAttributes;

public class LayoutSnapshot {
    public String attId;
    public String groupId;
    public float x;
    public float y;
    public float width;
    public float height;
    public float rotation;
    public float alpha;

    public LayoutSnapshot() {
    }

    /**
     * Copies all eight fields from the layout attributes.
     */
    public LayoutSnapshot(LayoutAttributes attrs) {
        attId = attrs.getAttId();
        groupId = attrs.getGroupId();
        x = attrs.getX();
        y = attrs.getY();
        width = attrs.getWidth();
        height = attrs.getHeight();
        rotation = attrs.getRotation();
        alpha = attrs.getAlpha();
    }

    /**
     * Takes geometry from a live view; attId and groupId stay null, and the integer width and
     * height are widened to float.
     */
    public LayoutSnapshot(View view) {
        x = view.getX();
        y = view.getY();
        width = view.getWidth();
        height = view.getHeight();
        rotation = view.getRotation();
        alpha = view.getAlpha();
    }
}
