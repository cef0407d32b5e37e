/*
 * Callback pair notified when a ware of a given WareFragment.Type opens or closes, together with
 * the teacher's user record.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.object.TGroupMediaUserVo;
import com.quavivik.ralnotor.module.tgroup.ui.WareFragment;

public interface WareActionListener {
    void onWareOpened(WareFragment.Type type, TGroupMediaUserVo teacher);
    void onWareClosed(WareFragment.Type type, TGroupMediaUserVo teacher);
}
