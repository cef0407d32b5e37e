package com.quavivik.ralnotor.group.ui;

import android.app.Activity;
import android.content.Intent;

import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * Creating a group of the type chosen in SelectGroupTypeActivity (1 public, 2 private, 3 fee), with the highest
 * price a fee group may ask. It is started for request 1001, whose RESULT_OK closes the type picker too.
 */
public class CreateGroupActivity extends AbstractActivity {

    private static final String EXTRA_GROUP_TYPE = "extra_group_type";
    private static final String EXTRA_MAX_PRICE = "extra_max_price";
    private static final String EXTRA_GOTO_GROUP = "extra_goto_group";

    public static void start(Activity activity, int groupType, double maxPrice, boolean gotoGroup) {
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra(EXTRA_GROUP_TYPE, groupType);
        intent.putExtra(EXTRA_MAX_PRICE, maxPrice);
        intent.putExtra(EXTRA_GOTO_GROUP, gotoGroup);
        activity.startActivityForResult(intent, 1001);
    }
}
