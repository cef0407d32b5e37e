/*
 * Single callback delivering a MessageVo together with an int view id.
 */
package app.core;

import com.quavivik.ralnotor.model.business.MessageVo;

public interface MessageListener {

    void onMessage(MessageVo message,int viewId);

}
