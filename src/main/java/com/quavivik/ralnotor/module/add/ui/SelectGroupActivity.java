/*
 * Shows the user's buddy groups as a single-choice list and remembers which one is chosen. On
 * create it fills the list from the follow repository, marks the group whose index is stored in
 * PreferenceStore for the current user id, and binds the adapter. Tapping a row moves the selected
 * flag and redraws the list. Leaving through the back icon or the back key writes selectedIndex
 * back under the same user id, which is how the choice reaches the calling screen.
 */
package com.quavivik.ralnotor.module.add.ui;

import org.aspectj.lang.JoinPoint;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.ActivityTransitions;
import app.core.BuddyGroupAdapter;
import app.core.PreferenceStore;
import app.core.ServiceLocator;

/**
 * 选择分组界面
 */
public class SelectGroupActivity extends AbstractActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * actionbar类
     */
    private ImageView backView;
    private ImageView searchView;
    private TextView titleView;

    /**
     * groups数据适配器
     */
    private BuddyGroupAdapter adapter;

    /**
     * 当前选中group的index
     */
    private int selectedIndex;

    /**
     * 组界面类
     */
    private ListView listView;
    /**
     * Backs the adapter directly, so the selected flags set on these objects are what the list
     * draws.
     */
    private List<BuddyGroupInfo> groups = new ArrayList<BuddyGroupInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_group);
        initViews();
        loadGroups();
    }

    /**
     * 加载View界面
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.image_back);
        searchView = (ImageView) findViewById(R.id.search);
        titleView = (TextView) findViewById(R.id.actionbar_title);

        listView = (ListView) findViewById(R.id.listView_select_group);
        listView.setOnItemClickListener(this);
        backView.setOnClickListener(this);
        backView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.send_buddy_select_group));
    }

    /**
     * 加载Data数据
     */
    private void loadGroups() {
        groups.addAll(ServiceLocator.getInstance().getFollowRepository().getBuddyGroups());
        // With no groups the method returns before an adapter is created, so the list stays empty
        // and no row can be clicked.
        if (groups.size() < 1) {
            return;
        }
        int selectGroup = PreferenceStore.getInstance()
                .getSelectGroupSet(AccountLoginManager.getInstance().getUserId());

        // A stored index past the end, for example 5 with 3 groups, falls back to the first group,
        // so selectedIndex is a valid position whenever groups is non-empty.
        if (selectGroup < groups.size()) {
            selectedIndex = selectGroup;
            groups.get(selectGroup).setSelected(true);
        } else {
            selectedIndex = 0;
            groups.get(0).setSelected(true);
        }

        adapter = new BuddyGroupAdapter(this, groups);
        listView.setAdapter(adapter);
    }

    /**
     * 界面点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back://返回按键
                // Saves before finishing so the previous screen reads the new index when it
                // resumes.
                PreferenceStore.getInstance().setSelectGroupSet(AccountLoginManager.getInstance().getUserId(), selectedIndex);
                this.finish();
                ActivityTransitions.exitAnim(this);
                break;
            default:
                break;
        }
    }

    /**
     * 点击group事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the old row first; if the same row is tapped again, the next call sets it back to
        // selected, so exactly one group stays flagged.
        groups.get(selectedIndex).setSelected(false);
        groups.get(position).setSelected(true);
        selectedIndex = position;
        adapter.notifyDataSetChanged();
    }

    /**
     * 按下返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the back key saves; the event still goes to the superclass, which does the
            // normal back handling.
            PreferenceStore.getInstance().setSelectGroupSet(AccountLoginManager.getInstance().getUserId(), selectedIndex);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static entry points taking an AspectJ JoinPoint that simply forward to onCreate and
     * setContentView on the given activity.
     */
    public static void onCreateAdvice(SelectGroupActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvice(SelectGroupActivity activity, SelectGroupActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
