package com.quavivik.ralnotor.module.poster.ui;

import org.aspectj.lang.JoinPoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.ActivityTransitions;
import app.core.ResultCallback;
import app.core.ServiceLocator;

/**
 * Chooses the group that a poster is made for: lists the user's groups and hands the one picked to
 * the poster share screen. A failed load shows the network error, an empty list the no-group text.
 */
public class PosterGroupChooseAcitivty extends AbstractActivity {

    public enum ErrorStatus {
        NET_WORK_ERROR, CONTENT_EMPTY
    }

    private ListView groupList;
    private TextView errorText;
    private final List<GroupVo> groups = new ArrayList<>();

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PosterGroupChooseAcitivty.class));
        ActivityTransitions.enterFromRightAnim(activity);
    }

    /**
     * The woven body of onCreate that PosterGroupChooseCall runs.
     */
    public static final void onCreate(PosterGroupChooseAcitivty activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * The woven setContentView call that PosterGroupChooseContentViewCall runs.
     */
    public static final void setContentViewAdvised(PosterGroupChooseAcitivty activity, PosterGroupChooseAcitivty target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_group_choose);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ActivityTransitions.exitToRightAnim(PosterGroupChooseAcitivty.this);
            }
        });
        errorText = (TextView) findViewById(R.id.tv_error);
        groupList = (ListView) findViewById(R.id.lv_group);
        groupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPosterShare(groups.get(position));
            }
        });
        loadGroups();
    }

    private void loadGroups() {
        ServiceLocator.getInstance().getVideoRepository().fetchUserGroups(new ResultCallback<List<GroupVo>>() {
            @Override
            public void onSuccess(List<GroupVo> result) {
                // the groups come on the chat client's result thread
                runOnUiThread(() -> {
                    if (result == null || result.isEmpty()) {
                        showError(ErrorStatus.CONTENT_EMPTY);
                        return;
                    }
                    groups.clear();
                    groups.addAll(result);
                    List<String> names = new ArrayList<>();
                    for (GroupVo group : groups) {
                        names.add(group.getGroupName());
                    }
                    errorText.setVisibility(View.GONE);
                    groupList.setAdapter(new ArrayAdapter<>(PosterGroupChooseAcitivty.this,
                            android.R.layout.simple_list_item_1, names));
                });
            }

            @Override
            public void onFailure(Integer errorCode, String msg) {
                runOnUiThread(() -> showError(ErrorStatus.NET_WORK_ERROR));
            }
        });
    }

    private void showError(ErrorStatus status) {
        switch (status) {
            case NET_WORK_ERROR:
                errorText.setText(R.string.cc_content_load_net_error);
                break;
            case CONTENT_EMPTY:
                errorText.setText(R.string.poster_group_not_exits);
                break;
        }
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * The share screen is in the personal part and is started by its name; it reads the group id
     * and where it was opened from.
     */
    private void openPosterShare(GroupVo group) {
        Intent intent = new Intent();
        intent.setClassName(this, "com.quavivik.ralnotor.module.poster.ui.PosterShareActivity");
        intent.putExtra("group_id", group.getGroupId());
        intent.putExtra("FROM", "poster_group_choose");
        startActivity(intent);
        ActivityTransitions.enterFromRightAnim(this);
    }
}
