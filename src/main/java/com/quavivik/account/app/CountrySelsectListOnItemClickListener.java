package com.quavivik.account.app;

import android.view.View;

/**
 * Told which row of the country list was clicked.
 */
public interface CountrySelsectListOnItemClickListener {
    void onClick(View v, int position);
}
