/*
 * Event that carries a VoiceResourceInfo in a public field; its base event is built with code 0.
 */
package app.core;

import com.quavivik.ralnotor.business.tgroup.live.model.VoiceResourceInfo;

public class VoiceResourceEvent extends BaseEvent3
{
    public VoiceResourceInfo resourceInfo;

    public VoiceResourceEvent(VoiceResourceInfo resourceInfo)
    {
        super(0);
        this.resourceInfo = resourceInfo;
    }
}
