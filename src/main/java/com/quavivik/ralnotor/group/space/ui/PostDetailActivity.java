/*
 * Shows one group-space thread, either a post or an assignment, with its header, a paged list of
 * comments, inline replies, context menus, likes, follows and sharing. loadFromIntent reads the
 * thread id and type, blanks the views in setupViews and fires two requests; onArticleEditResult
 * and onArticleGroupResult each set a ready flag, and whichever arrives second calls
 * onArticleReady to fill the page and start the comment, assignment, follow and mini-program
 * loads. The comments list is shared state: the adapter draws it, with every adapter position one
 * higher than the list index while a header view exists, and the menus, result handlers and
 * notifier listeners all mutate it in place before notifying the adapter. Listeners registered
 * with GroupZoneNotifier keep the list in step with edits made on other screens and are removed in
 * onDestroy. onActivityResult picks up rich-text editor output through keyed entries in
 * RichTextResultStore and removes each entry after use.
 */
package com.quavivik.ralnotor.group.space.ui;

import org.aspectj.lang.JoinPoint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.business.group.object.GroupBaseInfo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.comment.remote.model.ArticleShareResult;
import com.quavivik.ralnotor.comment.remote.model.AssignmentListResult;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyEditResult;
import com.quavivik.ralnotor.comment.remote.model.ReplyInfoListResult;
import com.quavivik.ralnotor.comment.remote.model.vo.ArticleShareVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefAudioItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.BriefVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO;
import com.quavivik.ralnotor.comment.remote.model.vo.GroupProgramVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.group.space.R;
import com.quavivik.ralnotor.group.space.model.GotoParameVO;
import com.quavivik.ralnotor.group.space.remote.model.ArticleBaseResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleEditResult;
import com.quavivik.ralnotor.group.space.remote.model.ArticleGroupResult;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleEditVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.ArticleGroupVO;
import com.quavivik.ralnotor.group.space.remote.model.vo.MiniProgramVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.SourceInfoVo;
import com.quavivik.ralnotor.group.space.remote.model.vo.ZoneNotifyVO;
import com.quavivik.ralnotor.group.space.view.ArticleDetailHeadView;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;
import com.quavivik.social.sdk.SocialSDK;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActionCallbacks;
import app.core.ActivityTransitions;
import app.core.AnalyticsTracker;
import app.core.ApiConfigHolder;
import app.core.ArticleDetailAdapter;
import app.core.AssignmentApi;
import app.core.BIReportBuilder;
import app.core.CommentApi;
import app.core.CommentPresenter;
import app.core.ConcurrentPublisher;
import app.core.ConfirmDialog2;
import app.core.ConfirmListener;
import app.core.ConnectivityHelper;
import app.core.DialogHelper;
import app.core.ActionDialogs;
import app.core.ConfigManager;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.GroupTextUtils;
import app.core.GroupZoneNotifier;
import app.core.ImageDialog;
import app.core.JsonUtils;
import app.core.PreferenceStore;
import app.core.RemoteConsumer;
import app.core.RemoteServiceCallback;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import core.RichTextResultStore;
import app.core.ServiceRegistry;
import app.core.TimeFormatter;
import app.core.ToastUtils;
import app.core.ToggleCallback;
import app.core.WxBindRouter;
import app.core.WxRouterConstants;
import io.reactivex.functions.Consumer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Acts as the adapter's ArticleDetailListener, so taps on comment rows arrive in onItemClick,
 * onReplyClick, onMoreClick, onLikeClick and the name-click methods, each carrying the comment's
 * list index in the view tag.
 */
public class PostDetailActivity extends BaseArticleDetailActivity implements ArticleDetailAdapter.ArticleDetailListener {

	/**
	 * Written into the userName of the mini-program launch request in onSelfClick; only the path
	 * in that request changes, taken from miniProgram when it has a redirect URL.
	 */
	private static final String MINI_PROGRAM_USER_NAME = "gh_000000000000";
	private static final String CLASS_NAME = PostDetailActivity.class.getName();

	/**
	 * Copied into the base class's contentEditMaxLen in loadFromIntent; the inline reply send
	 * check in bindViews2 and onSelfClick uses its own 1000-character bound instead.
	 */
	private final int maxCommentLength = 500;
	/**
	 * Copied into the base class's replyMaxLen in loadFromIntent.
	 */
	private final int maxReplyLength = 300;
	/**
	 * Holds the image dialog opened by the checkSourceEntry flows; dismissLoadingDialog closes it
	 * before a new one is assigned and again in onDestroy.
	 */
	protected Dialog loadingDialog;
	private GroupBaseInfo groupInfo;
	/*是否从新发帖过来*/
	private boolean fromNewPoster;
	/**
	 * Shared with the adapter created in onHeaderUpdated; list index i is drawn at adapter
	 * position i, or i + 1 while the adapter has a header view, which is why each notify call
	 * below adjusts the index.
	 */
	private List<CommentReplyItemVO> comments;
	private ArticleEditVO article;
	private ArticleGroupVO groupVO;
	private UserHeadInfoVo userHeadInfo;
	private String threadId;
	private int topicType;

	/**
	 * articleReady and groupReady join the two initial requests: each result handler sets its own
	 * flag and calls onArticleReady only when the other flag is already true.
	 */
	private boolean articleReady = false;
	private boolean groupReady = false;
	/**
	 * Passed to the comment request and decides where addLocalComment puts a new comment: true
	 * prepends it at the top, false appends it after the last loaded item.
	 */
	private boolean isDescOrder = true;

	/**
	 * Page size for comment requests; loadOffset grows by this amount after every loaded page.
	 */
	private final int pageSize = 20;
	private final int defaultPage = 2;

	/**
	 * Offset of the next comment page; reset to 0 whenever the list is cleared so the reload
	 * starts from the first page.
	 */
	private long loadOffset = 0L;
	/**
	 * List index of the comment currently being replied to or deleted, -1 when none; the text
	 * watcher, send button and several result handlers read it instead of carrying the index
	 * through the request.
	 */
	private int replyIndex = -1;
	/**
	 * Current comment sort; NORMAL is the only order in which a newly topped comment is physically
	 * moved to the top of the list.
	 */
	private OrderByEmum sortOrder = OrderByEmum.NORMAL;
	/**
	 * Built once per activity from the configured base URL; the shown code uses it only to fetch
	 * mini-program info in loadMiniProgram.
	 */
	private AssignmentApi zoneService = RetrofitServiceFactory.createServiceForUrl(AssignmentApi.class, ConfigManager.getInstance().getConfig("book_base_url"), ApiConfigHolder.getProvider().getServiceInterceptor());
	private MiniProgramVo miniProgram;

	/**
	 * Registered as the type-8 listener; a notification with makeType 1001 that carries an
	 * ArticleEditResult replaces the whole article and redraws the header, while any other payload
	 * is ignored.
	 */
	private ConcurrentPublisher.ValueListener<ZoneNotifyVO> onArticleEdited = new ConcurrentPublisher.ValueListener() {
		@Override
		public void onValue(Object value) {
			handleArticleEdited((ZoneNotifyVO) value);
		}

		public void handleArticleEdited(ZoneNotifyVO zoneNotifyVO) {
			if (zoneNotifyVO == null) {
				return;

			}

			if (zoneNotifyVO.getMakeType() == 1001) {
				if (zoneNotifyVO != null) {
					if (zoneNotifyVO.getObject() != null && zoneNotifyVO.getObject() instanceof ArticleEditResult) {
						ArticleEditResult bodyVO = (ArticleEditResult) zoneNotifyVO.getObject();
						article = bodyVO.getData();
						refreshArticleView();
					}
				}
			}

		}
	};

	/**
	 * Registered as the type-4 listener; removes the comment whose id matches the notification,
	 * and ignores ids that are not in the loaded pages.
	 */
	private ConcurrentPublisher.ValueListener<ZoneNotifyVO> onCommentDeleted = new ConcurrentPublisher.ValueListener() {
		@Override
		public void onValue(Object value) {
			handleCommentDeleted((ZoneNotifyVO) value);
		}

		public void handleCommentDeleted(ZoneNotifyVO notifyVO) {
			if (null != notifyVO) {
				int replyIndex = findCommentIndex(notifyVO.getCommentId());
				if (replyIndex < 0) {
					return;
				}
				removeCommentAt(replyIndex);
			}
		}
	};

	/**
	 * Registered as the type-3 listener; clears the comment's brief topic and stores the new
	 * simple content, so the row redraws from the text sent with the notification rather than from
	 * the earlier rich content.
	 */
	private ConcurrentPublisher.ValueListener<ZoneNotifyVO> onCommentUpdated = new ConcurrentPublisher.ValueListener<ZoneNotifyVO>() {
		@Override
		public void onValue(ZoneNotifyVO vo) {
			if (null != vo) {
				int replyIndex = findCommentIndex(vo.getCommentId());
				if (replyIndex < 0) {
					return;
				}
				comments.get(replyIndex).setBriefTopicVO(null);
				comments.get(replyIndex).setSimpleContent(vo.getContent());
				adapter.notifyItemChanged(adapter.getHeaderView() == null ? replyIndex : replyIndex + 1);
			}
		}
	};

	/**
	 * Registered as the type-6 listener; acts only when the notification's topic id equals this
	 * thread's id.
	 */
	private ConcurrentPublisher.ValueListener<ZoneNotifyVO> onReplyDeleted = new ConcurrentPublisher.ValueListener() {
		@Override
		public void onValue(Object value) {
			handleReplyDeleted((ZoneNotifyVO) value);
		}

		public void handleReplyDeleted(ZoneNotifyVO notifyVO) {
			if (null != notifyVO && notifyVO.getTopicId() == Long.valueOf(threadId)) {
				int replyIndex = findCommentIndex(notifyVO.getCommentId());
				if (replyIndex < 0) {
					return;
				}
				// The comment keeps only a short preview of its replies locally, so the deleted
				// reply may not be in this list even though it exists on the server.
				List<ReplyItemVO> replies = comments.get(replyIndex).getReplies();
				if (replies == null) {
					return;
				}
				int deleteReplyIndex = -1;
				// The scan runs to the end, so if the same id appeared twice the last match would
				// be the one removed.
				for (int i = 0; i < replies.size(); i++) {
					if (notifyVO.getReplyId() == replies.get(i).getId())
						deleteReplyIndex = i;
				}
				// The count drops even when the reply was not among the previews; for example a
				// comment showing 2 of 5 replies becomes 4 with its preview list unchanged.
				comments.get(replyIndex).setReplyCount(comments.get(replyIndex).getReplyCount() - 1);
				if (deleteReplyIndex >= 0) {
					replies.remove(deleteReplyIndex);
				}
				adapter.notifyItemChanged(adapter.getHeaderView() == null ? replyIndex : replyIndex + 1);
			}

		}
	};

	/**
	 * Called after an assignment comment is created; asks ActionDialogs.showConfirm whether to
	 * prompt, and when the answer is true shows an image dialog whose confirm button leads to
	 * showShareDialog with the identity "from" value and the article's source business id.
	 */
	private void checkSourceEntryFirst() {
		if (this.isFinishing()) {
			return;
		}
		ActionDialogs.instance.showConfirm(this, false, false, new Function1<Boolean, Unit>() {
			@Override
			public Unit invoke(Boolean shouldShow) {
				if (shouldShow) {
					// Closes any dialog already held in loadingDialog before the field is
					// overwritten, so the earlier one is not left on screen without a reference.
					dismissLoadingDialog();
					loadingDialog = ActionDialogs.instance.showImageDialog(PostDetailActivity.this, new ImageDialog.ImageDialogListener() {
						@Override
						public void onSure(DialogInterface dialog) {
							dialog.dismiss();
							if (AccountLoginManager.getInstance().isLoggedIn()) {
								showShareDialog(WxRouterConstants.Companion.getWX_FROM_IDENTITY(), String.valueOf(article.getSourceBusinessId()), WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
							} else {
								// When not logged in, a login is started; cancelling that login
								// still opens the share dialog, and an intercepted action is
								// allowed to proceed.
								AccountLoginManager.getInstance().login(PostDetailActivity.this, false, new ActionCallbacks.EmptyActionCallbacks() {
									@Override
									public void onCancel() {
										showShareDialog(WxRouterConstants.Companion.getWX_FROM_IDENTITY(), String.valueOf(article.getSourceBusinessId()), WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
									}

									@Override
									public void onIntercept(ActionCallbacks.PendingAction action) {
										action.proceed();
									}
								});
							}
						}

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
				return null;
			}
		}, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				ToastUtils.showToast(PostDetailActivity.this, R.string.cc_group_space_web_network_error);
				return null;
			}
		});
	}

	/**
	 * Same flow as checkSourceEntryFirst, but passes true as the first flag to showConfirm and
	 * uses the business "from" value; it runs once, when the thread was opened right after being
	 * posted.
	 */
	private void checkSourceEntrySecond() {
		if (this.isFinishing()) {
			return;
		}
		ActionDialogs.instance.showConfirm(this, true, false, new Function1<Boolean, Unit>() {
			@Override
			public Unit invoke(Boolean shouldShow) {
				if (shouldShow) {
					dismissLoadingDialog();
					loadingDialog = ActionDialogs.instance.showImageDialog(PostDetailActivity.this, new ImageDialog.ImageDialogListener() {
						@Override
						public void onSure(DialogInterface dialog) {
							dialog.dismiss();
							if (AccountLoginManager.getInstance().isLoggedIn()) {
								showShareDialog(WxRouterConstants.Companion.getWX_FROM_BUSINESS(), String.valueOf(article.getSourceBusinessId()), WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
							} else {
								AccountLoginManager.getInstance().login(PostDetailActivity.this, false, new ActionCallbacks.EmptyActionCallbacks() {
									@Override
									public void onCancel() {
										showShareDialog(WxRouterConstants.Companion.getWX_FROM_BUSINESS(), String.valueOf(article.getSourceBusinessId()), WxRouterConstants.Companion.getWX_SCENE_TYPE_ARTICAL());
									}

									@Override
									public void onIntercept(ActionCallbacks.PendingAction action) {
										action.proceed();
									}
								});
							}
						}

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				}
				return null;
			}
		}, new Function0<Unit>() {
			@Override
			public Unit invoke() {
				ToastUtils.showToast(PostDetailActivity.this, R.string.cc_group_space_web_network_error);
				return null;
			}
		});
	}

	/**
	 * Registered as the type-9 listener; makeType 1000 moves the matching comment to the top
	 * through moveCommentToTop, makeType 1001 reloads the whole list, and other types do nothing.
	 */
	private ConcurrentPublisher.ValueListener<ZoneNotifyVO> onCommentEvent = new ConcurrentPublisher.ValueListener() {
		@Override
		public void onValue(Object value) {
			handleCommentEvent((ZoneNotifyVO) value);
		}

		public void handleCommentEvent(ZoneNotifyVO zoneNotifyVO) {
			if (zoneNotifyVO == null) {
				return;
			}
			switch (zoneNotifyVO.getMakeType()) {
				case 1000:
					int replyIndex = findCommentIndex(zoneNotifyVO.getCommentId());
					if (replyIndex >= 0) {
						moveCommentToTop(replyIndex);
					}
					break;
				case 1001:
					reloadComments();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Fills the header's assignment strip with the returned items and the article's main comment
	 * count (0 if the article is not loaded yet); on error the strip is cleared and true is
	 * returned.
	 */
	private RemoteServiceCallback<AssignmentListResult> assignmentListCallback = new RemoteServiceCallback() {
		@Override
		public void onDataReceived(BaseResponseData data) {
			handleSuccess((AssignmentListResult) data);
		}

		public void handleSuccess(AssignmentListResult assignmentResult) {
			if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
				return;
			}
			ArticleShareVO.AssignmentListVO assignmentData = assignmentResult.getData();
			headView.setAssignmentViewData(assignmentData.getItems(), article == null ? 0 : article.getMainCommentCount());
		}

		@Override
		public boolean onErrorIntercepted(int errCode, String errMsg) {
			if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
				return true;
			}
			headView.setAssignmentViewData(null, 0);
			return true;
		}
	};
	/**
	 * Used to re-fetch the article after a comment is created; success replaces the article and
	 * redraws it, and each error code is mapped to an error screen, with unlisted codes falling
	 * back to the network-error screen.
	 */
	private RemoteServiceCallback<ArticleEditResult> articleCallback = new RemoteServiceCallback() {
		@Override
		public void onDataReceived(BaseResponseData data) {
			handleSuccess((ArticleEditResult) data);
		}

		public void handleSuccess(ArticleEditResult articleResult) {
			if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
				return;
			}
			article = articleResult.getData();
			refreshArticleView();
		}

		@Override
		public boolean onErrorIntercepted(int errCode, String errMsg) {
			switch (errCode) {
				case -3310005:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_EXIST);
					break;
				case -3310010:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_DELETE);
					break;
				case -3310012:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PASS);
					break;
				case -3310013:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PERMISSION);
					break;
				// -3310049 and -3310058 share the no-permission screen with -3310013.
				case -3310049:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PERMISSION);
					break;
				case -3310050:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_GROUP_DISMISS);
					break;
				case -3310058:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PERMISSION);
					break;
				default:
					showErrorStatus(ErrorStatus.NET_WORK_ERROR);
					break;
			}
			return true;
		}
	};
	/** The onCreate body as the onCreate closure runs it. */
	public static final void onCreateAspect(PostDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
	    // Runs the instance's onCreate with the same saved state, so the superclass setup and
	    // loadFromIntent happen as in a normal creation.
	    activity.onCreate(savedInstanceState);
	}


	/**
	 * The superclass builds the views first; loadFromIntent depends on them when it resets the
	 * header and bars.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadFromIntent();
	}

	/**
	 * Adds a watcher that re-evaluates the send button on every text change of the inline reply
	 * box.
	 */
	@Override
	protected void bindViews2() {
		super.bindViews2();
		replyEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					String content = replyEdit.getText().toString().trim();
					// Text alone enables sending when its trimmed length is between 1 and 1000;
					// for example "  hi " trims to 2 characters and enables the button.
					boolean enable = content.length() > 0 && content.length() <= 1000;
					// With no comment selected (replyIndex -1) the button state is left unchanged.
					if (replyIndex <= -1) {
						return;
					}
					long commentId = comments.get(replyIndex).getId();
					// When the media panel holds a draft for this comment, the panel decides
					// whether sending is allowed, so an attachment-only reply can be sent with
					// empty text.
					if (replyMediaPanel.hasDraft(commentId)) {
						sendMsgView.setEnabled(replyMediaPanel.isSendEnabled(commentId));
					} else {
						sendMsgView.setEnabled(enable);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Releases the audio engine once the top activity is no longer of this class, so playback
	 * started on this screen does not keep running behind other screens.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!ConnectivityHelper.getInstance(this).isTopActivity(PostDetailActivity.class.getName())) {
			AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
		}
	}

	/**
	 * A new intent reuses this instance for another thread: the intent is replaced, all per-thread
	 * state is reset, and the load starts over.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d("PostDetailActivity", "onNewIntent");
		if (intent != null) {
			setIntent(intent);
			initRecyclerView();
			loadFromIntent();
		}
	}

	/**
	 * Returns every per-thread field to its starting value so data from the previous thread cannot
	 * leak into the next one.
	 */
	private void initRecyclerView() {
		animateBars(true);
		threadId = "";
		article = null;
		groupVO = null;
		// The list is emptied and the adapter told at once, so no row keeps pointing at a comment
		// of the old thread.
		comments.clear();
		adapter.notifyDataSetChanged();
		userHeadInfo = null;
		isDescOrder = true;
		loadOffset = 0;
		groupInfo = null;
		articleReady = false;
		groupReady = false;
		topicType = -1;
		sortOrder = OrderByEmum.NORMAL;
		replyIndex = -1;
		editorContentHolder = null;
		// Draft media for the old thread's comments is cleared together with the selected index.
		replyMediaPanel.clearAll();
		savedFirstPosition = -1;
		toggleState = 1000;
		savedOffset = 0;
		layoutManager.scrollToPosition(0);
		miniProgram = null;
		// Stops any audio from the old thread before the new one loads.
		AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground resetData(app pause): " + this);
	}

	/**
	 * Removes the same five listeners that loadFromIntent registers; without this the notifier
	 * would keep calling into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GroupZoneNotifier.getInstance().removeType8Listener(onArticleEdited);
		GroupZoneNotifier.getInstance().removeType4Listener(onCommentDeleted);
		GroupZoneNotifier.getInstance().removeType3Listener(onCommentUpdated);
		GroupZoneNotifier.getInstance().removeType6Listener(onReplyDeleted);
		GroupZoneNotifier.getInstance().removeType9Listener(onCommentEvent);

		dismissLoadingDialog();
	}

	/**
	 * Until the article arrives, the type comes from the intent's topicType, which is -1 when the
	 * extra is missing.
	 */
	@Override
	protected int getArticleType() {
		return article == null ? topicType : article.getType();
	}

	@Override
	protected int getThreadType() {
		return 1;
	}

	/**
	 * Entry point for both onCreate and onNewIntent; an empty or non-numeric threadId closes the
	 * screen at once, because later code parses it with Long.valueOf.
	 */
	private void loadFromIntent() {

		threadId = getIntent().getStringExtra("threadId");
		topicType = getIntent().getIntExtra("topicType", -1);

		if (TextUtils.isEmpty(threadId) || !GroupTextUtils.isNumeric(threadId)) {
			finish();
			ActivityTransitions.exitAnim(this);
			return;
		}

		contentEditMaxLen = maxCommentLength;
		replyMaxLen = maxReplyLength;

		// Views are blanked before the requests go out, so nothing from an earlier state is shown
		// while data loads.
		setupViews();
		loadingContainerView.setVisibility(View.VISIBLE);
		loadInitialData();

		// Listeners are removed before being added so repeated calls through onNewIntent never
		// register the same listener twice.
		GroupZoneNotifier.getInstance().removeType8Listener(onArticleEdited);
		GroupZoneNotifier.getInstance().removeType4Listener(onCommentDeleted);
		GroupZoneNotifier.getInstance().removeType3Listener(onCommentUpdated);
		GroupZoneNotifier.getInstance().removeType6Listener(onReplyDeleted);
		GroupZoneNotifier.getInstance().removeType9Listener(onCommentEvent);
		GroupZoneNotifier.getInstance().addType8Listener(onArticleEdited);
		GroupZoneNotifier.getInstance().addType4Listener(onCommentDeleted);
		GroupZoneNotifier.getInstance().addType3Listener(onCommentUpdated);
		GroupZoneNotifier.getInstance().addType6Listener(onReplyDeleted);
		GroupZoneNotifier.getInstance().addType9Listener(onCommentEvent);
		// fromNewPoster is read and cleared in onArticleEditResult, which then runs
		// checkSourceEntrySecond once.
		if (getIntent().getBooleanExtra("thread_from_new_poster", false)) {
			fromNewPoster = true;
		}
	}

	/**
	 * Linear scan returning the first index whose item has the given id, skipping null entries, or
	 * -1 when no item matches.
	 */
	private int findCommentIndex(long commentId) {
		int size = comments.size();
		int replyIndex = -1;
		for (int i = 0; i < size; i++) {
			CommentReplyItemVO item = comments.get(i);
			if (item != null && item.getId() == commentId) {
				replyIndex = i;
				break;
			}
		}
		return replyIndex;
	}

	/**
	 * Puts the navigation bar, bottom bar and header into an empty, disabled state;
	 * refreshArticleView fills them once the article is known.
	 */
	private void setupViews() {

		articleReady = false;
		groupReady = false;

		// Title by type: -1 gives an empty title, 1 gives the post title, and any other value
		// gives the assignment title.
		navigationBarView.setTtitle(getArticleType() == -1 ? "" :
				getArticleType() == 1 ? getResources().getString(R.string.cc_group_space_post_detail_navigation_title_text) :
						getResources().getString(R.string.cc_group_space_assignment_navigation_title_text));
		navigationBarView.setBtnMoreIsVisibility(true);
		navigationBarView.setBtnShareIsVisibility(true);
		navigationBarView.setBtnMore(false);
		navigationBarView.setBtnShare(false);

		bottomBarView.setBarStyle(getArticleType());
		bottomBarView.setTopIsVisibility(false);
		// Before data arrives the bottom bar is shown only for type 1; refreshArticleView later
		// decides visibility from the author and type.
		bottomBarView.setVisibility(getArticleType() == 1 ? View.VISIBLE : View.GONE);
		bottomBarView.setReplyEnabled(false);
		bottomBarView.setFunCommentEnabled(false);
		bottomBarView.setFunLikeEnabled(false);
		bottomBarView.setCommentNumber("");
		bottomBarView.setLikeNumber("");

		headView.setAvatar("");
		headView.setAuthorName("");
		headView.setContentTitle("");
		headView.setFollowStatus(false, false);
		headView.setReplyStatus(false);
		headView.setCratedDateTime("");
		headView.setSourceName("");
		headView.setViewCount(0);
		headView.setSort(false, getResources().getString(sortOrder.getNameResId()));
		headView.setDeleteView(false);
		headView.setOriginaTitle("");
		updateReplyCount(0);
		headView.setEditDate("");
		headView.setContent("");
		headView.setReplyContent("");
		headView.setPayView("");
		headView.setReplyHeadStatus(false);
		headView.setAssignmentViewIsVisible(false);

		headView.setProgramTipsIsVisible(false);
		headView.setmProgramName("");
		headView.setMiniProgramVisible(View.GONE);

		// The adapter lays out its rows according to the same type used for the title.
		ArticleDetailAdapter adapter = (ArticleDetailAdapter) this.adapter;
		adapter.setViewMode(getArticleType());
		replySuccessView.setVisibility(View.GONE);
	}

	/**
	 * Both requests run in parallel; the ready flags in their result handlers decide when
	 * onArticleReady runs.
	 */
	private void loadInitialData() {
		requestArticleDetail(threadId);
		requestArticleGroups(threadId);
	}

	/**
	 * Called once both initial results are in; it hides the loading view, rejects types other than
	 * 1 and 2 with the unsupported-version screen, and then starts every secondary load.
	 */
	private void onArticleReady() {
		loadingContainerView.setVisibility(View.GONE);

		if (!isPostOrAssignment()) {
			showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ERROR_VERSION_NO_SUPPORT);
			return;
		}

		// The adapter is attached only once, so a reload after onNewIntent or a retry keeps the
		// same adapter.
		if (recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(adapter);
		}

		// Both flags are cleared so that any later pair of results must again both arrive before
		// the page is rebuilt.
		articleReady = false;
		groupReady = false;

		refreshArticleView();
		if (AccountLoginManager.getInstance().isLoggedIn()) {
			requestCollect(threadId, "0", 1);
			// The follow state is only requested for other users' threads; for the author's own
			// thread refreshArticleView hides the follow control.
			if (article.getCreatedUserId() != AccountLoginManager.getInstance().getUserId()) {
				requestMemberCount(article.getCreatedUserId());
			}
		}
		loadAssignmentList();
		loadComments();
		requestThreadInfo(threadId);
		requestUserHead(AccountLoginManager.getInstance().getUserId());
		loadMiniProgram(groupVO);

		BIReportBuilder.create().initEvent(this, "group_zone_thread_entry").addParam("threadid", threadId)
				.addParam("title", getArticleTitle(false)).sendEvent();
	}

	/**
	 * Fetches the mini-program card only when the thread belongs to a group with a positive
	 * business id; the id is cast to int for the request, and failures are ignored, leaving the
	 * card hidden.
	 */
	private void loadMiniProgram(ArticleGroupVO groupVO) {
		if (groupVO != null && groupVO.getBusinessId() > 0) {
			// ResponseTransformsKt.bind receives this activity together with the subscription.
			ResponseTransformsKt.bind(ResponseTransformsKt.transform(zoneService.getMiniProgramInfo((int) groupVO.getBusinessId())).subscribe(new Consumer<MiniProgramVo>() {
				@Override
				public void accept(MiniProgramVo miniProgramVo) throws Exception {
					onMiniProgramLoaded(miniProgramVo);
				}

				public void onMiniProgramLoaded(MiniProgramVo programVo) throws Exception {
					miniProgram = programVo;
					// The header is checked because the response can arrive after the views have
					// gone.
					if (headView != null) {
						headView.bindMiniProgram(programVo);
					}
				}
			}, new RemoteConsumer() {
				@Override
				public void onFail(int code, String message) {

				}
			}), this);
		}
	}

	/**
	 * Requests the page starting at loadOffset with the current order; the last argument is true
	 * only for the NORMAL sort.
	 */
	private void loadComments() {
		recyclerView.setLoading(true);
		setLoadStatus(BaseArticleDetailActivity.LoadStatus.LOADING);
		boolean descOrder = OrderByEmum.NORMAL == sortOrder;
		requestCommentReply(threadId, 2, isDescOrder, pageSize, loadOffset, sortOrder.getValue(), descOrder);
	}

	/**
	 * The assignment strip exists only for type-2 threads, so nothing is requested for posts.
	 */
	private void loadAssignmentList() {
		if (getArticleType() == 2) {
			requestAssignmentList(threadId, 5, 0, assignmentListCallback);

		}
	}

	/**
	 * Appends one page; the next-page flag from the server controls further loading, while the
	 * list's emptiness decides between the empty state and the sort control.
	 */
	private void onCommentsLoaded(CommentReplyResult commentReplyResult) {
		CommentReplyVO commentReplyVO = commentReplyResult.getData();
		recyclerView.setHasMore(commentReplyVO.isNextPage());
		// The offset grows by the page size whatever the page actually held; after three pages it
		// is 60.
		loadOffset += pageSize;
		List<CommentReplyItemVO> page = commentReplyVO.getItems();
		if (page != null) {
			comments.addAll(page);
			adapter.notifyDataSetChanged();
		}
		recyclerView.setLoading(false);
		if (comments.size() < 1) {
			headView.setSort(false, getResources().getString(sortOrder.getNameResId()));
			setLoadStatus(BaseArticleDetailActivity.LoadStatus.EMPTY);
		} else {
			headView.setSort(true, getResources().getString(sortOrder.getNameResId()));
			setLoadStatus(BaseArticleDetailActivity.LoadStatus.NO_MORE);
		}
	}

	/**
	 * Redraws the whole header and both bars from article and groupVO; it does nothing until an
	 * article exists, so it can be called safely before loading finishes.
	 */
	private void refreshArticleView() {
		if (article == null) {
			return;
		}

		navigationBarView.setBtnMore(true);
		navigationBarView.setBtnShare(true);
		navigationBarView.setTtitle(getArticleType() == -1 ? "" : getArticleType() == 1
				? getResources().getString(R.string.cc_group_space_post_detail_navigation_title_text)
				: getResources().getString(R.string.cc_group_space_assignment_navigation_title_text));
		bottomBarView.setBarStyle(getArticleType());

		// The author of a type-2 thread sees no bottom bar at all, and setForeverGone keeps it
		// hidden.
		boolean isTeacher = AccountLoginManager.getInstance().getUserId() == article.getCreatedUserId()
				&& getArticleType() == 2;
		bottomBarView.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
		bottomBarView.setForeverGone(isTeacher);
		// The commit button's text depends on whether the viewer already has a comment on the
		// thread.
		bottomBarView.setCommitBtnText(article.getViewUserCommentId() > 0);
		bottomBarView.setReplyEnabled(true);
		bottomBarView.setFunCommentEnabled(true);
		bottomBarView.setCommentNumber(String.valueOf(getCommentCount()));
		bottomBarView.setLikeNumber(String.valueOf(article.getLikeCount()));

		UserVO userVO = article.getCreatedUser();
		if (userVO != null) {
			headView.setAvatar(userVO.getAvatar());
			headView.setAuthorName(userVO.getDisplayName());
		}
		headView.setContentTitle(getArticleTitle(true));
		headView.setReplyStatus(article.getViewNeedReply() == 1);
		headView.setCratedDateTime(article.getCreatedTime());
		headView.setSourceName(groupVO == null ? "" : groupVO.getTitle());
		headView.setViewCount(article.getViewCount());
		headView.setContent(article.getContent());
		headView.setReplyContent(article.getPartContent());

		// Public and free articles hide the removed notice; otherwise the notice shows only when
		// groupVO is null.
		if (article.getViewStatus() == RichTextEditorIntentOption.RichTextEditorArticleViewStatus.PUBLIC.getValue() && !article.isCharge()) {
			headView.setDeleteView(false);
		} else {
			headView.setDeleteView(groupVO == null);
			headView.setDeleteViewText(ArticleDetailHeadView.ArticleStatus.ARTICLE_REMOVE);
		}

		updateReplyCount(getCommentCount());
		headView.setEditDate(article.getContentUpdatedTime());
		headView.setAssignmentViewIsVisible(getArticleType() == 2);

		// A charged article whose full content is empty shows its simple content in the pay view
		// and hides the reply status.
		if (article.isCharge() && TextUtils.isEmpty(article.getContent())) {
			headView.setPayView(article.getSimpleContent());
			headView.setReplyStatus(false);
		}

		if (AccountLoginManager.getInstance().isLoggedIn() &&
				article.getCreatedUserId() == AccountLoginManager.getInstance().getUserId()) {
			headView.setFollowStatus(false, false);
		}


		// Logged-out viewers see the follow button as not followed and an inactive but enabled
		// like button, which leads to login when tapped.
		if (!AccountLoginManager.getInstance().isLoggedIn()) {
			headView.setFollowStatus(true, false);
			bottomBarView.setLikeActive(false);
			bottomBarView.setFunLikeEnabled(true);
		}

		if (article.getSourceId() > 0 && article.getSourceInfo() != null && article.getSourceType() == 2) {
			headView.setmProgramName(article.getSourceInfo().getVideoName());
		}

		// The tip shows only when publishStatus is 0; its text is the no-program tip when
		// sourceInfo is missing, or when liveStatus is 0 and either forecast date is empty or the
		// current local time is not before the forecast end; all other cases use the publish text.
		headView.setProgramTipsIsVisible(article.getPublishStatus() == 0);
		if (article.getPublishStatus() == 0) {
			SourceInfoVo sourceInfo = article.getSourceInfo();
			String showtip = "";
			if (sourceInfo != null) {
				if (sourceInfo.getLiveStatus() == 0) {
					// Example: liveStatus 0 with both forecast dates set and an end date later
					// than now gives the publish text; the same data with an end date already
					// passed gives the no-program tip.
					if (TextUtils.isEmpty(sourceInfo.getForecastStartDate()) || TextUtils.isEmpty(sourceInfo.getForecastEndDate()) || !TimeFormatter.isBefore(PreferenceStore.getInstance().getCurrentLocalTime(), sourceInfo.getForecastEndDate())) {
						showtip = getResources().getString(R.string.cc_group_space_publish_tip_no_program);
					} else {
						showtip = getResources().getString(R.string.cc_group_space_detail_publish_text);
					}
				} else {
					showtip = getResources().getString(R.string.cc_group_space_detail_publish_text);
				}
			} else {
				showtip = getResources().getString(R.string.cc_group_space_publish_tip_no_program);
			}
			headView.setProgramTipsText(showtip);
		}
	}

	/**
	 * Builds the article's bottom menu: the author gets edit and delete, anyone else gets report,
	 * and cancel is always last; clicks are matched by label text, not by position.
	 */
	private void showArticleMoreMenu() {

		final List<String> items = new ArrayList<>();
		final String reportLabel = getString(R.string.cc_group_space_report);
		String deleteLabel = getString(R.string.cc_group_space_delete);

		String editLabel = getString(R.string.cc_group_space_edit);


		if (AccountLoginManager.getInstance().getUserId() == article.getCreatedUserId()) {
			items.add(editLabel);
			items.add(deleteLabel);
		} else {
			items.add(reportLabel);
		}
		items.add(getString(R.string.cc_group_space_cancel));

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		builder.setContext(this).setItems(items.toArray(new String[items.size()]))
				.setLineHeight(8).setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						String item = items.get(position);
						if (item.equals(reportLabel)) {
							showShareMenu(threadId, article.getCreatedUserId(), getArticleTitle(false), article.getSimpleContent(), groupVO == null ? 0 : groupVO.getBusinessId(), 1);
						} else if (item.equals(deleteLabel)) {
							// Confirming delete calls requestArticleLike(threadId);
							// onArticleDeleteResult broadcasts the type-2 notice and closes the
							// screen on success.
							DialogHelper.showConfirmDialog(PostDetailActivity.this, getString(R.string.cc_group_space_delete_prepare),
									getString(R.string.cc_group_space_delete), getString(R.string.cc_group_space_cancel), new ConfirmListener() {
										@Override
										public void onConfirm() {
											requestArticleLike(threadId);
										}

										@Override
										public void onCancel() {

										}
									});
						} else if (item.equals(editLabel)) {
							openArticleEdit(article, groupVO == null ? 0L : groupVO.getBusinessId());
						}
					}
				});
		builder.build().show();
	}

	/**
	 * Builds the menu for one comment; only the upper bound of index is checked, since indexes
	 * come from adapter tags.
	 */
	private void showCommentMenu(final int index) {
		if (index >= comments.size()) {
			return;
		}
		final List<String> items = new ArrayList<>();
		final String reportLabel = getString(R.string.cc_group_space_report);
		String deleteLabel = getString(R.string.cc_group_space_delete);
		final String shareLabel = getString(R.string.cc_group_space_share);
		final String editLabel = getString(R.string.cc_group_space_edit);
		final String topLabel = getString(R.string.cc_group_space_comment_top);
		final String cancelTopLabel = getString(R.string.cc_group_space_comment_cancel_top);

		final CommentReplyItemVO comment = comments.get(index);
		int createdUserId = comment.getCreatedUserId();
		int currentUserId = AccountLoginManager.getInstance().getUserId();
		// The thread author first gets top or cancel-top, chosen by the comment's topSet flag (0
		// means not topped).
		if (currentUserId == article.getCreatedUserId()) {
			items.add(comment.getTopSet() == 0 ? topLabel : cancelTopLabel);
		}
		items.add(shareLabel);
		// Comment authors may edit and delete; the thread author may report and delete others'
		// comments; everyone else may only report. For the thread author viewing an untopped
		// comment of their own the menu reads top, share, edit, delete, cancel.
		if (createdUserId == currentUserId) {
			items.add(editLabel);
			items.add(deleteLabel);
		} else if (currentUserId == article.getCreatedUserId()) {
			items.add(reportLabel);
			items.add(deleteLabel);
		} else {
			items.add(reportLabel);
		}

		items.add(getString(R.string.cc_group_space_cancel));

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		builder.setContext(this).setItems(items.toArray(new String[items.size()]))
				.setLineHeight(8).setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						String item = items.get(position);
						if (item.equals(reportLabel)) {
							showShareMenu(String.valueOf(comment.getId()), comment.getCreatedUserId(),
									comment.getBriefTopicVO().getText(), comment.getBriefTopicVO().getText(),
									groupVO == null ? 0 : groupVO.getBusinessId(), 2);

						} else if (item.equals(deleteLabel)) {
							DialogHelper.showConfirmDialog(PostDetailActivity.this, getString(R.string.cc_group_space_delete_prepare), getString(R.string.cc_group_space_delete), getString(R.string.cc_group_space_cancel)
									, new ConfirmListener() {
										@Override
										public void onConfirm() {
											// The index is stored in replyIndex before the
											// request, because result handlers in this class find
											// the comment through replyIndex rather than through
											// the response.
											replyIndex = index;
											requestCommentAdd(String.valueOf(comment.getId()), threadId);
										}

										@Override
										public void onCancel() {

										}
									});

						} else if (item.equals(editLabel)) {
							openCommentEdit(Long.valueOf(threadId), comment.getId());
						} else if (item.equals(shareLabel)) {
							requestArticleShare(String.valueOf(comment.getId()), threadId);
							BIReportBuilder.create().initEvent(PostDetailActivity.this, "thread_comment_share")
									.addParam("threadid", threadId).addParam("commentid", comment.getId()).sendEvent();
						} else if (item.equals(topLabel)) {
							reportComment(index);
						} else if (item.equals(cancelTopLabel)) {
							cancelTopComment(index);
						}
					}
				});
		builder.build().show();
	}

	/**
	 * Offers the five sort orders plus cancel; choosing an order, even the current one, clears the
	 * list and reloads it from offset 0.
	 */
	private void showSortMenu() {
		final List<String> items = new ArrayList<>();
		items.add(getResources().getString(OrderByEmum.NORMAL.getNameResId()));
		items.add(getResources().getString(OrderByEmum.CATE_TIME_ASC.getNameResId()));
		items.add(getResources().getString(OrderByEmum.CATE_TIME_DESC.getNameResId()));
		items.add(getResources().getString(OrderByEmum.UPDATE_TIME_ASC.getNameResId()));
		items.add(getResources().getString(OrderByEmum.UPDATE_TIME_DESC.getNameResId()));
		items.add(getString(R.string.cc_group_space_cancel));

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		builder.setContext(this).setItems(items.toArray(new String[items.size()]))
				.setLineHeight(8).setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						// The last item is cancel, so it returns before anything is reset.
						if (position == items.size() - 1) {
							return;
						}
						String item = items.get(position);
						if (item.equals(getResources().getString(OrderByEmum.NORMAL.getNameResId()))) {
							sortOrder = OrderByEmum.NORMAL;
							// NORMAL and both descending orders set isDescOrder to true; the two
							// ascending orders set it to false.
							isDescOrder = true;
						} else if (item.equals(getResources().getString(OrderByEmum.CATE_TIME_ASC.getNameResId()))) {
							sortOrder = OrderByEmum.CATE_TIME_ASC;
							isDescOrder = false;
						} else if (item.equals(getResources().getString(OrderByEmum.CATE_TIME_DESC.getNameResId()))) {
							sortOrder = OrderByEmum.CATE_TIME_DESC;
							isDescOrder = true;
						} else if (item.equals(getResources().getString(OrderByEmum.UPDATE_TIME_ASC.getNameResId()))) {
							sortOrder = OrderByEmum.UPDATE_TIME_ASC;
							isDescOrder = false;
						} else if (item.equals(getResources().getString(OrderByEmum.UPDATE_TIME_DESC.getNameResId()))) {
							sortOrder = OrderByEmum.UPDATE_TIME_DESC;
							isDescOrder = true;
						}
						comments.clear();
						adapter.notifyDataSetChanged();
						loadOffset = 0;
						loadComments();
					}
				});
		builder.build().show();
	}


	public static final int TYPE_UNKNOWN = 0;

	public static final int TYPE_POST = 1;

	/**
	 * Handles results from the rich-text editor; each branch looks up the editor's output by the
	 * key it returned, and the key is removed from RichTextResultStore at the end of either result
	 * path.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			RichTextEditorIntentBackResult intentBackResult = (RichTextEditorIntentBackResult) data.getSerializableExtra(
					GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
			String richTextPresenterKey = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
			// Edited thread: the returned article replaces the current one and a type-1 notice
			// with the new title and simple content is sent.
			if (intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_TOPIC ||
					intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT) {
				RichTextResultStore.ResultEntry resultEntry = RichTextResultStore.INSTANCE.getResult(richTextPresenterKey);
				if (resultEntry != null) {
					if (resultEntry.getData() != null) {
						article = ((ArticleEditResult) resultEntry.getData()).getData();
						refreshArticleView();
						ZoneNotifyVO vo = new ZoneNotifyVO();
						vo.setTopicId(Long.valueOf(threadId));
						vo.setTitle(getArticleTitle(true));
						vo.setContent(article.getSimpleContent());
						vo.setType(1);
						GroupZoneNotifier.getInstance().sendType1Notify(vo);
					}
				}

			} else if (intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT) {
				RichTextResultStore.ResultEntry resultEntry = RichTextResultStore.INSTANCE.getResult(richTextPresenterKey);
				if (resultEntry != null) {
					long commentId = resultEntry.getCommentId();

					String content = resultEntry.getContent();
					boolean asPublicVisible = resultEntry.isPublic();

					int insertSequence = 0;
					boolean isFirst = false;

					// A new comment is inserted locally only where it would really appear: either
					// no more pages remain or new items go first; with ascending order and pages
					// still unloaded it would belong beyond the loaded range, so it is not
					// inserted.
					boolean couldInsert = !recyclerView.getHasMore() || isDescOrder;
					if (couldInsert) {
						isFirst = true;
						insertSequence = addLocalComment(commentId, content, asPublicVisible);
					}

					// When the thread requires a reply before the full content is visible, the
					// article is fetched again so hidden content can appear.
					if (article.getViewNeedReply() == 1) {
						requestArticleCallback(threadId, articleCallback);
					}
					// Five or fewer comments trigger initRecyclerViewReload; longer lists keep
					// their items and show a marker pointing to the new comment.
					if (comments.size() <= 5) {
						initRecyclerViewReload();
					} else {
						addLocalReplyMarker(2, isFirst, insertSequence, String.valueOf(commentId));
					}
					// The kept draft is released once the comment has been posted.
					if (editorContentHolder != null) {
						editorContentHolder.release();
						editorContentHolder = null;
					}
				}
			} else if (intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
				RichTextResultStore.ResultEntry resultEntry = RichTextResultStore.INSTANCE.getResult(richTextPresenterKey);
				if (resultEntry != null) {
					// An assignment comment changes the assignment strip and the ordering, so the
					// count is bumped and the strip and comment list are reloaded from offset 0
					// instead of being patched locally.
					article.setMainCommentCount(article.getMainCommentCount() + 1);
					loadAssignmentList();
					loadOffset = 0;
					comments.clear();
					adapter.notifyDataSetChanged();
					loadComments();
					requestArticleCallback(threadId, articleCallback);
					if (editorContentHolder != null) {
						editorContentHolder.release();
						editorContentHolder = null;
					}
					ZoneNotifyVO vo = new ZoneNotifyVO();
					vo.setTopicId(Long.valueOf(threadId));
					// Sends a type-10 notice with makeType 2 and the group id (0 when the group is
					// unknown), then offers the share prompt through checkSourceEntryFirst.
					vo.setMakeType(2);
					vo.setGroupId(groupVO == null ? 0 : groupVO.getBusinessId());
					GroupZoneNotifier.getInstance().sendType10Notify(vo);
					checkSourceEntryFirst();
				}
			} else if (intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT ||
					intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
				RichTextResultStore.ResultEntry resultEntry = RichTextResultStore.INSTANCE.getResult(richTextPresenterKey);
				if (resultEntry != null && resultEntry.getData() != null) {
					// The edited comment goes out as a type-3 notice; this activity's
					// onCommentUpdated is registered with addType3Listener, and the comment detail
					// screen opens afterwards.
					CommentEditVO commentEditVO = ((CommentEditResult) resultEntry.getData()).getData();
					ZoneNotifyVO vo = new ZoneNotifyVO();
					vo.setCommentId(commentEditVO.getId());
					vo.setContent(commentEditVO.getSimpleContent());
					vo.setType(3);
					GroupZoneNotifier.getInstance().sendType3Notify(vo);
					openCommentDetail(String.valueOf(commentEditVO.getObjectId()), String.valueOf(commentEditVO.getId()));
				}
			}
			RichTextResultStore.INSTANCE.remove(richTextPresenterKey);
		} else if (resultCode == RESULT_CANCELED && data != null) {
			RichTextEditorIntentBackResult intentBackResult = (RichTextEditorIntentBackResult) data.getSerializableExtra(
					GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
			String richTextPresenterKey = data.getStringExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
			if (intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT || intentBackResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
				editorContentHolder = new CommentPresenter();
				RichTextEditorContent content =
						RichTextResultStore.INSTANCE.getContent(richTextPresenterKey);
				editorContentHolder.setContent(content);
			}
			RichTextResultStore.INSTANCE.remove(richTextPresenterKey);
		}
	}

	/**
	 * Marks a comment as topped through CommentApi.setCommentTop with a loading indicator, and
	 * moves it locally when the server answers success.
	 */
	private void reportComment(final int index) {
		if (index >= comments.size()) {
			return;
		}
		showContentLoading();
		final CommentReplyItemVO comment = comments.get(index);
		CommentApi.setCommentTop("1", Long.valueOf(threadId), comment.getId(), new RemoteServiceCallback() {

			public void handleSuccess(BooleanResult booleanResultVO) {
				if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
					return;
				}
				hideContentLoading();
				if (booleanResultVO.isSuccess()) {
					moveCommentToTop(index);
				}
			}

			@Override
			public void onDataReceived(BaseResponseData data) {
				handleSuccess((BooleanResult) data);
			}

			@Override
			public boolean onErrorIntercepted(int errCode, String errMsg) {
				if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
					return true;
				}
				hideContentLoading();
				// Returns false on a live screen, unlike the finishing case, which returns true.
				return false;
			}
		});
	}

	/**
	 * Removes the top mark; because the comment's earlier position is not kept locally, success
	 * reloads the whole list from offset 0 instead of moving the item back.
	 */
	private void cancelTopComment(final int index) {
		if (index >= comments.size()) {
			return;
		}
		showContentLoading();
		final CommentReplyItemVO comment = comments.get(index);
		CommentApi.cancelCommentTop("1", Long.valueOf(threadId), comment.getId(), new RemoteServiceCallback() {

			public void handleSuccess(BooleanResult booleanResultVO) {
				if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
					return;
				}
				hideContentLoading();
				if (booleanResultVO.isSuccess()) {
					reloadComments();
				}
			}

			@Override
			public void onDataReceived(BaseResponseData data) {
				handleSuccess((BooleanResult) data);
			}

			@Override
			public boolean onErrorIntercepted(int errCode, String errMsg) {
				if (PostDetailActivity.this == null || PostDetailActivity.this.isFinishing()) {
					return true;
				}
				hideContentLoading();
				return false;
			}
		});
	}

	/**
	 * Sets topSet to 1; in NORMAL order the item is moved to list index 0, while any other order
	 * only redraws the row in place.
	 */
	private void moveCommentToTop(int replyIndex) {

		CommentReplyItemVO commentReplyItemVO = comments.get(replyIndex);
		int index = adapter.getHeaderView() == null ? replyIndex : replyIndex + 1;
		int zeroIndex = adapter.getHeaderView() == null ? 0 : 1;
		commentReplyItemVO.setTopSet(1);
		if (sortOrder != OrderByEmum.NORMAL) {
			adapter.notifyItemChanged(index);
		} else {
			comments.remove(replyIndex);
			comments.add(0, commentReplyItemVO);
			// Example with a header: list index 3 is adapter position 4; it moves to position 1,
			// then positions 1 to 4 are redrawn so the shifted rows rebind with their new indexes.
			adapter.notifyItemMoved(index, zeroIndex);
			adapter.notifyItemRangeChanged(zeroIndex, index);
		}
	}

	private void reloadComments() {
		comments.clear();
		adapter.notifyDataSetChanged();
		loadOffset = 0;
		loadComments();
	}

	/**
	 * Type-2 threads count only main comments; other types use the total count, which includes
	 * replies.
	 */
	private int getCommentCount() {
		if (article == null) {
			return 0;
		}
		if (getArticleType() == 2) {
			return article.getMainCommentCount();
		}
		return article.getCommentCount();
	}
	/**
	 * Builds a comment from the logged-in account and inserts it without a reload; the returned
	 * value is the adapter position, counted with the header in place.
	 */
	private int addLocalComment(long commentId, String content, boolean asPublicVisiable) {
		CommentReplyItemVO comment = new CommentReplyItemVO();
		comment.setBusinessType(1);
		comment.setCreatedTime(GroupTextUtils.getIsoTimestamp());

		UserVO createdUserVO = new UserVO();
		createdUserVO.setAvatar(userHeadInfo == null ? "" : userHeadInfo.getAvatarUrl());
		createdUserVO.setNickName(CcAccountStore.getInstance().getNickName());
		createdUserVO.setUserId(AccountLoginManager.getInstance().getUserId());
		createdUserVO.setUserName(CcAccountStore.getInstance().getUserName());

		int sequence = 1;
		comment.setCreatedUser(createdUserVO);
		comment.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
		comment.setDeleted(0);
		comment.setId(commentId);
		comment.setLikeCount(0);
		comment.setReplyCount(0);
		// The sequence follows the neighbouring item: with descending order and a top item of
		// sequence 12 the new comment gets 13; an empty list gives 1 and switches from the empty
		// state to the list state.
		if (comments.size() > 0) {
			sequence += isDescOrder ? comments.get(0).getSequence() : comments.get(comments.size() - 1).getSequence();
		} else {
			setLoadStatus(LoadStatus.NO_MORE);
			headView.setSort(true, getResources().getString(sortOrder.getNameResId()));
		}
		comment.setSequence(sequence);
		comment.setSimpleContent(content);
		comment.setStatus(0);
		comment.setUpdateReplyTime(new Date().toString());
		comment.setViewStatus(asPublicVisiable ? 1 : 0);
		comment.setViewUserLiked(0);
		int index;
		// Prepending yields position 1; appending to 4 comments yields position 5, computed before
		// the add so it equals the new list index plus one.
		if (isDescOrder) {
			index = 1;
			comments.add(0, comment);
		} else {
			index = comments.size() + 1;
			comments.add(comment);
		}

		// Both counters rise by one because getCommentCount reads a different one depending on the
		// thread type.
		article.setCommentCount(article.getCommentCount() + 1);
		article.setMainCommentCount(article.getMainCommentCount() + 1);
		bottomBarView.setCommentNumber(String.valueOf(getCommentCount()));
		updateReplyCount(getCommentCount());
		adapter.notifyItemInserted(index);

		// After a prepend every following row has moved, so the rest of the list is redrawn to
		// refresh their positions.
		if (index == 1) {
			adapter.notifyItemRangeChanged(index, adapter.getItemCount() - index);
		}
		return index;
	}

	/**
	 * Removes one comment and keeps the counters consistent; for non-assignment threads the total
	 * also drops by the comment's replies, so a count of 20 minus a comment with 3 replies becomes
	 * 16.
	 */
	private void removeCommentAt(int replyIndex) {
		article.setCommentCount(getArticleType() == 2 ? article.getCommentCount() - 1 : article.getCommentCount() - comments.get(replyIndex).getReplyCount() - 1);
		if (getArticleType() == 2) {
			article.setMainCommentCount(article.getMainCommentCount() - 1);
			// On type-2 threads the viewer's own comment id is reset and the commit button text
			// updated, so the viewer can submit again.
			article.setViewUserCommentId(0);
			loadAssignmentList();
			bottomBarView.setCommitBtnText(article.getViewUserCommentId() > 0);
		}
		// Releases the player for the comment's first audio clip; comments without a brief, an
		// audio list or any clip throw here and the removal simply continues.
		try {
			BriefVO briefVO = comments.get(replyIndex).getBriefTopicVO();
			List<BriefAudioItemVO> itemVOS = briefVO.getAudios();
			BriefAudioItemVO itemVO = itemVOS.get(0);
			String path = itemVO.getSrc();
			AudioEngineManager.INSTANCE.deleteAudioPlayer(this, path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		comments.remove(replyIndex);
		// The position is computed after the list changes but from the old index, which is where
		// the removed row was drawn.
		int refIndex = adapter.getHeaderView() == null ? replyIndex : replyIndex + 1;
		adapter.notifyItemRemoved(refIndex);
		adapter.notifyItemRangeChanged(refIndex, adapter.getItemCount() - 1 - refIndex);
		bottomBarView.setCommentNumber(String.valueOf(getCommentCount()));
		updateReplyCount(getCommentCount());

		if (comments.size() < 1) {
			headView.setSort(false, getResources().getString(sortOrder.getNameResId()));
			setLoadStatus(LoadStatus.EMPTY);
		}
	}

	/**
	 * Adds a reply to the comment's preview list, keeping at most two previews with the newest
	 * first; for example previews [A, B] become [new, A].
	 */
	private void addLocalReply(int replyIndex, long id, String content) {
		List<ReplyItemVO> replyItemVOS = comments.get(replyIndex).getReplies();
		// A comment with no replies yet gets a fresh list, which is stored back on the comment
		// further down.
		if (replyItemVOS == null) {
			replyItemVOS = new ArrayList<>();
		}
		ReplyItemVO localVO = new ReplyItemVO();
		localVO.setBusinessType(1);
		localVO.setContent(content);

		UserVO createdUserVO = new UserVO();
		createdUserVO.setAvatar(CcAccountStore.getInstance().getAvatar());
		createdUserVO.setNickName(CcAccountStore.getInstance().getNickName());
		createdUserVO.setUserId(AccountLoginManager.getInstance().getUserId());
		createdUserVO.setUserName(CcAccountStore.getInstance().getUserName());

		localVO.setCreatedUser(createdUserVO);
		localVO.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
		localVO.setId(id);

		// remove older one to keep only 2 replies
		if (replyItemVOS.size() >= 2) {
			replyItemVOS.remove(1);
		}
		replyItemVOS.add(0, localVO);
		comments.get(replyIndex).setReplies(replyItemVOS);
		comments.get(replyIndex).setReplyCount(comments.get(replyIndex).getReplyCount() + 1);
		int updateIndex = adapter.getHeaderView() == null ? replyIndex : replyIndex + 1;
		adapter.notifyItemChanged(updateIndex);
		// A type-3 marker pointing to the parent comment is shown once the reply is in place.
		addLocalReplyMarker(3, false, -1, String.valueOf(comments.get(replyIndex).getId()));
	}

	/**
	 * The header shows the count together with the thread type.
	 */
	private void updateReplyCount(int count) {
		headView.setReplyCount(count, getArticleType());
	}

	/**
	 * With true the raw title is returned, which may be empty; with false an empty title falls
	 * back to the text of the simple content parsed as a BriefVO. Both paths require a loaded
	 * article.
	 */
	private String getArticleTitle(boolean sync) {
		if (sync) {
			return article.getTitle();
		} else {
			return TextUtils.isEmpty(article.getTitle()) ? JsonUtils.fromJson(article.getSimpleContent(), BriefVO.class).getText() : article.getTitle();
		}
	}

	private boolean isPostOrAssignment() {
		return getArticleType() == 1 || getArticleType() == 2;
	}

	/**
	 * Loads the next page from the current loadOffset; onCommentsLoaded advances it.
	 */
	@Override
	protected void onLoadMore3() {
		loadComments();
	}

	/**
	 * Creates the comments list and the adapter once, giving the adapter that list and this
	 * activity as its listener.
	 */
	@Override
	protected void onHeaderUpdated() {
		if (this.comments == null) {
			this.comments = new ArrayList<>();
		}
		if (this.adapter == null) {
			this.adapter = new ArticleDetailAdapter(comments, this);
			((ArticleDetailAdapter) this.adapter).setListener(this);
		}
	}

	/**
	 * While refreshing the title shows the thread type; afterwards it shows the article title with
	 * the content fallback.
	 */
	@Override
	protected void onRefreshStateChanged(boolean isRefreshing) {
		String title;
		if (isRefreshing) {
			title = getArticleType() == -1 ? "" :
					getArticleType() == 1 ? getResources().getString(R.string.cc_group_space_post_detail_navigation_title_text) :
							getResources().getString(R.string.cc_group_space_assignment_navigation_title_text);
		} else {
			title = getArticleTitle(false);
		}
		navigationBarView.setTtitle(title);
	}

	@Override
	protected void onRetryLoad() {

	}

	/**
	 * Restarts the media panel for the selected comment, as long as replyIndex still points inside
	 * the list.
	 */
	@Override
	protected void onContentReset() {

		if (replyIndex >= 0 && replyIndex < comments.size()) {
			replyMediaPanel.startReply(comments.get(replyIndex).getId());
		}

	}

	/**
	 * Dispatches every click in the screen by view id; most actions need a login and call
	 * loginIfNeeded otherwise.
	 */
	@Override
	protected void onSelfClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.iv_back) {
			finish();
			ActivityTransitions.exitAnim(this);
			return;
		}
		if (viewId == R.id.iv_share) {
			// share
			requestShareInfo(threadId);
			BIReportBuilder.create().initEvent(this, "thread_share").addParam("threadid", threadId)
					.addParam("title", getArticleTitle(false)).sendEvent();
		} else if (viewId == R.id.navigation_bar) {
			if (article != null) {
				smoothScrollTo(0, 0);
			}
		} else if (viewId == R.id.iv_more) {
			// open more menu for article
			showArticleMoreMenu();
		} else if (viewId == R.id.tv_add_reply) {

			// Replies are blocked while the article is missing or its reply status is UNAVAILABLE;
			// PUBLIC opens the editor directly and MEMBERS calls requestArticleFavorite first.
			if (article == null || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
				ToastUtils.makeToast(this, getString(R.string.cc_group_space_reply_no_text), Toast.LENGTH_SHORT).show();
				return;
			}

			if (AccountLoginManager.getInstance().isLoggedIn()) {
				if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
					openEditArticle(threadId);
				} else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
					requestArticleFavorite(threadId);
				}
				BIReportBuilder.create().initEvent(this, "thread_addcomment").addParam("threadid", threadId).sendEvent();
			} else {
				loginIfNeeded();
			}
		} else if (viewId == R.id.tv_commit_assignment) {
			if (article == null || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
				ToastUtils.makeToast(this, getString(R.string.cc_group_space_reply_no_text), Toast.LENGTH_SHORT).show();
				return;
			}
			// A viewer who already submitted opens that existing comment instead of starting a new
			// one.
			if (article.getViewUserCommentId() > 0) {
				openCommentDetail(threadId, String.valueOf(article.getViewUserCommentId()));
				return;
			}
			if (AccountLoginManager.getInstance().isLoggedIn()) {
				if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
					openEditArticle(threadId);
				} else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
					requestArticleFavorite(threadId);
				}
				BIReportBuilder.create().initEvent(this, "thread_addcomment").addParam("threadid", threadId).sendEvent();
			} else {
				loginIfNeeded();
			}
		} else if (viewId == R.id.ll_fun_like) {
			if (AccountLoginManager.getInstance().isLoggedIn()) {
				// Like or UnLike
				boolean isLiked = (Boolean) view.getTag();
				if (isLiked) {
					requestUnlike(threadId, "0", 1);
				} else {
					requestLike(threadId, "0", 1);
				}
				bottomBarView.setLikeActive(!isLiked);
				int likeCount = isLiked ? article.getLikeCount() - 1 : article.getLikeCount() + 1;
				article.setLikeCount(likeCount);
				bottomBarView.setLikeNumber(String.valueOf(likeCount));
				BIReportBuilder.create().initEvent(this, "thread_like").addParam("threadid", threadId)
						.addParam("action", isLiked ? "dislike" : "like").sendEvent();
			} else {
				loginIfNeeded();
			}
		} else if (viewId == R.id.ll_fun_comment) {
			togglePositionRecord();
			BIReportBuilder.create().initEvent(this, "thread_switch_views").addParam("threadid", threadId)
					.addParam("page", "thread").sendEvent();
		} else if (viewId == R.id.image_avatar_icon) {
			openPostDetail(article.getCreatedUserId());
			BIReportBuilder.create().initEvent(this, "thread_creator").addParam("creatorid", article.getCreatedUserId())
					.addParam("page", "thread").sendEvent();
		} else if (viewId == R.id.tv_author) {
			openPostDetail(article.getCreatedUserId());
			BIReportBuilder.create().initEvent(this, "thread_creator").addParam("creatorid", article.getCreatedUserId())
					.addParam("page", "thread").sendEvent();
		} else if (viewId == R.id.iv_follow) {
			// Follow or UnFollow
			if (AccountLoginManager.getInstance().isLoggedIn()) {
				// The button stays disabled until onFollowResult or onUnfollowResult enables it
				// again, which stops double taps.
				headView.setFollowEnabled(false);
				boolean followed = (Boolean) view.getTag();
				if (followed) {
					requestUnfollow(article.getCreatedUserId());
				} else {
					requestFollowStatus(article.getCreatedUserId());
				}
				BIReportBuilder.create().initEvent(this, "thread_creator_follow")
						.addParam("creatorid", article.getCreatedUserId())
						.addParam("action", followed ? "unfollow" : "follow")
						.addParam("page", "thread").sendEvent();
			} else {
				loginIfNeeded();
			}
		} else if (viewId == R.id.tv_source_group) {
			if (groupVO != null) {
				requestOpenGroupSpace(groupVO.getBusinessId(), groupVO.getTitle());
				BIReportBuilder.create().initEvent(this, "thread_from_group_click").addParam("groupid", groupVO.getBusinessId())
						.addParam("threadid", threadId).sendEvent();
			}
		} else if (viewId == R.id.tv_article_sort) {
			if (comments.size() > 0) {
				showSortMenu();
			}
		} else if (viewId == R.id.tv_goto) {
			replySuccessView.setVisibility(View.GONE);
			// The tag decides the target: a position marker of type 2 scrolls to that item;
			// otherwise type 2 opens the comment detail and type 3 calls requestWebPage.
			GotoParameVO gotoParameVO = (GotoParameVO) view.getTag();
			if (gotoParameVO.isPostion()) {
				if (gotoParameVO.getType() == 2) {
					smoothScrollTo(gotoParameVO.getIndex(), 0);
				}
			} else {
				if (gotoParameVO.getType() == 2) {
					openCommentDetail(threadId, gotoParameVO.getObject());
				} else if (gotoParameVO.getType() == 3) {
					requestWebPage(threadId, gotoParameVO.getObject(), true);
				}
			}
		} else if (viewId == R.id.retry) {
			loadComments();
		} else if (viewId == R.id.btn_anonymity) {
			// The error view's button carries its ErrorStatus: a network error repeats the full
			// initial load, and a permission error opens the group space or asks for login.
			ErrorStatus errorStatus = (ErrorStatus) view.getTag();
			switch (errorStatus) {
				case NET_WORK_ERROR:
					hideErrorView();
					setupViews();
					loadingContainerView.setVisibility(View.VISIBLE);
					loadInitialData();
					break;
				case ARTICLE_NO_PERMISSION:
					if (AccountLoginManager.getInstance().isLoggedIn()) {
						if (groupVO != null) {
							requestOpenGroupSpace(groupVO.getBusinessId(), groupVO.getTitle());
						} else {
							ToastUtils.showTextToast(this, getString(R.string.cc_group_space_detail_delete_text));
						}
					} else {
						loginIfNeeded();
					}
					break;
				default:
					break;
			}
		} else if (viewId == R.id.tv_send_msg) {
			// Sending needs replyIndex set by onReplyClick; the button stays disabled until
			// onCommentAddResult enables it again.
			if (replyEdit.getText().toString().trim().length() <= 1000) {
				sendMsgView.setEnabled(false);
				long commentId = comments.get(replyIndex).getId();
				// The draft's first value is sent as the text and its second as extra data; the
				// third and fourth are reported as image and audio counts.
				Four<String, String, Integer, Integer> data = replyMediaPanel.getDraft(commentId);
				requestAssignmentCommit(String.valueOf(commentId), threadId, data.getFirst(), 0, getArticleType(), data.getSecond());
				BIReportBuilder.create().initEvent(this, "thread_add_subcomment_submit").addParam("threadid", threadId)
						.addParam("commentid", String.valueOf(commentId)).addParam("image_num", data.getThird())
						.addParam("audio_num", data.getFourth()).addParam("page", "thread").sendEvent();
			} else {
				ToastUtils.makeToast(this, getString(R.string.cc_group_space_detail_send_msg_error_text, 1000), Toast.LENGTH_SHORT).show();
			}
		} else if (viewId == R.id.reply_media_panel_container) {
			dismissReplyInput();
		} else if (viewId == R.id.rl_pay_split_area) {
			// Uses the cached group info when present, otherwise fetches it; onGroupInfoResult
			// caches it and shows the same join dialog.
			if (groupInfo != null) {
				requestJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
						groupInfo.getVerifyType(), groupInfo.getGroupId());
			} else {
				if (groupVO != null) {
					requestGroupInfo(groupVO.getBusinessId());
				}
			}
		} else if (viewId == R.id.brief_assignment_layout || viewId == R.id.tv_assignment_count) {
			if (getArticleType() == 2) {
				if (AccountLoginManager.getInstance().isLoggedIn()) {
					dismissReplyInputTo(threadId);
				} else {
					loginIfNeeded();
				}
			}
		} else if (viewId == R.id.reply_image) {
			replyMediaPanel.onImageClick(comments.get(replyIndex).getId(), view);
		} else if (viewId == R.id.reply_audio) {
			replyMediaPanel.onAudioClick(comments.get(replyIndex).getId(), view);
		} else if (viewId == R.id.program_ll) {
			AnalyticsTracker analytics = ServiceRegistry.getInstance().get(AnalyticsTracker.class);
			if (analytics != null && article != null && article.getSourceId() > 0 && article.getSourceInfo() != null) {
				long programId = article.getSourceId();
				analytics.onPageExit(this, String.valueOf(programId));
			}
		} else if (viewId == R.id.rl_mini_program_card_container) {
			// The card opens a mini program only when the WXAPI client reports the app installed
			// and a supported API level; otherwise a toast explains why and nothing is sent.
			IWXAPI api = WXAPIFactory.createWXAPI(this, SocialSDK.getWeixinKey(this));
			if (!api.isWXAppInstalled()) {
				ToastUtils.showToast(this, R.string.cc_group_space_not_installed_wx);
				return;
			}
			if (api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
				ToastUtils.showToast(this, R.string.cc_group_space_nonsupport_api);
				return;
			}
			WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			req.userName = MINI_PROGRAM_USER_NAME;  // 填小程序原始id
			if (miniProgram != null && !TextUtils.isEmpty(miniProgram.getRedirectUrl())) {
				req.path = miniProgram.getRedirectUrl();
			}
			req.miniprogramType = 0;
			api.sendReq(req);
		}
	}

	/**
	 * Adapter tags hold list indexes, so they are compared against comments.size() and used
	 * without the header offset.
	 */
	@Override
	public void onItemClick(View view) {
		int index = (Integer) view.getTag();
		if (index < comments.size()) {
			CommentReplyItemVO item = comments.get(index);
			openCommentDetail(threadId, String.valueOf(item.getId()));
		}
	}

	@Override
	public void onReplyClick(View view) {
		int index = (Integer) view.getTag();
		if (index < comments.size()) {
			if (article == null || article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.UNAVAILABLE.getValue()) {
				ToastUtils.makeToast(this, getString(R.string.cc_group_space_reply_no_text), Toast.LENGTH_SHORT).show();
				return;
			}
			if (AccountLoginManager.getInstance().isLoggedIn()) {
				UserVO createdUser = comments.get(index).getCreatedUser();
				// The hint uses the nickname, falling back to the user name when the nickname is
				// empty.
				String userName = TextUtils.isEmpty(createdUser.getNickName()) ? createdUser.getUserName() : createdUser.getNickName();
				replyEdit.setHint(getResources().getString(R.string.cc_group_space_post_detail_navigation_reply_title_text) + userName);
				replyMediaPanel.startReply(comments.get(index).getId());
				replyIndex = index;
				// The scroll target adds 1 to land on the comment row below the header.
				smoothScrollTo(replyIndex + 1, 0);
				if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.PUBLIC.getValue()) {
					showSoftKeyboard();
				} else if (article.getReplyStatus() == RichTextEditorIntentOption.RichTextEditorArticleReplyStatus.MEMBERS.getValue()) {
					// For member-only replies requestReplyDelete is called with the comment id
					// instead of showing the keyboard.
					requestReplyDelete(String.valueOf(comments.get(index).getId()), threadId, 0);
				}
				BIReportBuilder.create().initEvent(this, "thread_add_subcomment").addParam("threadid", threadId)
						.addParam("commentid", String.valueOf(comments.get(index).getId()))
						.addParam("page", "thread").addParam("type", "sidebtn").sendEvent();
			} else {
				loginIfNeeded();
			}
		}
	}

	@Override
	public void onMoreClick(View view) {
		int index = (Integer) view.getTag();
		if (index < comments.size()) {
			showCommentMenu(index);
		}
	}

	@Override
	public void onLikeClick(View view) {
		int index = (Integer) view.getTag();
		if (index < comments.size()) {
			if (AccountLoginManager.getInstance().isLoggedIn()) {
				CommentReplyItemVO comment = comments.get(index);
				// The like flips locally before the server answers, and the analytics action
				// reflects the new state.
				if (comment.getViewUserLiked() == 1) {
					requestUnlike(String.valueOf(comment.getId()), threadId, 2);
					comment.setViewUserLiked(0);
					comment.setLikeCount(comment.getLikeCount() - 1);
				} else {
					requestLike(String.valueOf(comment.getId()), threadId, 2);
					comment.setViewUserLiked(1);
					comment.setLikeCount(comment.getLikeCount() + 1);
				}
				adapter.notifyItemChanged(adapter.getHeaderView() == null ? index : index + 1);
				BIReportBuilder.create().initEvent(this, "comment_like").addParam("commentid", comment.getId())
						.addParam("action", comment.getViewUserLiked() == 1 ? "like" : "dislike").sendEvent();
			} else {
				loginIfNeeded();
			}
		}
	}

	@Override
	public void onAuatarAndNameClick(View view) {
		// This tag is stored under a dedicated key rather than as the view's plain tag.
		int index = (Integer) view.getTag(R.id.cc_group_space_detail_image_tag);
		if (index < comments.size()) {
			openPostDetail(comments.get(index).getCreatedUserId());
		}
	}

	@Override
	public void onUserNameClick(View view, int userId) {
		if (userId > 0) {
			openPostDetail(userId);
		}
	}

	/**
	 * Success stores the article and calls onArticleReady if the group result is already in;
	 * failure hides the loader and maps the code to an error screen, with -3310100 used only here.
	 */
	@Override
	protected boolean onArticleEditResult(boolean success, ArticleEditResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			articleReady = true;
			article = rspdata.getData();
			if (groupReady) {
				onArticleReady();
			}
			// The prompt for a freshly posted thread runs once; the flag is cleared first so a
			// later reload does not repeat it.
			if (fromNewPoster) {
				fromNewPoster = false;
				checkSourceEntrySecond();
			}
		} else {
			articleReady = false;
			loadingContainerView.setVisibility(View.GONE);
			switch (returnCode) {
				case -3310100:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ERROR_CONTENT_PERMISSION);
					break;
				case -3310005:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_EXIST);
					break;
				case -3310010:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_DELETE);
					break;
				case -3310012:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PASS);
					break;
				case -3310013:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PERMISSION);
					break;
				case -3310049:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PERMISSION);
					break;
				case -3310050:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_GROUP_DISMISS);
					break;
				case -3310058:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.ARTICLE_NO_PERMISSION);
					break;
				default:
					showErrorStatus(BaseArticleDetailActivity.ErrorStatus.NET_WORK_ERROR);
					break;
			}
		}
		return true;
	}

	/**
	 * Success keeps only the first group, leaving groupVO null for an empty list while still
	 * counting as ready; failure clears the flag and returns false, so onArticleReady is not
	 * reached from this pair.
	 */
	@Override
	protected boolean onArticleGroupResult(boolean success, ArticleGroupResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			groupReady = true;
			if (rspdata.getData() != null && rspdata.getData().size() > 0) {
				groupVO = rspdata.getData().get(0);
			}
			if (articleReady) {
				onArticleReady();
			}
			return true;
		} else {
			groupReady = false;
			return false;
		}
	}

	/**
	 * The like button is enabled and marked from the server's answer; on failure it is disabled
	 * and shown inactive.
	 */
	@Override
	protected boolean onLikeResult(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			bottomBarView.setFunLikeEnabled(true);
			bottomBarView.setLikeActive(rspdata.getData().isSuccess());
		} else {
			bottomBarView.setFunLikeEnabled(false);
			bottomBarView.setLikeActive(false);
		}
		return true;
	}

	/**
	 * A -3310049 failure shows the permission state; any other failure stops the loading indicator
	 * and offers a retry.
	 */
	@Override
	protected boolean onCommentReplyResult(boolean success, CommentReplyResult rspdata, int returnCode, String errorMsg) {


		if (success) {
			onCommentsLoaded(rspdata);
		} else {
			switch (returnCode) {
				case -3310049:
					setLoadStatus(LoadStatus.PERMISSION);
					break;
				default:
					recyclerView.setLoading(false);
					setLoadStatus(LoadStatus.RETRY);
					break;
			}
		}
		return true;
	}

	/**
	 * Codes 1 and 3 show the follow button as followed, 0 and 2 as not followed, and any other
	 * value or a failure hides it.
	 */
	@Override
	protected boolean onCountResult(boolean success, Integer rspdata, int returnCode, String errorMsg) {
		if (success) {
			if (rspdata == 3 || rspdata == 1) {
				headView.setFollowStatus(true, true);
			} else if (rspdata == 0 || rspdata == 2) {
				headView.setFollowStatus(true, false);
			} else {
				headView.setFollowStatus(false, false);
			}
		} else {
			headView.setFollowStatus(false, false);
		}
		return true;
	}

	@Override
	protected boolean onReplyDeleted(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onCommentLikeChanged(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onArticleBaseResult(boolean success, ArticleBaseResult rspdata, int returnCode, String errorMsg) {
		return false;
	}

	@Override
	protected boolean onCommentEditResult(boolean success, CommentEditResult rspdata, int returnCode, String errorMsg) {
		return false;
	}

	@Override
	protected boolean onReplyEditResult(boolean success, ReplyEditResult rspdata, int returnCode, String errorMsg) {
		return false;
	}

	@Override
	protected boolean onReplyListResult(boolean success, ReplyInfoListResult rspdata, int
			returnCode, String errorMsg) {
		return false;
	}

	/**
	 * A confirmed delete broadcasts a type-2 notice with this thread id and closes the screen; a
	 * false answer leaves it open.
	 */
	@Override
	protected boolean onArticleDeleteResult(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			if (rspdata.getData().isSuccess()) {
				ZoneNotifyVO vo = new ZoneNotifyVO();
				vo.setTopicId(Long.valueOf(threadId));
				vo.setType(2);
				GroupZoneNotifier.getInstance().sendType2Notify(vo);
				finish();
				ActivityTransitions.exitAnim(this);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The send button is enabled again first, so it recovers on every path; without a selected
	 * comment the result is not used.
	 */
	@Override
	protected boolean onCommentAddResult(boolean success, LongResult rspdata, int returnCode, String errorMsg) {
		sendMsgView.setEnabled(true);
		if (success) {
			if (replyIndex <= -1) {
				return false;
			}
			long commentId = comments.get(replyIndex).getId();
			// The draft is read before clearDraft so its text can still be shown in the local
			// reply.
			Four<String, String, Integer, Integer> data = replyMediaPanel.getDraft(commentId);
			replyEdit.setText("");
			replyMediaPanel.clearDraft(commentId);
			hideSoftKeyboard();
			addLocalReply(replyIndex, rspdata.getData().getId(), data.getFirst());
			// A reply counts toward the total comment count, so only commentCount rises here.
			article.setCommentCount(article.getCommentCount() + 1);
			bottomBarView.setCommentNumber(String.valueOf(getCommentCount()));
			updateReplyCount(getCommentCount());
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onCollectResult(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		return true;
	}

	/**
	 * The notice is built before removeCommentAt because its comment id is read from the list at
	 * replyIndex.
	 */
	@Override
	protected boolean onCommentLiked(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			ZoneNotifyVO vo = new ZoneNotifyVO();
			vo.setCommentId(comments.get(replyIndex).getId());
			vo.setType(4);
			GroupZoneNotifier.getInstance().sendType4Notify(vo);
			removeCommentAt(replyIndex);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onFollowResult(boolean success, PersonFollowResVo rspdata, int returnCode, String errorMsg) {
		headView.setFollowEnabled(true);
		// -42004 is treated like success and shows the followed state.
		if (success || returnCode == -42004) {
			headView.setFollowStatus(true, true);
			return true;
		} else {
			headView.setFollowStatus(true, false);
			return false;
		}
	}

	@Override
	protected boolean onUnfollowResult(boolean success, Integer rspdata, int returnCode, String errorMsg) {
		headView.setFollowEnabled(true);
		// -42002 is treated like success and shows the unfollowed state.
		if (success || returnCode == -42002) {
			headView.setFollowStatus(true, false);
			return true;
		} else {
			headView.setFollowStatus(true, true);
			return false;
		}
	}

	/**
	 * Success shows a confirmation dialog or a failure toast depending on the server's boolean;
	 * failure code -3230016 shows the repeated-report message.
	 */
	@Override
	protected boolean onArticleFavorited(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			if (rspdata.getData().isSuccess()) {
				showErrorDialog(getResources().getString(R.string.cc_core_accuse_submit_success));
			} else {
				ToastUtils.makeToast(this, getResources().getString(R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
			}
		} else {
			ToastUtils.makeToast(this, getString(returnCode == -3230016 ? R.string.cc_group_space_report_repeat : R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/**
	 * Hands the share data to shareArticle; a null payload does nothing and a failure shows a
	 * toast.
	 */
	@Override
	protected boolean onShareResult(boolean success, ArticleShareResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			ArticleShareVO vo = rspdata.getData();
			if (vo != null) {
				shareArticle(vo);
			}
		} else {
			ToastUtils.makeToast(this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
		}

		return true;
	}

	/**
	 * Handles its share result the same way as onShareResult.
	 */
	@Override
	protected boolean onShareArticleResult(boolean success, ArticleShareResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			ArticleShareVO vo = rspdata.getData();
			if (vo != null) {
				shareArticle(vo);
			}
		} else {
			ToastUtils.makeToast(this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
		}

		return true;
	}

	/**
	 * Success with a true answer opens the editor; the three listed codes open the join-group
	 * path, and any other failure returns false.
	 */
	@Override
	protected boolean onShareDone(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			if (rspdata.getData().isSuccess()) {
				openEditArticle(threadId);
			}
		} else {
			if (-3310009 == returnCode || -3310051 == returnCode || -3310013 == returnCode) {
				if (groupInfo != null) {
					requestJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
							groupInfo.getVerifyType(), groupInfo.getGroupId());
				} else {
					if (groupVO != null) {
						requestGroupInfo(groupVO.getBusinessId());
					}
				}
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Caches the group and shows the join dialog straight away; it returns false in every case.
	 */
	@Override
	protected boolean onGroupInfoResult(boolean success, GroupBaseInfo rspdata, int returnCode, String errorMsg) {
		if (success && rspdata != null) {
			groupInfo = rspdata;
			requestJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
					groupInfo.getVerifyType(), groupInfo.getGroupId());
		}
		return false;
	}

	/**
	 * Success with a true answer shows the keyboard for an inline reply; the same three codes lead
	 * to the join-group path.
	 */
	@Override
	protected boolean onCommentLiked2(boolean success, BooleanResult rspdata, int returnCode, String errorMsg) {
		if (success) {
			if (rspdata.getData().isSuccess()) {
				showSoftKeyboard();
			}
		} else {
			if (-3310009 == returnCode || -3310051 == returnCode || -3310013 == returnCode) {
				if (groupInfo != null) {
					requestJoinGroupDialog(groupInfo.getGroupName(), groupInfo.getPrice(), groupInfo.isCharge(), groupInfo.isFull(),
							groupInfo.getVerifyType(), groupInfo.getGroupId());
				} else {
					if (groupVO != null) {
						requestGroupInfo(groupVO.getBusinessId());
					}
				}
			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * A null answer keeps the earlier head info; addLocalComment reads the avatar from it.
	 */
	@Override
	protected void onUserHeadResult(boolean success, UserHeadInfoVo rspdata, int returnCode, String errorMsg) {
		if (rspdata != null) {
			userHeadInfo = rspdata;
		}
	}

	/**
	 * The reply view stays while the media panel or the audio recorder is open, so attachments are
	 * not lost.
	 */
	@Override
	protected void hideReplyView() {

		if (!replyMediaPanel.isPanelVisible() && !replyMediaPanel.isAudioVisible()) {
			super.hideReplyView();
		}
	}

	@Override
	protected void showReplyView() {
		super.showReplyView();
	}

	/**
	 * Does nothing when no WxBindRouter is registered; the callback is set before openWxRoute so a
	 * positive result can offer a dialog that opens the app through the WXAPI client.
	 */
	private void showShareDialog(String from, String businessId, String sceneType) {
		WxBindRouter wxMiniProgramService = ServiceRegistry.getInstance().get(WxBindRouter.class);
		if (wxMiniProgramService != null) {
			wxMiniProgramService.setToggleCallback(new ToggleCallback() {
				@Override
				public void onResult(boolean show) {
					if (show) {
						ActionDialogs.instance.showConfirmDialog(PostDetailActivity.this, new ConfirmDialog2.ConfirmDialogListener() {
							@Override
							public void onSure(DialogInterface dialog) {
								dialog.dismiss();
								SocialSDK.getWXAPI(PostDetailActivity.this).openWXApp();
							}
						});
					}
				}
			});
			wxMiniProgramService.openWxRoute(this, PostDetailActivity.class, businessId, from, sceneType);
		}

	}

	/**
	 * Only a dialog that is still showing is dismissed and released; a dialog already closed keeps
	 * its reference until the next call replaces it.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
}
