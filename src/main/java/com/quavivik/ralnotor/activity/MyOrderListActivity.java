package com.quavivik.ralnotor.activity;

import android.os.Bundle;

import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * Adds no behaviour beyond AbstractActivity. onCreate only calls super.
 */
public class MyOrderListActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }
}
