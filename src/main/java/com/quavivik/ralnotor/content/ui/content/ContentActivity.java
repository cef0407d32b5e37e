package com.quavivik.ralnotor.content.ui.content;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.content.constant.ContentBottomState;
import com.quavivik.ralnotor.content.ui.ProgramEditActivity;
import com.quavivik.ralnotor.content.ui.widget.ContentBottomView;
import com.quavivik.ralnotor.model.business.UserRatingInfo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import app.core.AccountLoginManager;
import app.core.AccountManager2;
import app.core.ContentKeys;
import app.core.ObserverWrappers;
import app.core.ResultCallback;
import app.core.ServiceLocator;

/**
 * The content page: one video of a programme, opened by the content navigator with the content's id and a tab.
 * Written from its AspectJ closures (ContentBundleInvoker, ContentInvoker: onCreate and setContentView) and its
 * callers: it loads the video from the content service (as its editor does) and shows its player
 * (ContentPlayerFragment, with the content's keys, ContentKeys, as its arguments; its listener's states are the bottom
 * bar's, ContentBottomState), its name, the content's bottom bar (the edit button for the video's creator) and, by the
 * tab, the intro (ContentIntroFragment) or the ratings (ContentEvaluateFragment).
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
            }

            @Override
            public void onKnowMoreClick() {
            }

            @Override
            public void onReverseClick() {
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

        @Override
        public void onEvaluateStateChanged() {
        }

        @Override
        public ProgramInfoVo getPreviousProgram() {
            return null;
        }
    }

    private void loadContent() {
        String token = AccountLoginManager.getInstance().isLoggedIn() ? AccountManager2.getInstance().getAccessToken() : "";
        ServiceLocator.getInstance().getCacheRepository().loadProgramInfoByKey(token, contentId,
                ObserverWrappers.adaptResultListener(new ResultCallback<ProgramInfoVo>() {
                    @Override
                    public void onSuccess(ProgramInfoVo program) {
                        if (program != null && !isFinishing()) {
                            showContent(program);
                        }
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                    }
                }));
    }

    private void showContent(ProgramInfoVo program) {
        ((TextView) findViewById(R.id.content_name)).setText(program.getVideoName());
        player.bindProgram(program, null, false, false, 0);
        boolean creator = AccountLoginManager.getInstance().isLoggedIn()
                && program.getCreateUserId() == AccountLoginManager.getInstance().getUserId();
        bottomView.setContentBottomViewState(creator ? ContentBottomState.VIEW_STATE_CREATOR_REVIEW.getCode()
                : ContentBottomState.VIEW_STATE_VISITOR_REVIEW.getCode());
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
