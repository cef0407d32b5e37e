package com.quavivik.ocs.player.wrapper.weike;

import android.content.Context;

import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;

/**
 * The micro-lesson (weike) style controls of the wrapper player: the player's top and bottom bars, which take the
 * host's UI config.
 */
public class ControlView extends OCSPlayerControlView {

    public ControlView(Context context) {
        super(context);
    }
}
