/*
 * Extends TGroupIdVo with a settable int index that stays 0 until setIndex is called.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.object.TGroupIdVo;

public class IndexedGroupId extends TGroupIdVo {

    private int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
