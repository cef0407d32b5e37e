/*
 * Lets the user forward one MessageVo, read from the intent's "transmit_bundle" extras, to one
 * chat or to several. SendFragment lists the targets and calls back through the MessageView
 * methods. In single mode, addMessage opens the confirm dialog at once. In multiple mode,
 * onMessageSend and onMessageError add entries to or remove them from selectedTargets, which is
 * copied into selectedList for the avatar strip, the dialog title and the button text. The
 * dialog's positive action checks the network, sends through ChatMessageSender and finishes. A
 * search header swaps in SendSearchFragment, which is shown only while the search text is
 * non-empty.
 */
package com.quavivik.ralnotor.personal.ui;

import org.aspectj.lang.JoinPoint;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.business.message.vo.PictureVo;
import com.quavivik.ralnotor.emoticon.core.widget.gifspan.GifSpanTextView;
import com.quavivik.ralnotor.model.business.ConversationVo;
import com.quavivik.ralnotor.model.business.GroupVo;
import com.quavivik.ralnotor.model.business.MessageVo;
import com.quavivik.ralnotor.model.business.ShareVo;
import com.quavivik.ralnotor.personal.R;
import com.quavivik.ralnotor.personal.vo.SendVO;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.HorizontalListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.core.ActivityTransitions;
import app.core.BIReportBuilder;
import app.core.ChatMessageSender;
import app.core.DensityUtils;
import app.core.EmoticonImageLoader;
import app.core.EmoticonResourceUtils;
import app.core.ImageLoaderHelper;
import app.core.ImageViewExtKt2;
import app.core.Logger;
import app.core.MessageBuilder;
import app.core.MessageView;
import app.core.NetworkUtils;
import app.core.SendAvatarAdapter;
import app.core.ServiceLocator;
import app.core.SimpleDialog;
import app.core.SimpleDialogContent;
import app.core.SendSearchListener;
import app.core.StorageUtils2;
import app.core.ToastUtils;

/**
 * 转发列表页.
 *
 */
@SuppressWarnings("deprecation")
public class SendActivity extends AbstractActivity
		implements View.OnClickListener, View.OnTouchListener, MessageView, SendSearchListener,
		AdapterView.OnItemClickListener {
	/**
	 * Log tag passed to Logger.error in initViews and sendMessageTo.
	 */
	private static final String TAG = "SendFragment";

	/**
	 * Durations in milliseconds for the CHANGE animations of the container's LayoutTransition; the
	 * disappearing change also waits TRANSITION_START_DELAY.
	 */
	private static final int ANIMATION_DURATION = 200;
	private static final int TRANSITION_START_DELAY = 40;

	/**
	 * Used as a zero duration and delay, as the showSoftInput flags, and as the starting value of
	 * the parsed id in isGroupValid.
	 */
	private static final int FLAG_ZERO = 0;

	/**
	 * Compared with SendVO.getType() in sendMessageTo; any other type value is not sent.
	 */
	public static final int TYPE_USER = 1;
	public static final int TYPE_GROUP = 2;

	/**
	 * Height cap in dp for the image preview in the confirm dialog; computeImageHeight converts it
	 * to pixels.
	 */
	private static final int IMAGE_MAX_SIZE_DP = 216;
	private static final String SEARCH_FRAGMENT_TAG = "search";
	/**
	 * Source of truth for the multiple-mode selection, keyed by target id. LinkedHashMap keeps
	 * insertion order, so avatars and the joined names follow the order of selection. Putting an
	 * existing key again replaces the value but keeps its place.
	 */
	private Map<String, SendVO> selectedTargets = new LinkedHashMap<String, SendVO>();
	/**
	 * Handed to SendAvatarAdapter in enterMultipleMode, so it must be changed in place (clear and
	 * addAll) and never reassigned, or the adapter would keep showing a stale list.
	 */
	private List<SendVO> selectedList = new ArrayList<SendVO>();
	private Button addMemberButton;

	private TextView backText;

	private TextView multipleText;

	private RelativeLayout addContainer;

	private RelativeLayout actionBar;

	private RelativeLayout container;

	private LinearLayout searchHeader;

	private HorizontalListView headList;
	private SendAvatarAdapter selectedAdapter;

	private EditText searchEdit;

	private FrameLayout searchContainer;

	private TextView searchClearText;

	private TextView descriptionText;

	private FragmentManager fragmentManager;
	private SendFragment sendFragment;
	private SendSearchFragment searchFragment;
	private TextWatcher searchTextWatcher;
	/**
	 * Holds either "single" or "multiple", set only in toggleMultipleMode; isSingleMode treats any
	 * value other than "single" as multiple mode.
	 */
	private String sendMode = "single";
	/**
	 * Set by addMessage and read by the dialog title and the positive action while in single mode.
	 */
	private SendVO singleTarget;
	private MessageVo messageVo;
	private DisplayImageOptions displayOptions;

	/**
	 * 4dp in pixels, computed in initViews, used as the corner radius of the shared-content image.
	 */
	private int cornerRadius;

	/**
	 * The network check returns before super.onPositive, so when offline only the toast is shown
	 * and nothing is sent or finished.
	 */
	private SimpleDialog.DismissDialogListener confirmListener = new SimpleDialog.DismissDialogListener() {
		@Override
		public void onPositive(Dialog dialog) {
			if(!NetworkUtils.isNetworkAvailable(SendActivity.this)){
				ToastUtils.showToast(SendActivity.this, getString(R.string.cc_personal_load_net_error));
				return;
			}

			super.onPositive(dialog);

			if (isSingleMode()) {
				if (singleTarget != null) {
					sendMessageTo(singleTarget);
				}
				
			} else {
				sendToAllSelected();
			}

			ToastUtils.showToast(SendActivity.this,getResources().getString(R.string.cc_personal_has_send));
			finish();
		}
	};

	/**
	 * SimpleDialog pulls these values when the dialog is built, so the title, preview and button
	 * reflect the mode and selection at that moment.
	 */
	private SimpleDialogContent dialogTextProvider = new SimpleDialogContent() {

		@Override
		public String getTitle() {
			return getSendToText();
		}

		@Override
		public View getCustomView() {
			return createContentView();
		}


		@Override
		public String getNegativeText() {
			return getCancelText();
		}

		@Override
		public String getPositiveText() {
			return getSendButtonText();
		}
	};

	/**
	 * In single mode this is the singleTarget name. In multiple mode the names are joined with ",
	 * " in selection order, so A, B and C give "A, B, C". With no target the empty name is
	 * formatted into the string.
	 */
	private String getSendToText() {
		String name = "";
		if (isSingleMode()) {
			if (singleTarget != null) {
				name = singleTarget.getName();
			}
		} else {
			int count = selectedList.size();
			if (count == 1) {
				name = selectedList.get(0).getName();
			} else if(count > 1) {
				StringBuilder builder = new StringBuilder(selectedList.get(0).getName());
				for (int i = 1; i < count; i++) {
					builder.append(", ");
					builder.append(selectedList.get(i).getName());
				}
				name = builder.toString();
			}
		}
		return getResources().getString(R.string.cc_personal_send_to,name);
	}

	/**
	 * A path containing the cache marker is relative and gets the local cache directory prefixed,
	 * e.g. "local_cache_pic_prefix_x.jpg" becomes "<cacheDir>/local_cache_pic_prefix_x.jpg". An
	 * existing file yields its decoded file URI. A missing file or an empty path falls back to the
	 * upload URL.
	 */
	private String getPictureSource(PictureVo pictureVo) {
		String localPath = pictureVo.getLocalPicPath();
		if (!TextUtils.isEmpty(localPath) && localPath.contains("local_cache_pic_prefix")) {
			localPath = StorageUtils2.getLocalCacheDir(this).getAbsolutePath() + "/" + localPath;
		}

		String imageSrc = "";
		if (!TextUtils.isEmpty(localPath)) {
			File file = new File(localPath);
			if (file.exists()) {
				imageSrc = Uri.decode(Uri.fromFile(file).toString());
			} else {
				imageSrc = pictureVo.getUploadUrl();
			}
		} else {
			imageSrc = pictureVo.getUploadUrl();
		}
		return imageSrc;
	}

	/**
	 * Example at density 2, so the cap is 432px. 300dp wide by 600dp high (600x1200px) is over the
	 * cap and tall, giving 432. 600dp wide by 300dp high (1200x600px) is wide, giving 432*600/1200
	 * = 216. 50 by 100dp (100x200px) is under the cap and tall, keeping 200. 200 by 100dp
	 * (400x200px) gives 432*200/400 = 216. The multiplication comes before the integer division to
	 * keep precision.
	 */
	private int computeImageHeight(PictureVo vo) {
		int maxHeight = DensityUtils.dpToPx(this, IMAGE_MAX_SIZE_DP);
		int height = DensityUtils.dpToPx(this, vo.getHeight());
		int width = DensityUtils.dpToPx(this, vo.getWidth());
		if (maxHeight < height) {
			if (height > width) {
				return maxHeight;
			} else {
				return maxHeight * height / width;
			}
		} else {
			if (height > width) {
				return height;
			} else {
				return maxHeight * height / width;
			}
		}
	}

	/**
	 * Picks a preview layout from the message content type; a type that matches no branch returns
	 * null as the custom view.
	 */
	private View createContentView() {
		View contentView = null;
		if (messageVo.getContentType() == 1) {
			// text message

			contentView = LayoutInflater.from(this).inflate(R.layout.cc_personal_content_text, null);
			GifSpanTextView textView = (GifSpanTextView) contentView.findViewById(R.id.text_content);
			String content = messageVo.getContent();
			SpannableStringBuilder spStringBuilder = new SpannableStringBuilder(content);
			// Only non-empty text goes through EmoticonResourceUtils.buildSpannable; empty content
			// stays a plain builder.
			if (!TextUtils.isEmpty(content)) {
				spStringBuilder = EmoticonResourceUtils.Companion.buildSpannable(this, content, content.length(), false);
			}
			textView.setText(spStringBuilder);
		} else if (messageVo.getContentType() == 4 ||
				messageVo.getContentType() == 2) {
			contentView = LayoutInflater.from(this).inflate(R.layout.cc_personal_content_image, null);
			ImageView imageView = (ImageView) contentView.findViewById(R.id.image_content);
			Object uri = null;
			PictureVo vo = MessageBuilder.getPictureInfo(messageVo);
			if (vo != null) {
				// Resizes only when both dimensions are known, which also keeps a zero width away
				// from the division in computeImageHeight.
				if (vo.getHeight() > 0 && vo.getWidth() > 0) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
					params.height = computeImageHeight(vo);
				}
				uri = getPictureSource(vo);
			} else {
				// Without picture info, the raw content string itself is used as the image source;
				// both branches produce a String, so the cast below holds.
				uri = messageVo.getContent();
			}

			ImageLoaderHelper.getInstance().displayImage((String) uri, imageView, displayOptions);
		} else if (messageVo.getContentType() == 19) {
			contentView = LayoutInflater.from(this).inflate(R.layout.cc_personal_content_emotion, null);
			ImageView imageView = (ImageView) contentView.findViewById(R.id.image_content);

			Object viewObj = null;
			PictureVo vo = MessageBuilder.getPictureInfo(messageVo);

			if (vo != null) {
				viewObj = getPictureSource(vo);
			} else {
				viewObj = messageVo.getContent();
			}
			ImageViewExtKt2.displayImage(imageView, viewObj);
		} else if(messageVo.getContentType() == 18) {
			contentView = LayoutInflater.from(this).inflate(R.layout.cc_personal_content_image, null);
			ImageView imageView = (ImageView) contentView.findViewById(R.id.image_content);
			// A content object that is not a String falls back to an empty path.
			String path = (messageVo.getContentObject() instanceof String) ? (String) messageVo.getContentObject() : "";
			EmoticonImageLoader.Companion.displayImage(path, imageView, this, true);

		} else if (messageVo.getContentType() == 24) {
			contentView = LayoutInflater.from(this).inflate(R.layout.cc_personal_content_rich_text, null);
			ShareVo vo = MessageBuilder.getShareInfo(messageVo);
			TextView title = (TextView) contentView.findViewById(R.id.text_content);
			ImageView imageView = (ImageView) contentView.findViewById(R.id.image_content);
			title.setText(vo.getShareTitle());
			// An image URL that does not contain "http" is cleared on the ShareVo before it is
			// handed to displayRoundImage.
			if (!TextUtils.isEmpty(vo.getImageUrl()) && !vo.getImageUrl().contains("http")) {
				vo.setImageUrl("");
			}
			ImageViewExtKt2.displayRoundImage(imageView, vo.getImageUrl(), cornerRadius,
					R.drawable.cc_core_icon_loading, R.drawable.cc_core_share_default);
		}
		return contentView;
	}

	private String getCancelText() {
		return getResources().getString(R.string.cc_personal_cancel);
	}


	/**
	 * The counted label appears only in multiple mode with more than one target; e.g. 3 selected
	 * formats cc_personal_send_multiple with 3. A single selection, or single mode, uses the plain
	 * label.
	 */
	private String getSendButtonText() {
		if(isSingleMode()== false && selectedList.size()>1){
			return getResources().getString(R.string.cc_personal_send_multiple,selectedList.size());
		}else {
			return  getResources().getString(R.string.cc_personal_send_single);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_personal_activity_send);
		initViews();
	}

	/**
	 * finish() only schedules closing, so when messageVo is missing the view lookups and listener
	 * wiring below still run. SendFragment is attached last, with commitAllowingStateLoss.
	 */
	private void initViews() {
		cornerRadius = DensityUtils.dpToPx(this, 4);
		displayOptions = ImageLoaderHelper.getInstance().getDisplayOptions();
		if (getIntent().getExtras() != null){
			Bundle bundle = getIntent().getExtras().getBundle("transmit_bundle");

			if (bundle != null){
				messageVo = (MessageVo) bundle.getSerializable("transmit_message");
			}
		}
		if (messageVo == null) {
			Logger.error(TAG, "mMessageVo must be not null...");
			finish();
		}
		fragmentManager = getSupportFragmentManager();
		backText = (TextView) findViewById(R.id.text_back);
		multipleText = (TextView) findViewById(R.id.text_multiple);
		addContainer = (RelativeLayout) findViewById(R.id.rl_send_add_container);
		actionBar = (RelativeLayout) findViewById(R.id.action_bar);
		container = (RelativeLayout) findViewById(R.id.rl_container);
		searchHeader = (LinearLayout) findViewById(R.id.local_search_header_ll);
		headList = (HorizontalListView) findViewById(R.id.lv_head);
		addMemberButton = (Button) findViewById(R.id.btn_add_member);
		searchEdit = (EditText) findViewById(R.id.local_search_edit);
		searchContainer = (FrameLayout) findViewById(R.id.fl_search);
		searchClearText = (TextView) findViewById(R.id.local_search_clear_text);
		descriptionText = (TextView) findViewById(R.id.text_description);

		// The clear button stays hidden until the search watcher sees non-empty text.
		searchClearText.setVisibility(View.GONE);
		LinearLayout searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		TextView searchCancelText = (TextView) findViewById(R.id.local_search_cancel_text);
		TextView searchEditText = (TextView) findViewById(R.id.search_edit);
		
		backText.setOnClickListener(this);
		multipleText.setOnClickListener(this);
		searchClearText.setOnClickListener(this);
		addMemberButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		searchCancelText.setOnClickListener(this);
		searchEditText.setOnClickListener(this);
		headList.setOnItemClickListener(this);
		searchContainer.setOnTouchListener(this);
		setupLayoutTransitions();
		
		sendFragment = new SendFragment();
		fragmentManager.beginTransaction().replace(R.id.fl_recently, sendFragment).commitAllowingStateLoss();
	}

	/**
	 * The adapter is created only once and bound to selectedList. The done button starts disabled
	 * until refreshMultipleState sees a selection.
	 */
	private void enterMultipleMode() {
		if (selectedAdapter == null) {
			selectedAdapter = new SendAvatarAdapter(this, selectedList);
			headList.setAdapter(selectedAdapter);
		}
		descriptionText.setVisibility(View.VISIBLE);
		addMemberButton.setEnabled(false);
		addMemberButton.setText(R.string.cc_pubres_action_done);
	}

	/**
	 * syncSelectedList must run before notifyDataSetChanged so that the adapter redraws the new
	 * contents. For example, with 2 selected the button is enabled, shows the count 2, and the
	 * description is hidden. With none, the button reverts to the disabled done state.
	 */
	private void refreshMultipleState() {
		syncSelectedList();
		selectedAdapter.notifyDataSetChanged();
		int count = selectedList.size();
		if (count > 0) {
			addMemberButton.setEnabled(true);
			addMemberButton.setText(getResources().getString(R.string.cc_personal_multiple_finish,count));
			if (descriptionText.getVisibility() == View.VISIBLE) {
				descriptionText.setVisibility(View.GONE);
			}
		} else {
			addMemberButton.setEnabled(false);
			addMemberButton.setText(R.string.cc_pubres_action_done);
			descriptionText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the list from the map's values, keeping selection order.
	 */
	private void syncSelectedList() {
		selectedList.clear();
		selectedList.addAll(selectedTargets.values());
	}

	/**
	 * The appear and disappear animators run for zero duration, so children pop in and out while
	 * the sibling position changes animate over ANIMATION_DURATION. LayoutTransition supplies each
	 * child as the animator target, which is why the target is null. After a child disappears, the
	 * search container is shown again if the action bar is gone, that is, while in search mode.
	 */
	private void setupLayoutTransitions() {
		LayoutTransition transition = new LayoutTransition();
		container.setLayoutTransition(transition);


		// 渐显动画
		ObjectAnimator searchGlassAppearAnimation = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
		searchGlassAppearAnimation.setDuration(FLAG_ZERO);
		searchGlassAppearAnimation.setStartDelay(FLAG_ZERO);
		searchGlassAppearAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
			}
		});
		// 淡出动画
		ObjectAnimator searchGlassDisappearAnimation = ObjectAnimator.ofFloat(null, "alpha", 1f, 0f);
		searchGlassDisappearAnimation.setDuration(FLAG_ZERO);
		searchGlassDisappearAnimation.setStartDelay(FLAG_ZERO);
		searchGlassDisappearAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (actionBar.getVisibility() == View.GONE) {
					searchContainer.setVisibility(View.VISIBLE);
				}
			}
		});

		transition.setAnimator(LayoutTransition.DISAPPEARING, searchGlassDisappearAnimation);
		transition.setAnimator(LayoutTransition.APPEARING, searchGlassAppearAnimation);
		transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, ANIMATION_DURATION);
		transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, TRANSITION_START_DELAY);
		transition.setDuration(LayoutTransition.CHANGE_APPEARING, ANIMATION_DURATION);
		transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, FLAG_ZERO);
	}

	/**
	 * Called after searchEdit.requestFocus, since showSoftInput acts on the view that has focus.
	 */
	private void showSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEdit, FLAG_ZERO);
	}

	/**
	 * Skips the call when there is no window token.
	 */
	private void hideSoftKeyboard(IBinder binder) {

		if (binder != null){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(binder, 2);
		}
	}

	/**
	 * Reuses the tagged fragment if one exists; only a new one gets the EditText. It is replaced
	 * in and then hidden in a separate commit, so it is attached but invisible until text is
	 * typed.
	 */
	public void showSearch() {
		searchFragment = (SendSearchFragment) fragmentManager.findFragmentByTag(SEARCH_FRAGMENT_TAG);
		if (searchFragment == null) {
			searchFragment = new SendSearchFragment();
			searchFragment.setSearchEditText(searchEdit);
		}

		if(isSingleMode()) {
			searchFragment.setMultiSelect(false);
		} else {
			searchFragment.setMultiSelect(true);
		}

		fragmentManager.beginTransaction().replace(R.id.fl_search, searchFragment, SEARCH_FRAGMENT_TAG).commitAllowingStateLoss();
		fragmentManager.beginTransaction().hide(searchFragment).commitAllowingStateLoss();

		// Removes the previous watcher first so that repeated calls to showSearch do not stack
		// watchers.
		searchEdit.removeTextChangedListener(searchTextWatcher);
		searchEdit.addTextChangedListener(searchTextWatcher = new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the clear button and the fragment, and empty text hides
				// both. The text is passed to the fragment in either case.
				if (!TextUtils.isEmpty(s.toString())) {
					if (searchClearText.getVisibility() == View.GONE)
						searchClearText.setVisibility(View.VISIBLE);
					if (!searchFragment.isVisible())
						fragmentManager.beginTransaction().show(searchFragment).commitAllowingStateLoss();
				} else {
					if (searchClearText.getVisibility() == View.VISIBLE)
						searchClearText.setVisibility(View.GONE);
					if (searchFragment.isVisible())
						fragmentManager.beginTransaction().hide(searchFragment).commitAllowingStateLoss();
				}
				searchFragment.onSearchTextChanged(s);
			}

		});
		// A hidden action bar marks search mode; onKeyDown and the disappear animator both test
		// it.
		actionBar.setVisibility(View.GONE);
		searchHeader.setVisibility(View.VISIBLE);
		searchEdit.requestFocus();
		showSoftKeyboard();
	}

	/**
	 * Undoes showSearch. The fragment is removed, but the field keeps its reference for
	 * clearSelection and onItemClick. setText("") fires the watcher, which hides the clear button
	 * and passes the empty text on.
	 */
	public void hideSearch() {
		searchContainer.setVisibility(View.GONE);
		if (searchFragment != null) {
			searchFragment.clearSelection();
			fragmentManager.beginTransaction().remove(searchFragment).commitAllowingStateLoss();
		}
		searchEdit.clearFocus();
		searchEdit.setText("");
		hideSoftKeyboard(searchEdit.getWindowToken());
		actionBar.setVisibility(View.VISIBLE);
		searchHeader.setVisibility(View.GONE);
	}

	/**
	 * Resets the selection in both fragments and in both collections; the adapter is notified only
	 * if multiple mode has created it.
	 */
	private void clearSelection() {
		if (sendFragment != null) {
			sendFragment.clearSelection();
		}
		if (searchFragment != null) {
			searchFragment.clearSelection();
		}
		selectedTargets.clear();
		selectedList.clear();
		if (selectedAdapter != null) {
			selectedAdapter.notifyDataSetChanged();
		}
	}

	private boolean isSingleMode() {
		return "single".equals(sendMode);
	}
	
	/**
	 * When entering, enterMultipleMode runs before clearSelection so the adapter exists and gets
	 * notified. Both directions drop the current selection before switching.
	 */
	private void toggleMultipleMode() {
		if (isSingleMode()) {
			enterMultipleMode();
			clearSelection();
			sendMode = "multiple";
			multipleText.setText(R.string.cc_personal_multiple_cancel);
			addContainer.setVisibility(View.VISIBLE);
			sendFragment.setMultiSelect(true);
		} else {
			clearSelection();
			sendMode = "single";
			multipleText.setText(R.string.cc_personal_multiple);
			addContainer.setVisibility(View.GONE);
			sendFragment.setMultiSelect(false);
		}
	}
	
	/**
	 * An id that fails to parse leaves the value 0. Any id below 1 is rejected without a lookup.
	 * Otherwise the group must be found in the search repository with exactly this id.
	 */
	private boolean isGroupValid(SendVO vo) {
		long number = FLAG_ZERO;
		try {
			number = Long.valueOf(vo.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (number < 1) {
			return false;
		}
		GroupVo groupVo = ServiceLocator.getInstance().getSearchRepository().getGroup(number);
		return groupVo != null && groupVo.getGroupId() == number;
	}

	/**
	 * Users pass directly, while groups must pass isGroupValid. An existing conversation supplies
	 * the domain, subject id, last server message id and subSn = last subSn + 1, so a last subSn
	 * of 5 sends 6. Without a conversation, the domain comes from the type and the id is parsed,
	 * with ssId -1 and subSn 0.
	 */
	private void sendMessageTo(SendVO vo) {
		if (sendFragment != null && vo != null) {
			// check validation
			if (vo.getType() == TYPE_USER || (vo.getType() == TYPE_GROUP && isGroupValid(vo))) {
				ConversationVo conversation = sendFragment.getConversation(vo.getId());
				long subjectId = -1;
				int subjectDomain = -1;
				int subSn = 0;
				long ssId = -1;
				if (conversation != null) {
					subjectDomain = conversation.getSubjectDomain().getValue();
					subjectId = conversation.getSubjectId();
					if (conversation.getMessageVo() != null) {
						ssId = conversation.getMessageVo().getServerMsgId();
						subSn = conversation.getMessageVo().getSubSn() + 1;
					}
				} else {
					if (vo.getType() == TYPE_USER) {
						subjectDomain = MessageVo.DOMAIN.User.getValue();
					} else {
						subjectDomain = MessageVo.DOMAIN.Group.getValue();
					}
					try {
						subjectId = Long.valueOf(vo.getId());
					} catch (Exception e) {
						e.printStackTrace();
						subjectId = 0;
					}
				}
				// An unparsed id (0) or a domain below 1 is logged and not sent.
				if (subjectId < 1 || subjectDomain < 1) {
					Logger.error(TAG, "subjectId = " + subjectId + "; subjectDomain = " + subjectDomain);
					return;
				}
				ChatMessageSender.getInstance(this).sendMessage(messageVo, subjectDomain, subjectId, ssId, subSn);
				
				// The forward analytics event is sent only when the message's transmit type is 1.
				if (messageVo.getTransmitType() == 1) {
					BIReportBuilder.create().initEvent(this, "content_forward")
							.addParam("type", (vo.getType() == TYPE_USER) ? "user" : "group")
							.addParam("sendtoid", subjectId)
							.sendEvent();
				}
			}
		}
	}
	
	/**
	 * Sends to each selected target in selection order; each target is checked on its own in
	 * sendMessageTo.
	 */
	private void sendToAllSelected() {
		Collection<SendVO> vos = selectedTargets.values();
		for (SendVO vo: vos) {
			sendMessageTo(vo);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While in search mode, Back closes the search instead of the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && actionBar.getVisibility() == View.GONE) {
			hideSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.text_back) {
			finish();
			ActivityTransitions.exitToLeftAnim(this);
		} else if(v.getId() == R.id.text_multiple){
			toggleMultipleMode();
		}else if (v.getId() == R.id.local_search_clear_text) {
			searchEdit.setText("");
			searchEdit.requestFocus();
			showSoftKeyboard();
		} else if (v.getId() == R.id.search_edit || v.getId() == R.id.ll_search) {
			showSearch();
		} else if (v.getId() == R.id.local_search_cancel_text) {
			hideSearch();
		} else if (v.getId() == R.id.btn_add_member) {
			// The done button opens the same confirm dialog; in multiple mode it is enabled only
			// while something is selected.
			onMessageRetry();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch-down on the search container closes the search; returning true consumes every
		// event it receives.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			hideSearch();
			break;
		}
		return true;
	}

	@Override
	public void onMessageSend(String id, SendVO chat) {
		// A repeated id overwrites its entry rather than adding a second one.
		selectedTargets.put(id, chat);
		refreshMultipleState();
	}

	@Override
	public void onMessageError(String id) {
		// Unknown ids are ignored, so no refresh happens for them.
		if (checkMessage(id)) {
			selectedTargets.remove(id);
			refreshMultipleState();
		}
	}

	@Override
	public boolean checkMessage(String id) {
		return selectedTargets.containsKey(id);
	}

	@Override
	public int getDataCount() {
		return selectedTargets.size();
	}

	@Override
	public void addMessage(final SendVO chat) {
		// Single-mode path: the target is recorded first, because the dialog title and the
		// positive action read it.
		singleTarget = chat;
		SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder();
		builder.setContent(dialogTextProvider).setListener(confirmListener);
		builder.create(this).show();
	}
	

	@Override
	public void onMessageRetry() {
		SimpleDialog.SimpleDialogBuilder builder = new SimpleDialog.SimpleDialogBuilder();
		builder.setContent(dialogTextProvider).setListener(confirmListener);
		builder.create(this).show();
	}

	@Override
	public void onFailure(String id) {
		// Passes the send fragment's per-item state change on to it; SendFragment is created in
		// initViews, so it is set once the activity is set up.
		if (sendFragment != null) {
			sendFragment.onSendFailure(id);
		}
	}

	@Override
	public void onSuccess(String id) {
		if (sendFragment != null) {
			sendFragment.onSendSuccess(id);
		}
	}

	@Override
	public void onSearchCancel() {
		hideSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping an avatar deselects that target. onMessageError drops it from the map and
		// refreshes the list, onSuccess tells SendFragment, and the search fragment drops it too.
		// vo is read before that refresh.
		if (position >= 0 && position < selectedList.size()) {
			SendVO vo = selectedList.get(position);
			onMessageError(vo.getId());
			onSuccess(vo.getId());
			if (searchFragment != null) {
				searchFragment.removeBuddy(vo.getId());
			}
		}
	}

    /**
     * Calls setContentView on target with the given layout; the activity and joinPoint arguments
     * are not read.
     */
    public static void setContentViewBody(SendActivity activity, SendActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
