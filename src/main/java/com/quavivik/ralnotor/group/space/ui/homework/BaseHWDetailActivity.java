package com.quavivik.ralnotor.group.space.ui.homework;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.ui.BaseArticleDetailActivity;
import com.quavivik.ralnotor.group.space.view.ArticleDetailNavigationBarView;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.TopLayoutManager;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.adapter.HFRecyclerViewAdapter;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;

import org.aspectj.lang.JoinPoint;

import app.core.AccountLoginManager;
import app.core.PersonNavigator;
import app.core.RemoteServiceCallback;
import app.core.ReplyMediaPanel2;
import app.core.ReportApi;
import app.core.ReportTypePicker;
import app.core.ServiceRegistry;
import app.core.ToastUtils;

/**
 * What a homework's screen (BaseHomeWorkDetailActivity) and a submission's (BaseReplyHWDetailActivity) share: their
 * layouts' navigation bar, list with the subclass's header that loads more at its end, reply input with its media,
 * reply tip, loading and error pages, and the pages they open. Each looks up its own bottom bar and send button.
 */
abstract class BaseHWDetailActivity extends AbstractActivity implements View.OnClickListener {

    protected ArticleDetailNavigationBarView navigationBar;
    protected LoadMoreRecyclerView recyclerView;
    protected TopLayoutManager layoutManager;
    protected HFRecyclerViewAdapter adapter;
    protected EditText replyEdit;
    protected FrameLayout mediaPanelContainer;
    protected View contentLoadingView;
    protected View replySuccessView;
    protected ReplyMediaPanel2 replyInputController;

    private View loadingView;
    private View replyRootView;
    private View bottomBarView;
    private TextView gotoView;
    private View errorRootView;
    private TextView errorTextView;
    private View errorButton;
    private ReportTypePicker reportPicker;

    /** The header scrolled in (hidden false) or out of sight. */
    protected abstract void onToolbarVisibilityChanged(boolean toolbatHidden);

    protected abstract View createHeaderView();

    /** Creates adapter over the subclass's rows. */
    protected abstract void initAdapter();

    protected abstract void onKeyboardShown();

    protected abstract void onKeyboardHidden();

    /** The end of the list was reached: the next page. */
    protected abstract void onRefresh();

    /** Looks the views up, builds the list with the header and the adapter, and listens to clicks. */
    protected void initViews() {
        navigationBar = (ArticleDetailNavigationBarView) findViewById(R.id.navigation_bar);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.load_more_recycler_view);
        loadingView = findViewById(R.id.global_loading);
        contentLoadingView = findViewById(R.id.network_loading);
        replyRootView = findViewById(R.id.rl_reply);
        bottomBarView = findViewById(R.id.bottom_bar);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        TextView sendView = (TextView) findViewById(R.id.tv_send_msg);
        replySuccessView = findViewById(R.id.rl_reply_success);
        gotoView = (TextView) findViewById(R.id.tv_goto);
        errorRootView = findViewById(R.id.error_root_view);
        errorTextView = (TextView) findViewById(R.id.tv_error_tip);
        errorButton = findViewById(R.id.btn_anonymity);
        mediaPanelContainer = (FrameLayout) findViewById(R.id.reply_media_panel_container);
        replyInputController = BaseArticleDetailActivity.createReplyPanel(this, replyEdit, sendView);

        layoutManager = new TopLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                onToolbarVisibilityChanged(layoutManager.findFirstVisibleItemPosition() == 0);
            }
        });
        initAdapter();
        adapter.setHeaderView(createHeaderView());

        navigationBar.setOnSelfClickListener(this);
        for (View view : new View[]{gotoView, sendView, errorButton, mediaPanelContainer, findViewById(R.id.reply_image),
                findViewById(R.id.reply_audio)}) {
            view.setOnClickListener(this);
        }
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** The full-page error with its text; its button, carrying tag, shows where the user can retry or join. */
    void showErrorPage(String text, Object tag, boolean withButton) {
        errorTextView.setText(text);
        errorButton.setTag(tag);
        errorButton.setVisibility(withButton ? View.VISIBLE : View.GONE);
        errorRootView.setVisibility(View.VISIBLE);
    }

    protected void hideError() {
        errorRootView.setVisibility(View.GONE);
    }

    protected void ensureLogin() {
        if (!AccountLoginManager.getInstance().isLoggedIn()) {
            AccountLoginManager.getInstance().login(this, false, null);
        }
    }

    /** The reply input over the bottom bar (shown) or the bar back in its place. */
    void showReplyRoot(boolean shown) {
        replyRootView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        bottomBarView.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
        if (shown) {
            replyEdit.requestFocus();
            onKeyboardShown();
        } else {
            onKeyboardHidden();
        }
    }

    boolean isReplyRootShown() {
        return replyRootView.getVisibility() == View.VISIBLE;
    }

    protected void scrollToPosition(int position, int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    protected void setLoadMoreEnabled(boolean enabled) {
        recyclerView.setHasMore(enabled);
    }

    protected void setHasMoreData(boolean hasMore) {
        recyclerView.setHasMore(hasMore);
    }

    /** A page asked by onRefresh came back. */
    protected void finishRefresh(boolean success, boolean hasMore) {
        recyclerView.setLoading(false);
        recyclerView.setHasMore(hasMore);
    }

    /** The tip after a reply was sent (type 3), its link opening or scrolling to what object names; gone after 3 seconds. */
    protected void showGotoButton(int type, boolean first, int index, String object) {
        BaseArticleDetailActivity.showReplyTip(gotoView, replySuccessView, type, first, index, object);
    }

    // ========================= the screens that the homework opens

    /** A user's personal page. */
    protected void openUserPage(int userId) {
        PersonNavigator router = ServiceRegistry.getInstance().get(PersonNavigator.class);
        if (router != null) {
            router.openLongInt(this, (long) userId, 13);
        }
    }

    /** The group's space, where a user without permission becomes a member. */
    protected void openMemberPage(long groupId, String title) {
        BaseArticleDetailActivity.openGroupSpace(this, groupId);
    }

    /** The group's page, where a user who is not a member joins it. */
    protected void showJoinGroupDialog(String name, String price, boolean charge, boolean full, int verifyType, int groupId) {
        BaseArticleDetailActivity.openGroupPage(this, groupId);
    }

    /** Reports the homework's thread (type 1), a submission (type 2) or a reply (type 3) with the reason the user picks. */
    protected void prepareAccuse(final String objectId, final int userId, final String title, final String content, final long groupId, final int type) {
        if (reportPicker == null) {
            reportPicker = new ReportTypePicker(this);
        }
        reportPicker.setOnReportTypeSelectedListener(new ReportTypePicker.OnReportTypeSelectedListener() {
            @Override
            public void onReportTypeSelected(int reportType) {
                String text = TextUtils.isEmpty(title) ? "" : title.length() > 64 ? title.substring(0, 64) : title;
                ReportApi.report(content == null ? "" : content, type, groupId, Long.parseLong(objectId), "", 0L, reportType,
                        userId, text, new RemoteServiceCallback<BooleanResult>() {
                            @Override
                            public void onDataReceived(BooleanResult data) {
                                ToastUtils.showToast(BaseHWDetailActivity.this, data.getData().isSuccess()
                                        ? R.string.cc_core_accuse_submit_success : R.string.cc_core_accuse_fail);
                            }

                            @Override
                            public boolean onErrorIntercepted(int code, String message) {
                                return false;
                            }
                        });
            }
        });
        reportPicker.show();
    }

    /** The woven onCreate body that BaseHomeWorkDetailBundleTask and BaseReplyHWDetailBundleTask run. */
    public static final void onCreateAdvice(BaseHWDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The woven setContentView call that BaseHomeWorkDetailArgsTask and BaseReplyHWDetailArgsTask run. */
    public static final void setContentViewAdvice(BaseHWDetailActivity activity, BaseHWDetailActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
