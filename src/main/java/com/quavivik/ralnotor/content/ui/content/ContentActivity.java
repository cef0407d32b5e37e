package com.quavivik.ralnotor.content.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.content.ui.ProgramEditActivity;
import com.quavivik.ralnotor.content.ui.content.vo.ContentInfoVo;
import com.quavivik.ralnotor.content.ui.widget.ContentBottomView;
import com.quavivik.ralnotor.model.business.UserRatingInfo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ContentInfoLoader;
import app.core.ContentKeys;
import app.core.DownloadActionHandler;
import app.core.FlowManager;
import app.core.ProgressListener3;
import app.core.ReverseContentControl;

/**
 * The content page: one video of a programme, opened by the content navigator with the content's id and a tab.
 * Written from its AspectJ closures (ContentBundleInvoker, ContentInvoker: onCreate and setContentView) and its
 * callers: it loads the video and its group (ContentInfoLoader) and shows its player (ContentPlayerFragment, with the
 * content's keys, ContentKeys, as its arguments; its listener's states are the bottom bar's, ContentBottomState), its
 * name, the content's bottom bar (the edit button for the video's creator, a forecast's reservation through
 * ReverseContentControl, a recorded video's courseware kept offline through DownloadActionHandler) and, by the tab, the
 * intro (ContentIntroFragment) or the ratings (ContentEvaluateFragment).
 */
public class ContentActivity extends AbstractActivity {

    public static final String EXTRA_CONTENT_ID = "content_id";
    public static final String EXTRA_TAB = "tab";
    /** The tab that opens on the ratings; any other tab (or none) opens on the intro. */
    public static final String TAB_EVALUATE = "1";

    private static final int REQUEST_EDIT = 1;

    private String contentId;
    private ContentBottomView bottomView;
    private ContentPlayerFragment player;
    private ContentInfoVo content;
    /** The video's courseware kept offline, as the cache button's check found it; null until then. */
    private OCSDownloadInfo downloadInfo;
    private final DownloadActionHandler downloader = new DownloadActionHandler();
    private final ProgressListener3 cacheListener = status -> bottomView.updateCacheBtnByDownloadStatus(status);

    public static void launch(Context context, String contentId, String tab) {
        Intent intent = new Intent(context, ContentActivity.class);
        intent.putExtra(EXTRA_CONTENT_ID, contentId);
        intent.putExtra(EXTRA_TAB, tab);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_content_activity_content);
        contentId = getIntent().getStringExtra(EXTRA_CONTENT_ID);
        bottomView = findViewById(R.id.content_bottom_view);
        bottomView.setOnBottomClickListener(new ContentBottomView.BottomClickListener() {
            @Override
            public void onEditClick() {
                Intent intent = new Intent(ContentActivity.this, ProgramEditActivity.class);
                intent.putExtra(EXTRA_CONTENT_ID, contentId);
                startActivityForResult(intent, REQUEST_EDIT);
            }

            @Override
            public void onEvaluateClick() {
                player.onEvaluateClick();
            }

            @Override
            public void onEnterGroupClick() {
            }

            @Override
            public void onCacheClick() {
                downloader.downloadForGroupStat(ContentActivity.this, content.getProgramInfoVo(), content.getGroupStatBaseInfo(),
                        downloadInfo, String.valueOf(AccountLoginManager.getInstance().getUserId()), cacheListener);
            }

            @Override
            public void onKnowMoreClick() {
            }

            @Override
            public void onReverseClick() {
                GroupStatBaseInfo group = content.getGroupStatBaseInfo();
                new ReverseContentControl().toggleReserve(ContentActivity.this, content.getProgramInfoVo(),
                        group == null ? 0 : group.getGroupId(), group != null && group.isCharge(),
                        (reserved, count) -> bottomView.updateReverseBtnState(reserved
                                ? ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode()
                                : ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode()));
            }

            @Override
            public void onPayClick() {
            }
        });
        player = ContentPlayerFragment.newInstance(contentId, getIntent().getLongExtra(ContentKeys.EXTRA_GROUP_ID, 0),
                getIntent().getIntExtra(ContentKeys.SEEK_POS, 0), getIntent().getBooleanExtra(ContentKeys.FROM_PROGRAM_LIST, false));
        player.setContentListener(new PlayerListener());
        getSupportFragmentManager().beginTransaction().replace(R.id.content_player, player).commitNow();
        loadContent();
    }

    /** Back asks the player, which may first offer the rating; it closes the page when the content is left. */
    @Override
    public void onBackPressed() {
        player.onBackCheckEvaluate();
    }

    /** The player's states on the bottom bar; the page has no list of programmes to go on with. */
    private class PlayerListener implements ContentPlayerFragment.ContentPlayerListener {
        @Override
        public void onGeneratingTipClick() {
        }

        @Override
        public void onReverseButtonStateChanged(int state) {
            bottomView.updateReverseBtnState(state);
        }

        @Override
        public void onMaskVisibilityChanged(boolean visible) {
        }

        @Override
        public void onPlayFinished() {
            finish();
        }

        @Override
        public ProgramInfoVo getNextProgram() {
            return null;
        }

        @Override
        public void onEvaluateButtonStateChanged(int state) {
            bottomView.updateEvaluateBtnState(state);
        }

        @Override
        public void onRatingSubmitted(UserRatingInfo userRatingInfo, int ratingCount) {
        }

        @Override
        public boolean isCommentTipShowing() {
            return false;
        }

        /** The evaluate button as the player's rating stands: rated, the play time that asks for a rating reached, or not yet. */
        @Override
        public void onEvaluateStateChanged() {
            FlowManager flow = FlowManager.getInstance();
            bottomView.updateEvaluateBtnState((flow.isRated() ? ContentBottomState.EVALUATE_BTN_STATE_EVALUATED
                    : flow.isReachCondition() ? ContentBottomState.EVALUATE_BTN_STATE_REACH_CONDITION
                    : ContentBottomState.EVALUATE_BTN_STATE_INITIAL).getCode());
        }

        @Override
        public ProgramInfoVo getPreviousProgram() {
            return null;
        }
    }

    /** The video with its group (ContentInfoLoader; its first argument goes as the requests' access token). */
    private void loadContent() {
        String token = AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
        new ContentInfoLoader().loadContentInfo(token, contentId, null).observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> {
                    if (!isFinishing()) {
                        content = info;
                        showContent(info.getProgramInfoVo(), info.getGroupStatBaseInfo());
                    }
                }, error -> {
                    if (!isFinishing() && content == null) {
                        finish();
                    }
                });
    }

    private void showContent(ProgramInfoVo program, GroupStatBaseInfo group) {
        ((TextView) findViewById(R.id.content_name)).setText(program.getVideoName());
        player.bindProgram(program, group, false, false, 0);
        boolean creator = AccountLoginManager.getInstance().isLoggedIn()
                && program.getCreateUserId() == AccountLoginManager.getInstance().getUserId();
        // A forecast (live status 0) offers its reservation instead of the review's buttons
        if (program.getLiveStatus() == 0) {
            bottomView.setContentBottomViewState(creator ? ContentBottomState.VIEW_STATE_CREATOR_FORECAST.getCode()
                    : ContentBottomState.VIEW_STATE_VISITOR_FORECAST.getCode());
            bottomView.updateReverseBtnState(program.isReserve() ? ContentBottomState.REVERSE_BTN_STATE_SUBSCRIBED.getCode()
                    : ContentBottomState.REVERSE_BTN_STATE_INITIAL.getCode());
        } else {
            bottomView.setContentBottomViewState(creator ? ContentBottomState.VIEW_STATE_CREATOR_REVIEW.getCode()
                    : ContentBottomState.VIEW_STATE_VISITOR_REVIEW.getCode());
            downloader.checkDownloadable(program, cacheListener, info -> downloadInfo = info);
        }
        final View panel = findViewById(R.id.content_panel);
        Fragment fragment;
        if (TAB_EVALUATE.equals(getIntent().getStringExtra(EXTRA_TAB))) {
            ContentEvaluateFragment evaluate = ContentEvaluateFragment.newInstance(0, contentId, true);
            evaluate.setCloseListener(() -> panel.setVisibility(View.GONE));
            fragment = evaluate;
        } else {
            ContentIntroFragment intro = ContentIntroFragment.newInstance(program.getIntro());
            intro.setCloseListener(() -> panel.setVisibility(View.GONE));
            fragment = intro;
        }
        panel.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_panel, fragment).commitAllowingStateLoss();
    }

    /** The editor answers 2 when the video was saved (shown again as the server has it) and 3 when it was deleted. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == 2) {
            loadContent();
        } else if (requestCode == REQUEST_EDIT && resultCode == 3) {
            finish();
        }
    }

    public static void onCreateBody(ContentActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    public static void setContentViewBody(ContentActivity activity, ContentActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
