package com.quavivik.ralnotor.group.ui;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;

import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;

/**
 * The group info edit screen, known only from its closures (GroupInfoEditBundleInvoker, GroupInfoEditInvoker) and the
 * group navigator's start for a result with the group under "extra_group_id". No file names a field that it edits or
 * the result that it returns, so it shows its layout only.
 */
public class GroupInfoEditActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_group_activity_group_info_edit);
    }

    /** The onCreate body as the onCreate closure (GroupInfoEditBundleInvoker) runs it. */
    public static void onCreateBody(GroupInfoEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The setContentView call as its closure (GroupInfoEditInvoker) runs it. */
    public static void setContentViewBody(GroupInfoEditActivity activity, GroupInfoEditActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
