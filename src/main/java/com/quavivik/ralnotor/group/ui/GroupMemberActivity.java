/*
 * Runs a group's member list screen: setup reads the group id from the intent, builds a title bar
 * with back, add-member and filter buttons, attaches a GroupMemberFragment for that group, and
 * registers for observer and cleanup callbacks. The fragment reports search, count and loading
 * changes back through listener methods, which swap the title bar for a search header, put the
 * count in the title and lock the buttons. A cover view fades in behind the filter panel, the
 * search header and the member popup, and a tap on it closes whichever of the first two is open.
 * Member actions build a popup of permitted operation codes, confirm the chosen one in a dialog,
 * call the repository and push the result into the fragment. The observers and listeners added
 * during setup are removed in onDestroy.
 */
package com.quavivik.ralnotor.group.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;
import com.quavivik.ralnotor.account.notify.ListenerPriority;
import com.quavivik.ralnotor.finger.aspect.FingerRootViewAspect;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AccountLoginManager;
import app.core.AuthorityPopupWindow;
import app.core.DialogHelper;
import app.core.ConfirmListener;
import app.core.ErrorMessageResolver;
import app.core.GroupMemberBundleInvoker;
import app.core.GroupMemberInvoker;
import app.core.GroupServiceImpl;
import app.core.ImageCropListener;
import app.core.IndexChangeListener;
import app.core.ListenerManager;
import app.core.ObserverWrappers;
import app.core.PermissionAspect;
import app.core.PrioritizedCleanupListener;
import app.core.ProgressNotifier;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastUtils;
import app.core.ValueBroadcaster;

public class GroupMemberActivity extends AbstractActivity implements View.OnClickListener,
        GroupMemberFilterFragment.FilterListener, ImageCropListener,
        Observer, GroupMemberFragment.SearchStateListener,
        GroupMemberFragment.MemberCountListener, GroupMemberFragment.LoadingListener {
    /**
     * Holds the single confirm dialog; each dialog method calls dismissDialog before assigning a
     * new one here.
     */
    private Dialog dialog;
    /**
     * Set from onLoadingChanged: true while the member fragment reports loading, and onKeyDown
     * then hands the back key to the fragment.
     */
    private boolean filterPanelOpen;
    /**
     * True while the search header replaces the title bar; a cover tap then ends the search
     * instead of toggling the filter panel.
     */
    private boolean searchActive;
    private RelativeLayout titleBar;
    private ImageView ivBack, ivAddFriend, ivFilter, ivSearchDelete;
    private TextView headerTitle, tvCancel;
    /**
     * Overlay shown by animateCover; its clicks are routed to onClick.
     */
    private View coverView;
    /**
     * The two headers swapped into titleBar: titleView normally, searchHeaderView while a search
     * is active.
     */
    private View searchHeaderView, titleView;
    private GroupMemberFragment memberFragment;
    /**
     * Created on the first toggle and afterwards only shown or hidden, so the same instance is
     * reused each time.
     */
    private GroupMemberFilterFragment filterFragment;
    private int groupId;
    private EditText searchEdit;
    /**
     * Passed to the filter fragment only when it is first created; nothing in this class changes
     * it.
     */
    private int filterMode = 0;
    /**
     * Built once in the constructor and reused; each use sets only the duration and, for the
     * fade-out, a fresh end listener.
     */
    private AlphaAnimation fadeInAnim, fadeOutAnim;
    private AuthorityPopupWindow memberMenu;
    private final int memberPageSize = 100;

    /**
     * 未登录时关闭页面
     */
    private PrioritizedCleanupListener backKeyListener = new PrioritizedCleanupListener(ListenerPriority.LOWEST) {
        @Override
        public void onCleanup() {
            if (!AccountLoginManager.getInstance().isLoggedIn()) {
                finish();
            }
        }
    };

    public GroupMemberActivity() {
        fadeInAnim = new AlphaAnimation(0, 1);
        fadeOutAnim = new AlphaAnimation(1, 0);
    }

    private void initViews() {
        // getInt returns 0 when the key is absent; every later group lookup uses this id, so it is
        // read before any other setup.
        groupId = getIntent().getExtras().getInt("extra_group_id");

        coverView = findViewById(R.id.fr_cover_layout);
        coverView.setOnClickListener(this);

        // Inflated without a parent and attached to titleBar at the end of this method.
        titleView = LayoutInflater.from(this).inflate(R.layout.cc_group_title_member, null);
        ivBack = (ImageView) titleView.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivAddFriend = (ImageView) titleView.findViewById(R.id.iv_addfriend);
        ivAddFriend.setOnClickListener(this);
        headerTitle = (TextView) titleView.findViewById(R.id.header_mid_ib);
        // ivAddFriend must already be assigned here because the fetch callback changes its
        // visibility.
        refreshAddButton();

        ivFilter = (ImageView) titleView.findViewById(R.id.iv_filter);
        ivFilter.setOnClickListener(this);

        // The filter button is shown only for a cached group with open type 0; otherwise its
        // visibility is left as the layout defines it.
        if (isOpenGroup()) {
            ivFilter.setVisibility(View.VISIBLE);
        }

        //会员搜索
        searchHeaderView = LayoutInflater.from(this).inflate(R.layout.cc_group_member_search_header, null);
        searchEdit = (EditText) searchHeaderView.findViewById(R.id.group_member_search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either the IME search action or an Enter key event; event is null for
                // plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A blank or whitespace-only query shows a toast and still returns true, so
                    // the key is consumed and no search runs.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        ToastUtils.makeText(GroupMemberActivity.this, getString(R.string.cc_group_input_key_words), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    String members = searchEdit.getText().toString().trim();
                    memberFragment.searchMembers(members);
                    // Only the cover is faded out; the search header stays and searchActive is
                    // left true.
                    animateCover(false);
                    hideSoftKeyboard();
                    return true;
                }
                return false;
            }
        });
        tvCancel = (TextView) searchHeaderView.findViewById(R.id.tv_group_member_cancel);
        tvCancel.setOnClickListener(this);

        ivSearchDelete = (ImageView) searchHeaderView.findViewById(R.id.iv_group_member_search_delete);
        ivSearchDelete.setOnClickListener(this);

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.addView(titleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 判断是否是公开群
     */
    private boolean isOpenGroup() {
        // Reads the cached group without fetching; a missing group counts as not open.
        GroupVo curGroup = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        if (curGroup == null) {
            return false;
        }
        return curGroup.getOpenType() == 0;
    }

    private void registerGroupObserver() {
        // Matching deleteObserver call is in onDestroy.
        ServiceLocator.getInstance().getTaskRepository().getWhiteBoardState().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the speak-state observer and the cleanup listener added in registerListeners.
        unregisterListeners();
        ServiceLocator.getInstance().getTaskRepository().getWhiteBoardState().deleteObserver(this);
    }

    private void showMemberFragment() {
        memberFragment = new GroupMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_group_id", groupId);
        memberFragment.setArguments(bundle);
        memberFragment.setSearchStateListener(this);
        memberFragment.setMemberCountListener(this);
        memberFragment.setLoadingListener(this);

        // commitAllowingStateLoss lets the commit proceed even after the activity state has been
        // saved, at the cost of that state not recording it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fr_content, memberFragment).commitAllowingStateLoss();
    }

    /**
     * 显示/隐藏筛选的fragment
     */
    private void toggleFilterPanel() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The animations apply to whichever add, show or hide this transaction performs.
        transaction.setCustomAnimations(R.anim.cc_group_member_pop_in, R.anim.cc_group_member_pop_out);

        // Three cases: the first call adds and shows the fragment; later calls flip its hidden
        // state. First tap adds, second hides, third shows again, with the cover following each
        // time.
        if (filterFragment == null) {
            filterFragment = new GroupMemberFilterFragment();
            filterFragment.setFilterMode(filterMode);

            transaction.add(R.id.ll_popwindow, filterFragment);
            animateCover(true);
        } else {
            if (filterFragment.isHidden()) {
                transaction.show(filterFragment);
                animateCover(true);
            } else {
                transaction.hide(filterFragment);
                animateCover(false);
            }
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * 动画显示遮罩
     */
    private void animateCover(boolean animIn) {
        if (animIn) {
            // Made visible before the fade-in starts so the animation is drawn and the cover takes
            // clicks at once.
            coverView.setVisibility(View.VISIBLE);
            fadeInAnim.setDuration(100);
            coverView.startAnimation(fadeInAnim);
        } else {
            fadeOutAnim.setDuration(100);
            // A new listener replaces the previous one on each call; the cover stays visible and
            // clickable until the 100 ms fade ends.
            fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    coverView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            coverView.startAnimation(fadeOutAnim);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_addfriend) {
            // Uses the cached group; with no cached group the limit check passes and adding
            // proceeds.
            if (isMemberLimitReached()) {
                ToastUtils.makeText(GroupMemberActivity.this, getString(R.string.cc_group_member_num_limit), Toast.LENGTH_SHORT).show();
            } else {
                addMember();
            }
        } else if (id == R.id.iv_filter) {
            toggleFilterPanel();
        } else if (id == R.id.iv_group_member_search_delete) {
            searchEdit.setText("");
        } else if (id == R.id.tv_group_member_cancel) {
            // Cancel restores the normal title, hides the keyboard and cover, and reloads the full
            // member list.
            onSearchStateChanged(false);
        } else if (id == R.id.fr_cover_layout) {
            // Cover taps close the search when it is active, otherwise they toggle the filter
            // panel.
            if (searchActive) {
                onSearchStateChanged(false);
            } else {
                toggleFilterPanel();
            }
        }
    }

    /**
     * 添加成员
     */
    private void addMember() {
        // Fetches the group again before inviting. A null result does nothing, and a failure
        // shows the error.
        ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, new ResultCallback<GroupVo>() {
            @Override
            public void onSuccess(GroupVo data) {
                //群信息同步失败
                if (data == null) {
                    return;
                }

                // 如果有充值项目，需要提醒给群收费项目添加新成员
                if (data.isCharge() == 1) {
                    // The confirm dialog lets the user still invite after reading the charge
                    // notice.
                    showChargeAddMemberDialog();
                } else {
                    inviteMember();
                }

            }

            @Override
            public void onFailure(Integer errCode, String errMsg) {
                ErrorMessageResolver.showError(GroupMemberActivity.this, errCode, null);
            }
        });
    }

    private void inviteMember() {
        //显示邀请确认页
        if (memberFragment != null) {
            memberFragment.openFunnel();
        }
    }

    private void showChargeAddMemberDialog() {
        // Closes any earlier dialog so only one is held in dialog at a time.
        dismissDialog();
        dialog = DialogHelper.showConfirmDialog(GroupMemberActivity.this, getString(R.string.cc_group_charge_group_add_member), getString(R.string.cc_group_invite_member), getString(R.string.cc_pubres_action_cancel), new ConfirmListener() {
            @Override
            public void onConfirm() {
                inviteMember();
            }

            @Override
            public void onCancel() {
                dismissDialog();
            }
        });
    }

    /**
     * 更新添加按钮显示
     */
    private void refreshAddButton() {
        // Runs on every call, including each ProgressNotifier update, so the button tracks the
        // latest fetched group.
        ServiceLocator.getInstance().getLogRepository().fetchGroup(groupId, new ResultCallback<GroupVo>() {
            @Override
            public void onSuccess(GroupVo curGroup) {
                //群信息同步失败
                if (curGroup == null) {
                    return;
                }
                // On every successful fetch this group is saved as the last group for the
                // logged-in user, before any button decision.
                ServiceLocator.getInstance().getCertRepository().saveLastGroup(AccountLoginManager.getInstance().getUserId(), groupId);
                // 有收费项目,不能邀请
                if (curGroup.isCharge() == 1) {// 1
                    ivAddFriend.setVisibility(View.GONE);
                } else {// 0
                    // Self info is looked up by the group id as a Long; if it or its user is
                    // missing the button keeps its current visibility.
                    GroupSelfInfo groupSelfInfo = GroupServiceImpl.instance.getGroupSelfInfo(Long.valueOf(groupId));
                    UserInfo userInfo = groupSelfInfo != null ? groupSelfInfo.getUser() : null;
                    if (userInfo == null) {
                        return;
                    }
                    short identity = userInfo.getIdentity();
                    //只有管理员，创建者，小助手可以邀请入群
                    if (identity == 1
                            || identity == 2
                            || identity == 4) {
                        ivAddFriend.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Integer errCode, String errMsg) {
            }
        });
    }

    /**
     * 检查是否达到人数上限
     */
    private boolean isMemberLimitReached() {
        GroupVo curGroup = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        if (curGroup == null) {
            return false;
        }
        // Full when the member count reaches the limit: 200 members with a limit of 200 blocks
        // adding, 199 allows it.
        return curGroup.getMemberCount() >= curGroup.getUserLimit();
    }

    @Override
    public void onFilterSelected(int mode) {
        // The panel is visible when a mode is picked, so the toggle that follows hides it and
        // fades the cover.
        memberFragment.setFilterMode(mode);
        toggleFilterPanel();
    }

    //管理员操作
    @Override
    public void onCropChanged(final String nickname, final int userId, final int identity, final int ctype) {
        // Any open popup is closed first so only one member menu is shown.
        if (memberMenu != null && memberMenu.isShowing()) {
            memberMenu.dismiss();
        }

        // The value passed to onIndexChanged is compared against the operation codes from
        // getAvailableOperations: 10 opens the delete dialog, others go through mapMenuToIdentity.
        memberMenu = new AuthorityPopupWindow(this, getAvailableOperations(identity, ctype), new IndexChangeListener() {
            @Override
            public void onIndexChanged(int index) {
                // 10 为删除成员
                if (index == 10) {
                    showDeleteMemberDialog(nickname, groupId, userId);
                } else {
                    int selectIdentity = mapMenuToIdentity(index);
                    // 255 marks a code with no identity mapping, which is ignored without a
                    // dialog.
                    if (selectIdentity == 255) {
                        return;
                    }
                    String tip = getMenuLabel(index);
                    showIdentityDialog(nickname, tip, groupId, userId, selectIdentity);
                }
            }
        });
        // Dismissing the popup by any means fades the cover out again.
        memberMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                animateCover(false);
            }
        });

        animateCover(true);
        // Anchored to root_view at bottom centre with a 20 pixel vertical offset.
        memberMenu.showAtLocation((View) findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
    }

    private void showDeleteMemberDialog(final String nickname, final int gid, final int id) {
        dismissDialog();
        // Charge groups (isCharge 1 on the cached group) get a fixed warning text instead of the
        // nickname title.
        String title = getString(R.string.cc_group_delete_user_title, nickname);
        GroupVo groupVo = ServiceLocator.getInstance().getLogRepository().getGroup(groupId);
        dialog = DialogHelper.showConfirmDialog(GroupMemberActivity.this, groupVo != null && groupVo.isCharge() == 1 ? getString(R.string.cc_group_delete_charge_group_user_tips) : title,
                getString(R.string.cc_pubres_action_ok), getString(R.string.cc_pubres_action_cancel), new ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 踢人
                        ServiceLocator.getInstance().getDeviceRepository().removeMember(gid, id, ObserverWrappers.adaptResultListener(new ResultCallback<Integer>() {

                            @Override
                            public void onSuccess(Integer data) {
                                //踢人成功,并移除当前成员
                                memberFragment.removeMember(data);
                                ToastUtils.makeText(GroupMemberActivity.this, getString(R.string.cc_group_delete_user_toast, nickname), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailure(Integer errCode, String errMsg) {
                                // Only error codes 1 to 13 show a message and reload the list:
                                // code 5 does both, code 20 does nothing.
                                if (errCode >= 1 && errCode <= 13) {
                                    ErrorMessageResolver.showError(GroupMemberActivity.this, errCode, null);
                                    memberFragment.reload();
                                }
                            }
                        }));
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void showIdentityDialog(final String nickname, final String tip, final int gid, final int id, final int identity) {
        dismissDialog();
        String title = "";
        // Identity is 0, 1 or 4 here because mapMenuToIdentity's only other result, 255, is
        // filtered out before this call.
        if (identity == 1 || identity == 4) {
            title = getString(R.string.cc_group_setting_identity_title, nickname, tip);
        } else if (identity == 0) {
            title = getString(R.string.cc_group_cancel_identity_title, nickname, tip);
        }
        dialog = DialogHelper.showConfirmDialog(GroupMemberActivity.this, title, getString(R.string.cc_pubres_action_ok), getString(R.string.cc_pubres_action_cancel), new ConfirmListener() {
            @Override
            public void onConfirm() {
                ServiceLocator.getInstance().getDeviceRepository().setMemberIdentity(gid, id, identity, ObserverWrappers.adaptResultListener(new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String data) {
                        // Expects a comma-separated result with at least two parts; for "123,1"
                        // the fragment is told 123 and 1. Shorter results are ignored with no
                        // toast.
                        String[] ids = data.split(",");
                        if (ids == null || ids.length < 2) {
                            return;
                        }

                        if (identity == 1 || identity == 4) {
                            ToastUtils.makeText(GroupMemberActivity.this, getString(R.string.cc_group_setting_identity_toast, nickname, tip), Toast.LENGTH_SHORT).show();
                        } else if (identity == 0) {
                            ToastUtils.makeText(GroupMemberActivity.this, getString(R.string.cc_group_cancel_identity_toast, nickname, tip), Toast.LENGTH_SHORT).show();
                        }

                        //刷新界面
                        memberFragment.updateMemberIdentity(Integer.valueOf(ids[0]), Integer.valueOf(ids[1]));
                    }

                    @Override
                    public void onFailure(Integer errCode, String errMsg) {
                        // Same rule as removal: codes 1 to 13 show the error and reload, others
                        // are ignored.
                        if (errCode >= 1 && errCode <= 13) {
                            ErrorMessageResolver.showError(GroupMemberActivity.this, errCode, null);
                            memberFragment.reload();
                        }
                    }
                }));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void dismissDialog() {
        // Clears the reference only when the dialog is still showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 菜单的index转换为对应的identity值
     */
    private int mapMenuToIdentity(int menuIndex) {
        // Codes 15 and 17 give identities 1 and 4, codes 16 and 18 both give 0, and any other code
        // gives 255.
        int identity = 255;
        switch (menuIndex) {
            case 15:
                identity = 1;
                break;
            case 16:
                identity = 0;
                break;
            case 17:
                identity = 4;
                break;
            case 18:
                identity = 0;
                break;
            default:
                break;
        }
        return identity;
    }

    /**
     * 获取对应item的文字显示
     */
    private String getMenuLabel(int menuIndex) {
        // Codes 15 and 16 share one label and 17 and 18 another; it fills the tip placeholder in
        // the identity dialog and toast. Other codes give an empty string.
        String result = "";
        switch (menuIndex) {
            case 15:
            case 16:
                result = getString(R.string.cc_group_member_manager);
                break;
            case 17:
            case 18:
                result = getString(R.string.cc_group_member_tem_manager);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取特定成员可操作的权限列表
     *
     * @param targetIdentity 对方身份
     * @param targetCtype 对方ctype
     */
    private List<Integer> getAvailableOperations(int targetIdentity, int targetCtype) {
        List<Integer> menuList = new ArrayList<>();
        boolean hasSetAdmin = false, hasCancelAdmin = false, hasSetAssist = false, hasCancelAssist = false, hasDel = false;

        // Each operation needs two checks on the group: hasPowerFlag for the code and has2DPower
        // for the target's identity and ctype with the same code.
        if (GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 15) &&
                GroupServiceImpl.instance.has2DPower(Long.valueOf(groupId), targetIdentity, targetCtype, 15)) {
            hasSetAdmin = true;
        }
        if (GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 16) &&
                GroupServiceImpl.instance.has2DPower(Long.valueOf(groupId), targetIdentity, targetCtype, 16)) {
            hasCancelAdmin = true;
        }

        if (GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 17) &&
                GroupServiceImpl.instance.has2DPower(Long.valueOf(groupId), targetIdentity, targetCtype, 17)) {
            hasSetAssist = true;
        }
        if (GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 18) &&
                GroupServiceImpl.instance.has2DPower(Long.valueOf(groupId), targetIdentity, targetCtype, 18)) {
            hasCancelAssist = true;
        }
        if (GroupServiceImpl.instance.hasPowerFlag(Long.valueOf(groupId), 10) &&
                GroupServiceImpl.instance.has2DPower(Long.valueOf(groupId), targetIdentity, targetCtype, 10)) {
            hasDel = true;
        }

        // Codes are appended in the fixed order 15, 16, 17, 18, 10, so the popup order does not
        // depend on which checks pass; the list may be empty.
        if (hasSetAdmin) {
            menuList.add(15);
        }
        if (hasCancelAdmin) {
            menuList.add(16);
        }
        if (hasSetAssist) {
            menuList.add(17);
        }
        if (hasCancelAssist) {
            menuList.add(18);
        }
        if (hasDel) {
            menuList.add(10);
        }

        return menuList;
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Dispatches on the observable's type and moves the work to the UI thread, because update
        // may be called from another thread.
        if (observable instanceof ProgressNotifier) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshAddButton();
                    // Refreshes both the add button and the fragment's view of the current user's
                    // own info.
                    memberFragment.onSelfInfoChanged();
                }
            });
        } else if (observable instanceof ValueBroadcaster) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data == null) {
                        return;
                    }
                    // Expects data as a string with exactly two underscore-separated parts; for
                    // "abc_42" member 42 gets its card name reloaded from the comment repository.
                    String[] params = ((String) data).split("_");
                    if (params == null || params.length != 2) {
                        return;
                    }

                    int memberId = Integer.valueOf(params[1]);
                    String remarkName = ServiceLocator.getInstance().getCommentRepository().getUserCard(groupId, memberId);

                    memberFragment.updateMemberGroupName(memberId, remarkName);
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While loading, the back key goes to the fragment and its return value is used; otherwise
        // normal activity handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && memberFragment != null && filterPanelOpen) {
            return memberFragment.handleKeyEvent(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 弹出软键盘
     */
    private boolean showSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Focus is requested first so the keyboard is shown for the search field.
            searchEdit.requestFocus();
            return inputMethodManager.showSoftInput(searchEdit, 0);
        }
        return false;
    }

    private void hideSoftKeyboard() {
        // Uses the focused view's window token; with no focused view nothing is hidden.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onSearchStateChanged(boolean active) {
        // Entering search swaps in the search header, shows the cover, clears the field and opens
        // the keyboard; leaving reverses these and reloads the list.
        this.searchActive = active;
        if (active) {
            titleBar.removeAllViews();
            titleBar.addView(searchHeaderView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            animateCover(true);
            searchEdit.setText("");
            showSoftKeyboard();
        } else {
            titleBar.removeAllViews();
            titleBar.addView(titleView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            hideSoftKeyboard();
            animateCover(false);
            memberFragment.refreshMembers();
        }
    }

    @Override
    public void onCountChanged(int count) {
        updateMemberCount(count);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Add and filter buttons are disabled for the whole time the fragment reports loading.
        if (!isLoading) {
            filterPanelOpen = false;
            ivAddFriend.setEnabled(true);
            ivFilter.setEnabled(true);
        } else {
            filterPanelOpen = true;
            ivAddFriend.setEnabled(false);
            ivFilter.setEnabled(false);
        }
    }

    private void updateMemberCount(int count) {
        // A count of 0 or less leaves the current title text unchanged.
        if (count > 0) {
            headerTitle.setText(getString(R.string.cc_group_member_with_count, count));
        }
    }


    /**
     * 注册监听
     */
    private void registerListeners() {
        // Mirrored by unregisterListeners, which onDestroy calls.
        ServiceLocator.getInstance().getTaskRepository().getSpeakState().addObserver(this);
        ListenerManager.getInstance().addCleanupListener(backKeyListener);
    }

    private void unregisterListeners() {
        ServiceLocator.getInstance().getTaskRepository().getSpeakState().deleteObserver(this);
        ListenerManager.getInstance().removeCleanupListener(backKeyListener);
    }
    
    /**
     * AOP切点初始化
     */
    static {
        // Runs once when the class loads, so the static join point parts exist before any
        // onCreate.
        initJoinPoints();
    }
    
    private static void initJoinPoints() {
        // Builds AspectJ static parts describing the setContentView call and the onCreate
        // execution; the numeric arguments are passed through as given.
        Factory factory = new Factory("GroupMemberActivity.java", GroupMemberActivity.class);
        joinPointSetContentView = factory.makeSJP("method-call", factory.makeMethodSig("1", "setContentView", "com.quavivik.ralnotor.group.ui.GroupMemberActivity", "int", "layoutResID", "", "void"), 151);
        joinPointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.quavivik.ralnotor.group.ui.GroupMemberActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 150);
    }

    private static JoinPoint.StaticPart joinPointOnCreate;
    public static final void runOnCreateWoven(GroupMemberActivity that, Bundle savedInstanceState, JoinPoint thisJoinPoint) throws Throwable {
        // Order matters: the content view must be set before initViews looks up views, and
        // initViews reads groupId before showMemberFragment passes it on.
        that.superOnCreate(savedInstanceState);
        JoinPoint setContentView = Factory.makeJP(joinPointSetContentView, that, that, Conversions.intObject(R.layout.cc_group_activity_member));
        // The layout is handed to FingerRootViewAspect's advice together with a join point for the
        // setContentView call instead of being set directly here.
        FingerRootViewAspect.aspectOf().adviceActivityContentView(new GroupMemberInvoker(new Object[] {that, that, Conversions.intObject(R.layout.cc_group_activity_member), setContentView}).linkClosureAndJoinPoint(4112));

        that.initViews();
        that.showMemberFragment();
        that.registerGroupObserver();

        // Registration runs last, after the views and fragment that the callbacks use exist.
        that.registerListeners();
    }
    
    private static JoinPoint.StaticPart joinPointSetContentView;
    public static final void setContentViewWoven(GroupMemberActivity that, GroupMemberActivity target, int layoutResID, JoinPoint thisJoinPoint) {
        // Sets the layout directly on the target activity.
        target.setContentView(layoutResID);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            // The onCreate join point carries this activity and its bundle; PermissionAspect
            // receives a closure over both plus the join point.
            JoinPoint onCreate = Factory.makeJP(joinPointOnCreate, this, this, bundle);
            PermissionAspect.getInstance().onActivityCreate(new GroupMemberBundleInvoker(new Object[] {this, bundle, onCreate}).linkClosureAndJoinPoint(69648));
        } catch (Throwable e) {
            // Any Throwable from the aspect call is rethrown unchanged, checked or not.
            throw rethrow(e);
        }
    }

    // 不包装直接重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static setup method access to the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
