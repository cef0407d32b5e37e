package com.quavivik.ocs.player.wrapper.weike;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.ocs.player.wrapper.R;
import com.quavivik.ocs.playv5.widget.OCSPlayerControlView;

/**
 * The micro-lesson (weike) style controls of the wrapper player: the player's top and bottom bars, which take the
 * host's UI config, with a settings button in the top bar's right corner that opens the weike settings panel
 * (speed and word lookup).
 */
public class ControlView extends OCSPlayerControlView {

    public ControlView(Context context) {
        super(context);
        TextView settings = new TextView(context);
        settings.setText(R.string.settings);
        settings.setTextColor(Color.WHITE);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingsDialog(getContext()).show();
            }
        });
        ((ViewGroup) findViewById(R.id.top_right_layout)).addView(settings);
    }
}
