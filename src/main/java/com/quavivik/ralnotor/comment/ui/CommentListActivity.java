/*
 * Shows the replies under one commented object's main comment and lets the user reply to, like,
 * edit, delete or report each one. onCreate checks the launch extras and starts a chain:
 * initLoadMoreView loads the main comment, onMainCommentLoaded attaches the adapter, and
 * loadReplies fills replyItems one page at a time using replyOffset. replyItems is the list handed
 * to CommentReplyAdapter; after each change to it the adapter is notified, with row positions
 * shifted by one when the adapter has a header view. The user's own new replies are added locally
 * instead of reloaded, and edit or delete notices from CommentNotifyCenter patch the list by reply
 * id. selectedReplyIndex marks the reply the bottom input bar answers, and replyPanelController
 * keeps a draft for each reply id.
 */
package com.quavivik.ralnotor.comment.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import com.quavivik.ralnotor.audiocomponent.core.AudioEngineManager;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorContent;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentBackResult;
import com.quavivik.ralnotor.bridge.router.model.RichTextEditorIntentOption;
import com.quavivik.ralnotor.comment.R;
import com.quavivik.ralnotor.comment.model.CommentNotifyVO;
import com.quavivik.ralnotor.comment.remote.model.BooleanResult;
import com.quavivik.ralnotor.comment.remote.model.CommentEditResult;
import com.quavivik.ralnotor.comment.remote.model.CommentReplyResult;
import com.quavivik.ralnotor.comment.remote.model.LongResult;
import com.quavivik.ralnotor.comment.remote.model.MainCommentResult;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentEditVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.CommentReplyVO;
import com.quavivik.ralnotor.comment.remote.model.vo.MainCommtentVO;
import com.quavivik.ralnotor.comment.remote.model.vo.ReplyItemVO;
import com.quavivik.ralnotor.comment.remote.model.vo.UserVO;
import com.quavivik.ralnotor.comment.utils.Four;
import com.quavivik.ralnotor.http.model.BaseResponseData;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.widget.BottomItemDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.ClickThrottle;
import app.core.CommentNotifyCenter;
import app.core.CommentPresenter;
import app.core.CommentReplyAdapter;
import app.core.CommonUtils;
import app.core.ConfirmDialog;
import app.core.ConnectivityHelper;
import app.core.GroupRichTextEditorRouterConstants;
import app.core.CollectionUtils;
import app.core.ConcurrentPublisher;
import app.core.PageInfo2;
import app.core.RemoteServiceCallback;
import app.core.ResultCallback;
import app.core.SimpleDialog;
import app.core.ToastUtils;
import core.RichTextResultStore;
import app.core.NoticeDialog;

public class CommentListActivity extends BaseCommentActivity implements CommentReplyAdapter.OnCommentActionListener
{

	// args
	String businessType;
	/**
	 * Id of the commented object, read from the "objectId" extra; the -1 default means it is
	 * missing and onCreate closes the screen. replyNotifyListener also compares incoming notices
	 * against it.
	 */
	long objectId;
	/**
	 * Read from the "createdUserId" extra, where -1 again means missing; it is only passed on to
	 * loadMainComments.
	 */
	private long createdUserId;
	private String title;
	/**
	 * Filled by loadUserHeadInfo after the main comment arrives; while it is null,
	 * insertLocalReply gives the new reply an empty avatar.
	 */
	private UserHeadInfoVo userHeadInfo;

	// fields
	private boolean sortReversed = false;
	/**
	 * Null until initLoadMoreView's callback sets it; its comment count is the number shown in the
	 * head view and is changed locally on insert, send and delete.
	 */
	private MainCommtentVO mainComment;
	/**
	 * Index in replyItems of the reply the input bar targets, set in onReplyClick; it starts at 0,
	 * and afterTextChanged does nothing while it is -1 or lower.
	 */
	private int selectedReplyIndex;
	/**
	 * Used both as the page size sent to the server and as the step added to replyOffset after
	 * each page.
	 */
	private final int pageSize = 20;
	/**
	 * Sent as the object type with the reply-list, like and report requests.
	 */
	private final int replyObjectType = 2;
	/**
	 * Offset of the next page to request. It grows by pageSize per received page, so it is 40
	 * after two pages, and goes back to 0 when the sort order flips.
	 */
	private long replyOffset = 0;

	/**
	 * Created once in setupContent and passed to the adapter; the code changes it in place and
	 * then notifies the adapter.
	 */
	private List<CommentReplyItemVO> replyItems;

	// a comment was deleted elsewhere
	private ConcurrentPublisher.ValueListener<CommentNotifyVO> replyDeleteListener = new ConcurrentPublisher.ValueListener<CommentNotifyVO>()
	{
		// Registered as the type-two listener. It removes the loaded reply whose id matches the
		// notice, and removeReplyAt lowers the main count by that reply and its sub-replies. Ids
		// that are not loaded are ignored, and the object id is not checked.
		@Override
		public void onValue(CommentNotifyVO vo)
		{
			if (vo != null)
			{
				int index = indexOfReply(vo.getCommentId());
				if (index >= 0)
				{
					removeReplyAt(index);
				}
			}
		}
	};

	// a comment was edited elsewhere
	private ConcurrentPublisher.ValueListener<CommentNotifyVO> replyEditListener = new ConcurrentPublisher.ValueListener<CommentNotifyVO>()
	{
		// Registered as the type-one listener. It clears the matching reply's brief topic, sets
		// the new content and redraws only that row.
		@Override
		public void onValue(CommentNotifyVO vo)
		{
			if (vo != null)
			{
				int index = indexOfReply(vo.getCommentId());
				if (index >= 0)
				{
					replyItems.get(index).setBriefTopicVO(null);
					replyItems.get(index).setSimpleContent(vo.getContent());
					// The adapter row is the list index plus one when a header view is present, so
					// index 2 redraws row 3.
					adapter.notifyItemChanged(adapter.getHeaderView() == null ? index : index + 1);
				}
			}
		}
	};

	// a reply of a comment on this object was deleted elsewhere
	private ConcurrentPublisher.ValueListener<CommentNotifyVO> replyNotifyListener = new ConcurrentPublisher.ValueListener<CommentNotifyVO>()
	{
		// Registered as the type-three listener and used only for notices about this objectId.
		// commentId finds the parent reply and replyId finds the sub-reply inside it.
		@Override
		public void onValue(CommentNotifyVO vo)
		{
			if (vo != null && vo.getObjectId() == objectId)
			{
				int index = indexOfReply(vo.getCommentId());
				if (index >= 0)
				{
					List<ReplyItemVO> subReplies = replyItems.get(index).getReplies();
					if (subReplies == null)
					{
						return;
					}
					int subIndex = -1;
					// The loop does not break, so if ids repeat, the last match is the one
					// removed.
					for (int i = 0; i < subReplies.size(); i++)
					{
						if (vo.getReplyId() == subReplies.get(i).getId())
						{
							subIndex = i;
						}
					}
					// The parent's count drops by one whether or not the deleted sub-reply is in
					// the loaded list; only a found entry is removed from that list.
					replyItems.get(index).setReplyCount(replyItems.get(index).getReplyCount() - 1);
					if (subIndex >= 0)
					{
						subReplies.remove(subIndex);
					}
					adapter.notifyItemChanged(adapter.getHeaderView() == null ? index : index + 1);
				}
			}
		}
	};

	/**
	 * 启动评论列表界面
	 *
	 * @param context 上下文
	 * @param businessType 业务类型
	 * @param createdUserId 评论所属用户的ID
	 * @param objectId 评论对象的ID
	 * @param title 评论帖子的标题
	 */
	public static void start(Context context, String businessType, long createdUserId, long objectId, String title)
	{

		// Stores the four arguments under the same keys onCreate reads back. The slide-in
		// animation runs only when the context is an Activity.
		Intent intent = new Intent(context, CommentListActivity.class);
		intent.putExtra("businessType", businessType);
		intent.putExtra("createdUserId", createdUserId);
		intent.putExtra("objectId", objectId);
		intent.putExtra("title", title);
		context.startActivity(intent);
		if (null != context && context instanceof Activity)
		{
			ActivityTransitions.enterFromLeftAnim((Activity) context);
		}
	}

	/**
	 * An empty business type, or either id left at its -1 default, closes the screen before any
	 * load. The title is not required. On the other path the head view is reset, loading starts,
	 * and three notice listeners are registered for onDestroy to remove.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.businessType = getIntent().getStringExtra("businessType");
		this.createdUserId = getIntent().getLongExtra("createdUserId", -1);
		this.objectId = getIntent().getLongExtra("objectId", -1);
		this.title = getIntent().getStringExtra("title");

		if (TextUtils.isEmpty(businessType) || createdUserId == -1 || objectId == -1)
		{
			finish();
			ActivityTransitions.exitToLeftAnim(this);
		}
		else
		{
			showReplyBar();
			initLoadMoreView();

			CommentNotifyCenter.getInstance().registerTypeTwoListener(replyDeleteListener);
			CommentNotifyCenter.getInstance().registerTypeOneListener(replyEditListener);
			CommentNotifyCenter.getInstance().registerTypeThreeListener(replyNotifyListener);
		}
	}

	/**
	 * Unregisters all three listeners. This also runs after the early-finish path in onCreate,
	 * which never registered them.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		CommentNotifyCenter.getInstance().unregisterTypeTwoListener(replyDeleteListener);
		CommentNotifyCenter.getInstance().unregisterTypeOneListener(replyEditListener);
		CommentNotifyCenter.getInstance().unregisterTypeThreeListener(replyNotifyListener);
	}

	/**
	 * Releases the shared audio engine only when ConnectivityHelper reports that this activity
	 * class is not the one on top.
	 */
	@Override
	protected void onStop()
	{
		super.onStop();
		if (!ConnectivityHelper.from(this).isActivityOnTop(CommentListActivity.class.getName()))
		{
			AudioEngineManager.INSTANCE.releaseAudioEngine(this, "foreground onStop: " + this);
		}
	}

	@Override
	protected void bindViews()
	{
		super.bindViews();

		// Keeps the send button state in step with the input text and any saved draft for the
		// targeted reply.
		replyEditText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				try
				{
					// The trimmed text must be 1 to 1000 characters long: "   " trims to length 0
					// and disables sending, and so does a text of 1001 characters.
					boolean enabled = replyEditText.getText().toString().trim().length() > 0 && replyEditText.getText().toString().trim().length() <= 1000;
					if (selectedReplyIndex <= -1) return;
					long replyId = replyItems.get(selectedReplyIndex).getId();
					// When replyPanelController holds a draft for the targeted reply id, its own
					// check decides the button state instead of the length rule.
					if (replyPanelController.hasDraft(replyId))
					{
						sendButton.setEnabled(replyPanelController.isSendEnabled(replyId));
					}
					else
					{
						sendButton.setEnabled(enabled);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Puts the screen into its before-data state: title set, like and comment buttons shown, count
	 * zero, sort disabled and head content hidden.
	 */
	private void showReplyBar()
	{
		navigationBarView.setTtitle(getResources().getString(R.string.cc_commtent_title_text));
		navigationBarView.setBtnMoreIsVisibility(false);
		bottomBarView.setHideLikeBtn(false);
		bottomBarView.setHideCommentBtn(false);
		headView.setReplyCount(0);
		headView.setSort(false, false);
		headView.setContent("");
		headView.hideAll();
	}

	/**
	 * Shows the full-screen loading view and requests the main comment. A payload with data
	 * continues in onMainCommentLoaded. A null payload or any error shows the network error view,
	 * and its action button runs this method again through onActionClick.
	 */
	private void initLoadMoreView()
	{
		globalLoadingView.setVisibility(View.VISIBLE);
		loadMainComments(businessType, createdUserId, objectId, "", title, new RemoteServiceCallback() {
			@Override
			public void onDataReceived(BaseResponseData baseResponseData) {
				handleMainCommentResult((MainCommentResult) baseResponseData);
			}

			private void handleMainCommentResult(MainCommentResult result) {
				// Responses can arrive after the user has left; the isFinishing check keeps them
				// from touching the views of a closing screen.
				if (isFinishing()) {
					return;
				}
				mainComment = result.getData();
				if (mainComment == null)
				{
					showErrorView(ErrorStatus.NET_WORK_ERROR);
				}
				else
				{
					onMainCommentLoaded();
				}
			}
			@Override
			public boolean onErrorIntercepted(int errorCode, String errorMsg) {
				if (isFinishing()) {
					return true;
				}
				globalLoadingView.setVisibility(View.GONE);
				showErrorView(ErrorStatus.NET_WORK_ERROR);
				return true;
			}
		});
	}

	/**
	 * Marks the recycler as loading and requests one page with the current sort, pageSize and
	 * replyOffset. Each response hides the full-screen loading view, so the first page ends the
	 * initial loading. A null payload or an error sets RETRY, and the retry view calls this again
	 * with the same offset.
	 */
	private void loadReplies()
	{
		loadMoreRecyclerView.setLoading(true);
		setLoadStatus(LoadStatus.LOADING);
		replyComment(businessType, objectId, replyObjectType, sortReversed, pageSize, replyOffset, new RemoteServiceCallback()
		{

			private void handleReplyListResult(CommentReplyResult result) {
				if (isFinishing()) {
					return;
				}
				globalLoadingView.setVisibility(View.GONE);
				if (result.getData() == null)
				{
					loadMoreRecyclerView.setLoading(false);
					setLoadStatus(LoadStatus.RETRY);
				}
				else
				{
					appendReplies(result);
				}
			}

			@Override
			public void onDataReceived(BaseResponseData baseResponseData) {
				handleReplyListResult((CommentReplyResult) baseResponseData);
			}

			@Override
			public boolean onErrorIntercepted(int errorCode, String errorMsg) {
				if (isFinishing()) {
					return true;
				}
				globalLoadingView.setVisibility(View.GONE);
				loadMoreRecyclerView.setLoading(false);
				setLoadStatus(LoadStatus.RETRY);
				return true;
			}
		});
	}

	/**
	 * Switches on resultCode only, not requestCode. The content change id from the returned intent
	 * is the key into RichTextResultStore, and that entry is removed once it has been read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case Activity.RESULT_OK:
				RichTextEditorIntentBackResult backResult =
						(RichTextEditorIntentBackResult) data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
				String contentChangeId = data.getStringExtra(
						GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());
				if (backResult.component2() ==
						RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT) {
					RichTextResultStore.ResultEntry pendingComment =
							RichTextResultStore.INSTANCE.getResult(contentChangeId);
					if (pendingComment != null) {
						long replyId = pendingComment.getCommentId();
						String content = pendingComment.getContent();
						boolean visible = pendingComment.isPublic();
						// A new reply is inserted locally only when its place is already loaded:
						// with no more pages the list's end is on screen, and with reversed sort
						// it goes to the front. Otherwise position stays 0 and only the tip is
						// shown.
						boolean addToTop = !loadMoreRecyclerView.getHasMore() || sortReversed;
						int position = 0;
						if (addToTop) {
							position = insertLocalReply(replyId, content, visible);
						}
						showReplySuccessTip(2, addToTop, position, String.valueOf(replyId));
						// A completed create drops the CommentPresenter that the cancel branch may
						// have filled with unsent editor content.
						if (null != presenter) {
							presenter.release();
							presenter = null;
						}
					}
				} else if (backResult.component2() ==
						RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_COMMENT ||
						backResult.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.EDIT_ASSIGNMENT_COMMENT) {
					RichTextResultStore.ResultEntry pendingComment =
							RichTextResultStore.INSTANCE.getResult(contentChangeId);
					// For edits, the store entry carries a CommentEditResult whose id and simple
					// content update the matching row through updateReplyContent.
					if (pendingComment != null && pendingComment.getData() != null) {
						CommentEditResult commentEditResult = (CommentEditResult) pendingComment.getData();
						CommentEditVO editVO = commentEditResult.getData();
						updateReplyContent(editVO.getId(), editVO.getSimpleContent());
					}
				}
				// Runs for every RESULT_OK category, including those neither branch handles.
				RichTextResultStore.INSTANCE.remove(contentChangeId);
				break;
			case Activity.RESULT_CANCELED:
				// On cancel of a create, the editor content stored under that id goes into a new
				// CommentPresenter, which is kept until a later successful create releases it.
				if (data != null) {
					RichTextEditorIntentBackResult backResultCancel =
							(RichTextEditorIntentBackResult) data.getSerializableExtra(GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA());
					String contentChangeIdCancel = data.getStringExtra(
							GroupRichTextEditorRouterConstants.Companion.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE());

					if (backResultCancel.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_COMMENT ||
							backResultCancel.component2() == RichTextEditorIntentOption.RichTextEditorIntentCategory.CREATE_ASSIGNMENT_COMMENT) {
						presenter = new CommentPresenter();
						RichTextEditorContent content = RichTextResultStore.INSTANCE.getContent(contentChangeIdCancel);
						presenter.setContent(content);
					}
					RichTextResultStore.INSTANCE.remove(contentChangeIdCancel);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * hasMore comes from isNextPage. The offset grows by pageSize whatever the page held, so a
	 * page of 7 items still moves it from 0 to 20. The status and the sort switch depend on
	 * whether any reply is loaded at all.
	 */
	private void appendReplies(CommentReplyResult result)
	{
		CommentReplyVO replyVo = result.getData();
		loadMoreRecyclerView.setHasMore(replyVo.isNextPage());
		replyOffset += pageSize;
		List<CommentReplyItemVO> items = replyVo.getItems();
		if (items != null && items.size() > 0)
		{
			replyItems.addAll(items);
			adapter.notifyDataSetChanged();
		}

		loadMoreRecyclerView.setLoading(false);
		if (replyItems.size() < 1)
		{
			headView.setSort(false, sortReversed);
			setLoadStatus(LoadStatus.EMPTY);
		}
		else
		{
			headView.setSort(true, sortReversed);
			setLoadStatus(LoadStatus.NO_MORE);
		}
	}

	/**
	 * Shows the server's count and enables the reply button, then starts reply paging and fetches
	 * the current user's head info for later local inserts.
	 */
	private void onMainCommentLoaded()
	{
		headView.setReplyCount(mainComment.getCommentCount());
		bottomBarView.setReplyEnabled(true);

		// A retry through onActionClick comes back here, and this check keeps the adapter from
		// being attached a second time.
		if (loadMoreRecyclerView.getAdapter() == null)
		{
			loadMoreRecyclerView.setAdapter(adapter);
		}
		loadReplies();

		// fetch user head info
		loadUserHeadInfo(AccountLoginManager.getInstance().getUserId(), new ResultCallback() {
			@Override
			public void onSuccess(Object result) {
				handleUserHeadInfo((UserHeadInfoVo) result);
			}

			private void handleUserHeadInfo(UserHeadInfoVo userHeadInfoVo) {
				if (isFinishing()) {
					return;
				}
				if (userHeadInfoVo != null) {
					userHeadInfo = userHeadInfoVo;
				}
			}

			@Override
			public void onFailure(Integer errorCode, String errorMsg) {
			}
		});
	}


	@Override
	protected void onKeyboardShown() {
		// do nothing
	}

	/**
	 * Saves the targeted reply's draft when the keyboard closes; the guard skips an empty list or
	 * a negative index.
	 */
	@Override
	protected void onKeyboardHidden() {
		if (selectedReplyIndex >= 0 && !CollectionUtils.isEmpty(replyItems)) {
			replyPanelController.saveDraft(replyItems.get(selectedReplyIndex).getId());
		}
	}

	/**
	 * Retry from the error view restarts from the main comment, not just the reply page.
	 */
	@Override
	public void onActionClick()
	{
		hideErrorView();
		initLoadMoreView();
	}

	/**
	 * Creates the list and the adapter only once each. The list must exist first because it is
	 * passed into the adapter, and this activity is also set as the adapter's action listener.
	 */
	@Override
	protected void setupContent()
	{
		if (replyItems == null)
		{
			replyItems = new ArrayList<CommentReplyItemVO>();
		}

		if (adapter == null)
		{
			adapter = new CommentReplyAdapter(replyItems, this);
			((CommentReplyAdapter) adapter).setActionListener(this);
		}
	}

	/**
	 * Loads the next page from the current replyOffset.
	 */
	@Override
	protected void onLoadMore2()
	{
		loadReplies();
	}

	@Override
	protected void onSelfClick(View view)
	{
		// ClickThrottle drops a click that comes too soon after the previous one.
		if (ClickThrottle.isTooSoon())
		{
			return;
		}
		int id = view.getId();
		if (id == R.id.iv_back)
		{
			finish();
			ActivityTransitions.exitToLeftAnim(CommentListActivity.this);
		}
		else if (id == R.id.tv_sort)
		{
			// Sorting flips only when replies are loaded. The offset is reset and the list cleared
			// and redrawn before the reload, so paging starts from the first page in the new
			// order.
			if (replyItems.size() > 0)
			{
				sortReversed = !sortReversed;
				replyOffset = 0;
				replyItems.clear();
				adapter.notifyDataSetChanged();
				loadReplies();
			}

		}
		else if (id == R.id.tv_send_msg)
		{
			// Same 1000-character limit as the text watcher, checked again here because the button
			// state may have come from a draft.
			if (replyEditText.getText().toString().trim().length() > 1000) {
				ToastUtils.makeText(this, getString(R.string.cc_commtent_detail_send_msg_error_text, 1000), Toast.LENGTH_SHORT).show();
				return;
			}
			// The button stays disabled while the request is out and is enabled again in both
			// callbacks.
			sendButton.setEnabled(false);
			final long replyId = replyItems.get(selectedReplyIndex).getId();
			showNetworkLoading();

			// The draft's first value is sent and stored as the text content, and its second as
			// the structured content.
			final Four draft = replyPanelController.getDraft(replyId);

			submitReply(businessType, String.valueOf(replyId), String.valueOf(objectId), (String) draft.getFirst(), 0, 1, (String) draft.getSecond(), new RemoteServiceCallback() {
				@Override
				public void onDataReceived(BaseResponseData baseResponseData) {
					handleSendResult((LongResult) baseResponseData);
				}

				private void handleSendResult(LongResult result) {
					if (isFinishing()) {
						return;
					}
					hideNetworkLoading();
					sendButton.setEnabled(true);

					replyEditText.setText("");
					replyPanelController.clearDraft(replyId);
					hideKeyboard();
					// The row is found again by id because the list can change while the request
					// is out, for example through a delete notice. If the row is gone, only the
					// count is raised.
					int index = indexOfReply(replyId);
					if (index >= 0)
					{
						addLocalReplyToItem(index, result.getData().getId(), (String) draft.getFirst(), (String) draft.getSecond());
					}
					// The main count covers sub-replies as well, so each sent sub-reply adds one,
					// just as removeReplyAt subtracts replyCount + 1.
					mainComment.setCommentCount(mainComment.getCommentCount() + 1);
					headView.setReplyCount(mainComment.getCommentCount());
				}

				@Override
				public boolean onErrorIntercepted(int errorCode, String errorMsg) {
					if (isFinishing()) {
						return true;
					}
					sendButton.setEnabled(true);
					hideNetworkLoading();
					return false;
				}
			});
		}
		else if (id == R.id.retry)
		{
			loadReplies();
		}
		else if (id == R.id.tv_goto)
		{
			// The tag is the PageInfo2 from the success tip. When it is finished and its count is
			// 2, the list scrolls to its offset. When it is not finished, count 2 opens the
			// default reply list at its cursor and count 3 opens the list with only-reply set.
			replySuccessView.setVisibility(View.GONE);
			PageInfo2 page = (PageInfo2) view.getTag();
			if (page.isFinished())
			{
				if (page.getCount() == 2)
				{
					// 调到自己的回复
					scrollToPositionSmooth(page.getOffset(), 0);
				}
			}
			else
			{
				if (page.getCount() == 2)
				{
					openReplyListDefault(businessType, String.valueOf(objectId), page.getCursor());
				}
				else if (page.getCount() == 3)// onlyReply = true
				{
					openReplyList(businessType, String.valueOf(objectId), page.getCursor(), true);
				}
			}
		}
		else if (id == R.id.tv_add_reply)
		{
			// A logged-in user triggers praiseMainComment, and a successful result opens the
			// related page; anyone else is asked to log in.
			if (AccountLoginManager.getInstance().isLoggedIn())
			{
				praiseMainComment(businessType, String.valueOf(objectId), new RemoteServiceCallback() {
					private void handleAddReplyResult(BooleanResult result) {
						if (isFinishing()) {
							return;
						}
						if (result.getData().isSuccess())
						{
							openRelatedPage(businessType, objectId);
						}
					}

					@Override
					public void onDataReceived(BaseResponseData baseResponseData) {
						handleAddReplyResult((BooleanResult) baseResponseData);
					}

					@Override
					public boolean onErrorIntercepted(int errorCode, String errorMsg) {
						if (isFinishing()) {
							return true;
						}
						return false;
					}
				});
			}
			else
			{
				requireLogin();
			}
		}
		else if (id == R.id.reply_media_panel_container)
		{
			// A tap on the media panel container is handled like a back press.
			handleBackPress();
		}
		else if (id == R.id.reply_image)
		{
			// Image and audio taps are passed on with the targeted reply's id, so they attach to
			// that reply's draft.
			replyPanelController.onImageClick(replyItems.get(selectedReplyIndex).getId(), view);
		}
		else if (id == R.id.reply_audio)
		{
			replyPanelController.onAudioClick(replyItems.get(selectedReplyIndex).getId(), view);
		}
	}

	/**
	 * Each row's tag is its list index. The size check skips a tag that is past the end of the
	 * current list, and the clicked reply's id becomes the cursor of the opened reply list.
	 */
	@Override
	public void onItemClick(View v)
	{
		int position = (Integer) v.getTag();
		if (position < replyItems.size())
		{
			CommentReplyItemVO data = replyItems.get(position);
			openReplyListDefault(businessType, String.valueOf(objectId), String.valueOf(data.getId()));
		}
	}

	@Override
	public void onReplyClick(View v)
	{
		int position = (Integer) v.getTag();
		if (position < replyItems.size())
		{
			// Sets the hint, starts a draft, records the target and scrolls to it, then calls
			// reportComment. The keyboard opens only after a successful response; on error only
			// the loading view is hidden.
			if (AccountLoginManager.getInstance().isLoggedIn())
			{
				UserVO startInfo = replyItems.get(position).getCreatedUser();
				// Falls back to the user name when the nickname is empty.
				String displayName = TextUtils.isEmpty(startInfo.getNickName()) ? startInfo.getUserName() : startInfo.getNickName();
				replyEditText.setHint(getResources().getString(R.string.cc_commtent_reply_input_tips_text) + displayName);
				replyPanelController.startReply(replyItems.get(position).getId());
				selectedReplyIndex = position;
				// Adds one for the header row, the same shift the adapter notifications use.
				scrollToPositionSmooth(selectedReplyIndex + 1, 0);
				showNetworkLoading();
				reportComment(businessType, String.valueOf(replyItems.get(position).getId()), String.valueOf(objectId), 0, new RemoteServiceCallback() {

					private void handleReplyResult(BooleanResult result) {
						if (isFinishing()) {
							return;
						}
						hideNetworkLoading();
						showKeyboard();
					}

					@Override
					public void onDataReceived(BaseResponseData baseResponseData) {
						handleReplyResult((BooleanResult) baseResponseData);
					}

					@Override
					public boolean onErrorIntercepted(int errorCode, String errorMsg) {
						if (isFinishing()) {
							return true;
						}
						hideNetworkLoading();
						return false;
					}
				});
			}
			else
			{
				requireLogin();
			}
		}
	}

	@Override
	public void onMoreClick(View v)
	{
		// Opens the menu for the row whose index is stored in the view's tag.
		int position = (Integer) v.getTag();
		if (position < replyItems.size())
		{
			showReplyMenu(position);
		}
	}

	@Override
	public void onLikeClick(View v)
	{
		int position = (Integer) v.getTag();
		if (position < replyItems.size())
		{
			if (AccountLoginManager.getInstance().isLoggedIn())
			{
				CommentReplyItemVO data = replyItems.get(position);
				// The row changes at once, whatever the request returns, since both callbacks
				// leave it alone. A liked row (1) calls favoriteComment and becomes 0 with one
				// like fewer, so 5 likes become 4; any other value calls unlikeComment and becomes
				// 1 with one more like.
				if (data.getViewUserLiked() == 1)
				{
					favoriteComment(businessType, String.valueOf(data.getId()), String.valueOf(objectId), replyObjectType, new RemoteServiceCallback() {
						private void handleLikeResult(BooleanResult result) {
						}

						@Override
						public void onDataReceived(BaseResponseData baseResponseData) {
							handleLikeResult((BooleanResult) baseResponseData);
						}

						@Override
						public boolean onErrorIntercepted(int errorCode, String errorMsg) {
							return false;
						}
					});
					data.setViewUserLiked(0);
					data.setLikeCount(data.getLikeCount() - 1);
				}
				else
				{
					unlikeComment(businessType, String.valueOf(data.getId()), String.valueOf(objectId), replyObjectType, new RemoteServiceCallback() {
						private void handleLikeResult(BooleanResult result) {
						}

						@Override
						public void onDataReceived(BaseResponseData baseResponseData) {
							handleLikeResult((BooleanResult) baseResponseData);
						}

						@Override
						public boolean onErrorIntercepted(int errorCode, String errorMsg) {
							return false;
						}
					});
					data.setViewUserLiked(1);
					data.setLikeCount(data.getLikeCount() + 1);
				}
				adapter.notifyItemChanged(adapter.getHeaderView() == null ? position : position + 1);
			}
			else
			{
				requireLogin();
			}
		}
	}

	/**
	 * Sends the reply's id, its author and its brief topic text twice, so getBriefTopicVO() must
	 * be non-null. On success a NoticeDialog confirms the report; otherwise a failure toast is
	 * shown.
	 */
	private void reportReply(CommentReplyItemVO data)
	{
		sendBriefComment(String.valueOf(data.getId()), data.getCreatedUserId(), data.getBriefTopicVO().getText(), data.getBriefTopicVO().getText(),
			0, replyObjectType, new RemoteServiceCallback() {
				private void handleReportResult(BooleanResult result) {
					if (isFinishing()) {
						return;
					}
					hideNetworkLoading();
					if (result.getData().isSuccess())
					{
						final NoticeDialog dialog = new NoticeDialog.Builder().setMessage(getString(R.string.cc_core_accuse_submit_success)).
								setSureText(getString(R.string.cc_commtent_sure_text)).setListener(new NoticeDialog.Listener() {
							@Override
							public void onClick(DialogInterface dialog) {
								dialog.dismiss();
							}
						}).create(CommentListActivity.this);
						dialog.show();
					}
					else
					{
						ToastUtils.makeText(CommentListActivity.this, getResources().getString(R.string.cc_core_accuse_fail), Toast.LENGTH_SHORT)
								.show();
					}
				}

				@Override
				public void onDataReceived(BaseResponseData baseResponseData) {
					handleReportResult((BooleanResult) baseResponseData);
				}

				@Override
				public boolean onErrorIntercepted(int errorCode, String errorMsg) {
					if (isFinishing()) {
						return true;
					}
					hideNetworkLoading();
					// -3230016: the reply was already reported
					ToastUtils.makeText(CommentListActivity.this,
							getString(errorCode == -3230016 ? R.string.cc_commtent_report_repeat : R.string.cc_core_accuse_fail),
							Toast.LENGTH_SHORT).show();
					return true;
				}
			});
	}

	private void removeReplyAt(int position)
	{
		// The count loses the reply and all of its sub-replies: 30 minus a reply with 4
		// sub-replies gives 25.
		mainComment.setCommentCount(mainComment.getCommentCount() - replyItems.get(position).getReplyCount() - 1);
		replyItems.remove(position);
		// The index is turned into an adapter row before notifying, and the rows after it are
		// redrawn so their position tags stay current.
		if (adapter.getHeaderView() != null)
		{
			position += 1;
		}
		adapter.notifyItemRemoved(position);
		adapter.notifyItemRangeChanged(position, adapter.getItemCount() - 1 - position);
		headView.setReplyCount(mainComment.getCommentCount());
		// The last removal turns the list into the empty state and disables sorting.
		if (replyItems.size() < 1)
		{
			headView.setSort(false, sortReversed);
			setLoadStatus(LoadStatus.EMPTY);
		}
	}

	/**
	 * Clears the brief topic and sets the new content, the same way replyEditListener does for
	 * outside edits.
	 */
	private void updateReplyContent(long replyId, String content) {
		int index = indexOfReply(replyId);
		if (index >= 0) {
			replyItems.get(index).setBriefTopicVO(null);
			replyItems.get(index).setSimpleContent(content);
			adapter.notifyItemChanged(adapter.getHeaderView() == null ? index : index + 1);
		}
	}

	/**
	 * Linear search that returns the first matching index or -1. Null entries are skipped.
	 */
	private int indexOfReply(long replyId)
	{
		int position = -1;
		for (int i = 0, size = replyItems.size(); i < size; i++)
		{
			CommentReplyItemVO data = replyItems.get(i);
			if (data != null && data.getId() == replyId)
			{
				position = i;
				break;
			}
		}
		return position;
	}

	private int insertLocalReply(long replyId, String content, boolean viewStatus)
	{
		CommentReplyItemVO compose = new CommentReplyItemVO();
		// Integer.valueOf throws NumberFormatException when businessType is not a decimal integer.
		compose.setBusinessType(Integer.valueOf(businessType));
		compose.setCreatedTime(CommonUtils.getServerTimestamp());

		UserVO user = new UserVO();
		user.setAvatar(userHeadInfo == null ? "" : userHeadInfo.getAvatarUrl());
		user.setNickName(CcAccountStore.getInstance().getNickName());
		user.setUserId(AccountLoginManager.getInstance().getUserId());
		user.setUserName(CcAccountStore.getInstance().getUserName());
		compose.setCreatedUser(user);

		compose.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
		compose.setDeleted(0);
		compose.setId(replyId);
		compose.setLikeCount(0);
		compose.setReplyCount(0);

		// The new sequence continues from the end the reply joins: with reversed sort and a first
		// item at 7 it becomes 8, and with normal sort it is the last item's sequence plus one.
		int sequence = 1;
		if (replyItems.size() > 0)
		{
			sequence = sortReversed ? replyItems.get(0).getSequence() + 1 : replyItems.get(replyItems.size() - 1).getSequence() + 1;
		}
		else
		{
			setLoadStatus(LoadStatus.NO_MORE);
			headView.setSort(true, sortReversed);
		}
		compose.setSequence(sequence);
		compose.setSimpleContent(content);
		compose.setStatus(0);
		compose.setUpdateReplyTime(new Date().toString());
		compose.setViewStatus(viewStatus ? 1 : 0);
		compose.setViewUserLiked(0);

		// Positions assume one header row. Reversed sort inserts at the front, which is row 1;
		// otherwise, with 3 items, the new reply goes to index 3, which is row 4.
		int position;
		if (sortReversed)
		{
			position = 1;
			replyItems.add(0, compose);
		}
		else
		{
			position = replyItems.size() + 1;
			replyItems.add(compose);
		}
		mainComment.setCommentCount(mainComment.getCommentCount() + 1);
		headView.setReplyCount(mainComment.getCommentCount());

		adapter.notifyItemInserted(position);
		// A front insert shifts every later row, so all of them are redrawn; an append shifts
		// nothing.
		if (position == 1)
		{
			adapter.notifyItemRangeChanged(position, adapter.getItemCount() - position);
		}
		return position;
	}

	/**
	 * Puts the user's new sub-reply first. If two or more are loaded, the second is removed first,
	 * so [A, B, C] becomes [new, A, C]. Then it raises the parent's count, redraws the row and
	 * shows the tip with count 3.
	 */
	private void addLocalReplyToItem(int position, long replyId, String content, String contentStruct)
	{
		List<ReplyItemVO> subReplies = replyItems.get(position).getReplies();
		// A missing list is replaced by a new one, which is stored back on the item below.
		if (subReplies == null)
		{
			subReplies = new ArrayList<>();
		}
		ReplyItemVO compose = new ReplyItemVO();
		compose.setBusinessType(Integer.valueOf(businessType));
		compose.setContent(content);
		compose.setStructContent(contentStruct);

		UserVO user = new UserVO();
		user.setAvatar(CcAccountStore.getInstance().getAvatar());
		user.setNickName(CcAccountStore.getInstance().getNickName());
		user.setUserId(AccountLoginManager.getInstance().getUserId());
		user.setUserName(CcAccountStore.getInstance().getUserName());
		compose.setCreatedUser(user);
		compose.setCreatedUserId(AccountLoginManager.getInstance().getUserId());
		compose.setId(replyId);

		if (subReplies.size() >= 2)
		{
			subReplies.remove(1);
		}
		subReplies.add(0, compose);
		replyItems.get(position).setReplies(subReplies);
		replyItems.get(position).setReplyCount(replyItems.get(position).getReplyCount() + 1);
		adapter.notifyItemChanged(adapter.getHeaderView() == null ? position : position + 1);
		showReplySuccessTip(3, false, -1, String.valueOf(replyItems.get(position).getId()));
	}

	@Override
	public void onAuatarAndNameClick(View v)
	{
		// This click keeps its list index under a separate tag key, not the plain tag the other
		// clicks read.
		int position = (Integer) v.getTag(R.id.cc_commend_detail_image_tag);
		if (position < replyItems.size())
		{
			openPersonPage(replyItems.get(position).getCreatedUserId());
		}
	}

	@Override
	public void onUserNameClick(View v, int userId)
	{
		// Non-positive ids open nothing.
		if (userId > 0) openPersonPage(userId);
	}

	/**
	 * The reply's author gets edit and delete, the main comment's author gets delete, and everyone
	 * else gets report; cancel is always last. A choice is matched by its text, not by its
	 * position.
	 */
	private void showReplyMenu(final int position)
	{
		if (position >= replyItems.size()) return;

		final List<String> list = new ArrayList<>();

		final String txt_report = getString(R.string.cc_commtent_report_text);
		final String txt_delete = getString(R.string.cc_commtent_delete_text);
		final String txt_edit = getString(R.string.cc_commtent_edit_text);

		final CommentReplyItemVO vo = replyItems.get(position);

		if (vo.getCreatedUserId() == AccountLoginManager.getInstance().getUserId())
		{
			list.add(txt_edit);
			list.add(txt_delete);
		}
		else if (AccountLoginManager.getInstance().getUserId() == mainComment.getCreatedUserId())// 楼主可以删除评论
		{
			list.add(txt_delete);
		}
		else
		{
			list.add(txt_report);
		}
		list.add(getString(R.string.cc_commtent_cancel_text));

		BottomItemDialog.Builder builder = new BottomItemDialog.Builder();
		final BottomItemDialog itemDialog = builder.setContext(CommentListActivity.this)
				.setItems(list.toArray(new String[list.size()]))
				.setLineHeight(8)
				.setLineColor(getResources().getColor(R.color.cc_core_dialog_fengexin_color))
				.setOnItemClickListener(new BottomItemDialog.OnItemClickListener() {
					@Override
					public void onItemClick(int which) {
						String text = list.get(which);
						if (text.equals(txt_delete)) {
							final ConfirmDialog confirmDialog = new ConfirmDialog.Builder()
									.setTitle(getString(R.string.cc_commtent_delete_text))
									.setMessage(getString(R.string.cc_commtent_sure_delete_tips_text))
									.setSureText(
											getString(R.string.cc_commtent_delete_text))
									.setCancelText(
											getString(R.string.cc_commtent_cancel_text))
									.setListener(
											new ConfirmDialog.ConfirmListener() {
												@Override
												public void onSure(DialogInterface dialog) {
													dialog.dismiss();
													showNetworkLoading();
													// The request uses the reply's id. The callback
													// finds the row again by that id, because the list
													// can change while the request is out.
													removeComment(businessType, String.valueOf(vo.getId()), String.valueOf(objectId),
															new RemoteServiceCallback() {
																private void onDeleteDone(BooleanResult result) {
																	if (isFinishing()) {
																		return;
																	}
																	hideNetworkLoading();
																	// The reply's current index is looked up by its id
																	// here.
																	int index = indexOfReply(vo.getId());
																	if (index >= 0) {
																		removeReplyAt(index);
																	}
																}

																@Override
																public void onDataReceived(BaseResponseData baseResponseData) {
																	onDeleteDone((BooleanResult) baseResponseData);
																}

																@Override
																public boolean onErrorIntercepted(int errorCode, String errorMsg) {
																	if (isFinishing()) {
																		return true;
																	}
																	hideNetworkLoading();
																	return false;
																}
															});
												}

												@Override
												public void onCancel(DialogInterface dialog) {
													dialog.dismiss();
												}
											}).create(CommentListActivity.this);
							confirmDialog.show();
						}
						else if (text.equals(txt_edit))
						{
							// Opens the related page for this reply's id.
							openRelatedPageById(businessType, objectId, vo.getId());
						}
						else if (text.equals(txt_report))
						{
							reportReply(vo);
						}
					}
				}).build();
		itemDialog.show();
	}

	/**
	 * The woven form of onCreate that CommentListActivityRunner runs: the body this activity has.
	 */
	public static final void onCreateBody(CommentListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint)
	{
		// Calls the instance onCreate with the given state, so the argument checks and listener
		// setup above run as usual.
		activity.onCreate(savedInstanceState);
	}
}
