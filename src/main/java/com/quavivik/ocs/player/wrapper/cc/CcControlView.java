package com.quavivik.ocs.player.wrapper.cc;

import android.content.Context;

import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;

/**
 * The CC style controls of the wrapper player: the player's top and bottom bars, which take the host's UI config.
 */
public class CcControlView extends OCSPlayerControlView {

    public CcControlView(Context context) {
        super(context);
    }
}
