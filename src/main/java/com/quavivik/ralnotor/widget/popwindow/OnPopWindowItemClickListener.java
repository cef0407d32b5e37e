package com.quavivik.ralnotor.widget.popwindow;

import android.view.View;
import android.widget.AdapterView;

/**
 * Told which entry of a {@link ListPopWindow} was clicked.
 */
public interface OnPopWindowItemClickListener {

    void onPopWindowItemClick(AdapterView<?> parent, View view, int position, long id);
}
