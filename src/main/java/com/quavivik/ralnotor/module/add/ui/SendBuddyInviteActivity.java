/*
 * Lets the user write a short invitation message and send it to the user given by the requestId
 * intent extra. The group row opens SelectGroupActivity, which stores the chosen group index in
 * PreferenceStore under the current user id, and onResume reads that index back to show the group
 * name. The index is reset to 0 when this screen is built and again when it is destroyed, so each
 * invite starts from the first group. Sending needs a network connection, passes requestId, the
 * user's id, name and nickname and the text to the follow repository, then closes the screen.
 */
package com.quavivik.ralnotor.module.add.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.model.business.BuddyGroupInfo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.AccountLoginManager;
import app.core.AppInitializer;
import app.core.NetworkUtils;
import app.core.PreferenceStore;
import app.core.ServiceLocator;
import app.core.ToastUtils;

/**
 * 发送好友邀请界面
 */
public class SendBuddyInviteActivity extends AbstractActivity implements View.OnClickListener, TextWatcher {

    /**
     * actionbar类
     */
    private ImageView backView;
    private ImageView searchView;
    private TextView titleView;
    private TextView sendView;

    /**
     * 加好友相关数据
     */
    private TextView groupNameView;
    private RelativeLayout divideGroupLayout;
    private EditText inviteEdit;
    /**
     * Id of the invite target taken from the requestId extra, 0 when the extra is absent.
     */
    private int requestId;
    /**
     * Cursor position used while trimming text past the length limit.
     */
    private int cursorPos;
    private List<BuddyGroupInfo> groups = new ArrayList<BuddyGroupInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_buddy);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * 加载界面
     */
    private void initViews() {
        backView = (ImageView) findViewById(R.id.image_back);
        searchView = (ImageView) findViewById(R.id.search);
        titleView = (TextView) findViewById(R.id.actionbar_title);
        sendView = (TextView) findViewById(R.id.text_header);

        divideGroupLayout = (RelativeLayout) findViewById(R.id.rl_divide_group);
        inviteEdit = (EditText) findViewById(R.id.edit_invite);
        groupNameView = (TextView) findViewById(R.id.text_group);

        //edittext文字改变事件
        inviteEdit.addTextChangedListener(this);

        sendView.setOnClickListener(this);
        divideGroupLayout.setOnClickListener(this);
        backView.setOnClickListener(this);

        sendView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.GONE);
        titleView.setText(getString(R.string.send_buddy_invite_title));
        // Resets the shared selection so the group row starts at index 0 rather than at a choice
        // left from an earlier visit.
        PreferenceStore.getInstance().setSelectGroupSet(AccountLoginManager.getInstance().getUserId(), 0);
    }

    /**
     * 刷新界面
     */
    private void refreshData() {
        groups.addAll(ServiceLocator.getInstance().getFollowRepository().getBuddyGroups());
        int selectGroup = PreferenceStore.getInstance()
                .getSelectGroupSet(AccountLoginManager.getInstance().getUserId());

        // An index beyond the list leaves the group text as it was.
        if (selectGroup < groups.size()) {
            groupNameView.setText(groups.get(selectGroup).getName());
        }

        Intent fromIntent = getIntent();
        if (null != fromIntent) {
            requestId = fromIntent.getIntExtra("requestId", 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the stored index so the next invite screen and SelectGroupActivity start from the
        // first group.
        PreferenceStore.getInstance().setSelectGroupSet(AccountLoginManager.getInstance().getUserId(), 0);
        super.onDestroy();
    }

    /**
     * 界面点击事件
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.image_back:
                this.finish();
                ActivityTransitions.exitAnim(this);
                break;
            case R.id.text_header:
                // Read before the network check; when offline only a toast is shown and the screen
                // stays open with the text kept.
                String inviteString = inviteEdit.getText().toString();
                if (!NetworkUtils.isNetworkAvailable(AppInitializer.getInstance().getContext())) {
                    ToastUtils.makeText(AppInitializer.getInstance().getContext(), getString(R.string.load_net_error), Toast.LENGTH_SHORT).show();
                } else {
                    int myId = AccountLoginManager.getInstance().getUserId();
                    final String myName = CcAccountStore.getInstance().getUserName();
                    final String myNickName = CcAccountStore.getInstance().getNickName();
                    ServiceLocator.getInstance().getFollowRepository()
                            .sendInvite(requestId, myId, myName, myNickName, inviteString);
                    // Confirms with a waiting message and closes; no result from sendInvite is
                    // checked here.
                    ToastUtils.makeText(this, R.string.send_for_waiting, Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case R.id.rl_divide_group:
                intent = new Intent();
                intent.setClass(this, SelectGroupActivity.class);
                startActivity(intent);
                ActivityTransitions.enterAnim(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        cursorPos = inviteEdit.getSelectionStart();
        // Detached so the setText calls below do not re-enter this method.
        inviteEdit.removeTextChangedListener(this);
        //邀请内容最多16个字符，超出部分从光标处删除
        while (s.toString().length() > 16 && cursorPos >= 1) {
            s.delete(cursorPos - 1, cursorPos);
            cursorPos--;
            inviteEdit.setText(s);
            inviteEdit.setSelection(cursorPos);
        }
        // Reattached so later edits are checked again.
        inviteEdit.addTextChangedListener(this);
    }

    /**
     * Static entry points taking an AspectJ JoinPoint that forward to onCreate and setContentView
     * on the given activity.
     */
    public static void onCreateAdvice(SendBuddyInviteActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewAdvice(SendBuddyInviteActivity activity, SendBuddyInviteActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
