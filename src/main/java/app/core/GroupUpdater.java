package app.core;

import com.quavivik.ralnotor.model.business.group.TGroupBaseActiveInfoVo;

/**
 * The last activity state the server reported for each live group.
 */
public interface GroupUpdater {

    void saveActiveInfo(long groupId, TGroupBaseActiveInfoVo activeInfo);

    void reset(long groupId);
}
