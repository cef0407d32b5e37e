/*
 * Declares loading a group's white list by callback and a refresh with no arguments.
 */
package app.core;

import com.quavivik.ralnotor.model.business.WhiteListVo;

public interface WhiteListService {

    void loadWhiteList(String workerThreadName, int groupId, ResultCallback<WhiteListVo> resultCallback);

    void refreshWhiteList();

}
