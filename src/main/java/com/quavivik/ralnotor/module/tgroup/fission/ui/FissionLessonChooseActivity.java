/*
 * Shows a paged list of charge groups and lets the user open an invitation card for one of them in
 * create, share or edit mode. initViews wires the views and adapter, then starts the first load;
 * loadGroups requests one page and loadCallback appends it to the groups list that the adapter
 * also reads, then advances offset and timeline for the next request. The load-more listener, the
 * footer retry and the refresh button each call loadGroups again. Edits returned from the card
 * screen replace the matching group in place, and a guide overlay is shown until a stored flag is
 * set by touching it.
 */
package com.quavivik.ralnotor.module.tgroup.fission.ui;

import org.aspectj.lang.JoinPoint;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.browser.CCBrowserSDK;
import com.quavivik.ralnotor.business.tgroup.fission.object.ChargeGroupListResVo;
import com.quavivik.ralnotor.model.business.group.ChargeGroupVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.ralnotor.widget.recyclerview.LoadMoreRecyclerView;
import com.quavivik.ralnotor.widget.recyclerview.listener.OnLoadMoreListener;
import com.quavivik.common.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.AccountLoginManager;
import app.core.CcAccountStore;
import app.core.ActivityTransitions;
import app.core.BiHammer;
import app.core.ChargeGroupAdapter;
import app.core.ConfigManager;
import app.core.Logger;
import app.core.NetworkUtils;
import app.core.ObserverWrappers;
import app.core.ResultCallback;
import app.core.ServiceLocator;
import app.core.ToastUtils;

public class FissionLessonChooseActivity extends AbstractActivity implements View.OnClickListener,
		ChargeGroupAdapter.ChargeGroupListener
{
	
	private ImageView backView;
	
	private TextView titleView;
	
	private ImageView helpView;
	
	/**
	 * Full-screen spinner, used only while the first page (offset 0) is loading.
	 */
	private ImageView loadingView;
	
	private AnimationDrawable loadingAnimation;
	
	private View emptyView;
	
	private View createButton;
	
	private View refreshView;
	
	private View refreshButton;
	
	private View guideView;
	
	private LoadMoreRecyclerView recyclerView;
	
	/**
	 * The adapter is built on this same list, so items are appended or replaced here and then
	 * announced to the adapter instead of being passed in again.
	 */
	private List<ChargeGroupVo> groups = new ArrayList<>();
	
	private ChargeGroupAdapter adapter;
	
	/**
	 * Start index of the next page; 0 means the first page, which alone drives the full-screen
	 * loading, empty and refresh states. It grows only on a successful response.
	 */
	private int offset = 0;
	
	/**
	 * Value taken from the previous response and sent back with the next request; it is 0 for the
	 * first request.
	 */
	private long timeline;
	
	private final int pageSize = 20;
	
	/**
	 * Inflated from footer_load_more and given to the adapter; updateFooter switches which of its
	 * children is visible.
	 */
	private View footerView;
	
	private ImageView footerLoadingBar;
	
	private View noMoreView;
	
	private View retryView;
	
	private AnimationDrawable footerAnimation;
	
	private PopupWindow popupWindow;
	
	/**
	 * All three card launches use this code, so results from create, share and edit are all
	 * handled by onActivityResult.
	 */
	private static final int REQUEST_CODE_EDIT_GROUP = 1;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fission_lesson_choose);
		// Passes the "tocard" key to BiHammer before the views are built.
		BiHammer.INSTANCE.init2(this, "tocard").flush();
		// Also starts the first page load.
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The card screen returns its group under "extra_fission_group"; without one nothing
		// changes.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_EDIT_GROUP){
				if(data.getSerializableExtra("extra_fission_group") != null){
					if(groups != null){
						ChargeGroupVo group = (ChargeGroupVo) data.getSerializableExtra("extra_fission_group");
						// Finds the first group with the same id, e.g. ids [5, 9, 12] and a
						// returned id 9 give index 1, so slot 1 is replaced and only that row is
						// redrawn; an id not in the list is ignored.
						int index = -1;
						for(int i = 0; i < groups.size(); i++){
							ChargeGroupVo chargeGroupVo = groups.get(i);
							if(chargeGroupVo != null && chargeGroupVo.getGroupId() == group.getGroupId()){
								index = i;
								break;
							}
						}
						if(index != -1){
							groups.set(index, group);
							adapter.notifyItemChanged(index);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.image_back:
				finish();
				// Runs the exit transition after finish() so the closing activity animates out.
				ActivityTransitions.exitAnim(this);
				break;
			case R.id.fissionHelp:{
				guideView.setVisibility(View.GONE);
				// An empty token is sent when logged out; the request is still made.
				String token = "";
				if(AccountLoginManager.getInstance().isLoggedIn()){
					token = CcAccountStore.getInstance().getAccessToken();
				}
				ServiceLocator.getInstance().getCourseListRepository().getShortLink(token, 1, new ResultCallback<String>()
				{
					@Override
					public void onSuccess(String response) {
						// Opens the returned link only when it is non-empty; a failed request does
						// nothing.
						if(!TextUtils.isEmpty(response)){
							BiHammer.INSTANCE.init2(FissionLessonChooseActivity.this, "tocard_unknown").flush();
							CCBrowserSDK.getInstance().startWebActivity(FissionLessonChooseActivity.this, "", response, false);
						}
					}
					
					@Override
					public void onFailure(Integer errorNo, String msg) {
					}
				});
				break;
			}
			case R.id.retry:{
				// offset only moves on success, so this re-requests the page that failed.
				updateFooter(LoadStatus.LOADING);
				recyclerView.setLoading(true);
				loadGroups();
				break;
			}
			case R.id.btn_refresh:{
				// Reached after a first-page failure; offset is still 0, so the response is
				// handled as a first page and restores the full-screen states.
				refreshView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
				loadingAnimation.start();
				recyclerView.setLoading(true);
				loadGroups();
				break;
			}
			case R.id.btn_create_charge_group:{
				// Nothing opens when the config value is empty.
				String url = ConfigManager.getInstance().getConfig("ct_config_create_charge_tip");
				if(!TextUtils.isEmpty(url)){
					CCBrowserSDK.getInstance().startWebActivity(this, "", url);
				}
				break;
			}
		}
	}
	
	@Override
	public void onItemClick(int position, ChargeGroupVo chargeGroupVo) {
		Logger.log("CC_FISSION", "onCreateFission: position = " + position + ", chargeGroupVo = " + chargeGroupVo);
		// Each card action needs a connection; a null group is ignored. Mode 0 is passed here, 2
		// for share and 1 for edit, and the reported position is 1-based.
		if(!NetworkUtils.isNetworkConnected(this)){
			ToastUtils.show(this, R.string.cc_pubres_load_net_error);
		}else{
			if(chargeGroupVo != null){
				FissionInvitationCardActivity.start(this, chargeGroupVo, 0, REQUEST_CODE_EDIT_GROUP);
				BiHammer.INSTANCE.init2(this, "tocard_selectgroup").addParam("groupname", chargeGroupVo.getName())
						.addParam("groupid", String.valueOf(chargeGroupVo.getGroupId()))
						.addParam("groupprice", String.valueOf(chargeGroupVo.getPrice()))
						.addParam("position", String.valueOf(position + 1)).addParam("action", "create")
						.flush();
			}
		}
	}
	
	@Override
	public void onShare(int position, ChargeGroupVo chargeGroupVo) {
		Logger.log("CC_FISSION", "onShareFission: position = " + position + ", chargeGroupVo = " + chargeGroupVo);
		if(!NetworkUtils.isNetworkConnected(this)){
			ToastUtils.show(this, R.string.cc_pubres_load_net_error);
		}else{
			if(chargeGroupVo != null){
				// Same flow as onItemClick, with mode 2 and action "share".
				FissionInvitationCardActivity.start(this, chargeGroupVo, 2, REQUEST_CODE_EDIT_GROUP);
				
				BiHammer.INSTANCE.init2(this, "tocard_selectgroup").addParam("groupname", chargeGroupVo.getName())
						.addParam("groupid", String.valueOf(chargeGroupVo.getGroupId()))
						.addParam("groupprice", String.valueOf(chargeGroupVo.getPrice()))
						.addParam("position", String.valueOf(position + 1)).addParam("action", "share")
						.flush();
			}
		}
	}
	
	
	@Override
	public void onEdit(int position, ChargeGroupVo chargeGroupVo) {
		Logger.log("CC_FISSION", "onEditFission: position = " + position + ", chargeGroupVo = " + chargeGroupVo);
		if(!NetworkUtils.isNetworkConnected(this)){
			ToastUtils.show(this, R.string.cc_pubres_load_net_error);
		}else{
			if(chargeGroupVo != null){
				// Same flow as onItemClick, with mode 1 and action "edit".
				FissionInvitationCardActivity.start(this, chargeGroupVo, 1, REQUEST_CODE_EDIT_GROUP);
				
				BiHammer.INSTANCE.init2(this, "tocard_selectgroup").addParam("groupname", chargeGroupVo.getName())
						.addParam("groupid", String.valueOf(chargeGroupVo.getGroupId()))
						.addParam("groupprice", String.valueOf(chargeGroupVo.getPrice()))
						.addParam("position", String.valueOf(position + 1)).addParam("action", "edit")
						.flush();
			}
		}
	}
	
	private void initViews() {
		backView = (ImageView) findViewById(R.id.image_back);
		titleView = (TextView) findViewById(R.id.actionbar_title);
		helpView = (ImageView) findViewById(R.id.fissionHelp);
		backView.setVisibility(View.VISIBLE);
		titleView.setText(getString(R.string.activity_title_fisson_choose));
		backView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		loadingView = (ImageView) findViewById(R.id.loading_view);
		emptyView = findViewById(R.id.empty_view);
		refreshView = findViewById(R.id.refresh_view);
		refreshButton = findViewById(R.id.btn_refresh);
		createButton = findViewById(R.id.btn_create_charge_group);
		createButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ChargeGroupAdapter(groups);
		adapter.setListener(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The footer is built and given to the adapter before setAdapter so the list is bound with
		// it in place.
		footerView = inflater.inflate(R.layout.footer_load_more, null);
		footerLoadingBar = (ImageView) footerView.findViewById(R.id.loading_bar);
		noMoreView = footerView.findViewById(R.id.no_more);
		retryView = footerView.findViewById(R.id.retry);
		footerAnimation = (AnimationDrawable) footerLoadingBar.getDrawable();
		retryView.setOnClickListener(this);
		// The footer shows its no-more state until the first response sets the real state.
		updateFooter(LoadStatus.NO_MORE);
		footerView.setLayoutParams(params);
		adapter.setFooterView(footerView);
		recyclerView.setAdapter(adapter);
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener()
		{
			@Override
			public void onLoadMore() {
				// Shows the footer spinner and marks the list loading; loadCallback clears the
				// loading mark on success and on failure.
				updateFooter(LoadStatus.LOADING);
				recyclerView.setLoading(true);
				loadGroups();
			}
		});
		guideView = findViewById(R.id.fissionGuideView);
		// The guide overlay is shown only until the user touches it once
		final boolean showed = PreferenceHelper.getInstance(getApplicationContext()).getBoolean("fission_help", false);
		if(!showed){
			guideView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					guideView.setVisibility(View.GONE);
					PreferenceHelper.getInstance(getApplicationContext()).putBoolean("fission_help", true);
					// Returning false leaves the touch unconsumed, so it still reaches whatever
					// handles it next.
					return false;
				}
			});
		}
		guideView.setVisibility(showed ? View.GONE : View.VISIBLE);
		// First load: the full-screen spinner runs until loadCallback stops it.
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		loadingAnimation.start();
		recyclerView.setLoading(true);
		loadGroups();
	}
	
	private void loadGroups() {
		String token = "";
		if(AccountLoginManager.getInstance().isLoggedIn()){
			token = CcAccountStore.getInstance().getAccessToken();
		}
		// The "charge" type, the current offset, the page size and the last timeline select the
		// page; the result is wrapped by ObserverWrappers.adaptResultListener before reaching
		// loadCallback.
		ServiceLocator.getInstance().getFavoriteRepository().searchChargeGroupList(token, offset, pageSize, timeline, "charge", ObserverWrappers.adaptResultListener(loadCallback));
	}
	
	/**
	 * One callback serves every page request, so it reads offset to tell the first page from later
	 * ones.
	 */
	private ResultCallback<ChargeGroupListResVo> loadCallback = new ResultCallback<ChargeGroupListResVo>()
	{
		
		@Override
		public void onSuccess(ChargeGroupListResVo chargeGroupListResVo) {
			onLoadSuccess(chargeGroupListResVo);
		}
		
		public void onLoadSuccess(@Nullable ChargeGroupListResVo chargeGroupListResVo) {
			// Stays false when the response is null, which ends paging.
			boolean hasMore = false;
			if(offset == 0){
				loadingView.setVisibility(View.GONE);
				loadingAnimation.stop();
			}
			if(chargeGroupListResVo != null){
				List<ChargeGroupVo> items = chargeGroupListResVo.getItems();
				if(items != null && items.size() > 0){
					groups.addAll(items);
					if(offset == 0){
						if(offset == 0){
							emptyView.setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
						}
						// First page: the list was empty, so the new rows start at position 0.
						adapter.notifyItemRangeInserted(0, items.size());
					}else{
						// Insert the new items after the existing ones, before the footer
						int position = groups.size() - items.size();
						if(position < 0){
							// Clamps the start position so it is never negative.
							position = 0;
						}
						// E.g. 20 groups held and 20 more received gives size 40 and position 20,
						// so rows 20 to 39 are inserted.
						adapter.notifyItemRangeInserted(position, items.size());
					}
				}else if(offset == 0){
					emptyView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
					recyclerView.setVisibility(View.GONE);
				}
				// Advances by the full page size whatever the item count, e.g. offset 0 becomes
				// 20, then 40.
				offset += pageSize;
				// Kept for the next request, together with the new offset.
				timeline = chargeGroupListResVo.getTimeline();
				hasMore = chargeGroupListResVo.isNextPage();
			}else if(offset == 0){
				emptyView.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
			recyclerView.setLoading(false);
			recyclerView.setHasMore(hasMore);
			// While more pages exist the footer keeps its spinner, ready for the next load-more;
			// otherwise it shows no-more.
			updateFooter(hasMore ? LoadStatus.LOADING : LoadStatus.NO_MORE);
		}
		
		@Override
		public void onFailure(Integer errorNo, String msg) {
			// offset and timeline are not changed, so a retry asks for the same page.
			recyclerView.setLoading(false);
			if(offset == 0){
				loadingView.setVisibility(View.GONE);
				loadingAnimation.stop();
				emptyView.setVisibility(View.GONE);
				recyclerView.setVisibility(View.GONE);
				// A first-page failure shows the full-screen refresh view; later failures show the
				// retry control in the footer instead.
				refreshView.setVisibility(View.VISIBLE);
			}else{
				updateFooter(LoadStatus.RETRY);
			}
		}
	};
	
	private void updateFooter(LoadStatus loadStatus) {
		// Makes exactly one footer child visible and runs the footer animation only for LOADING.
		if(loadStatus == LoadStatus.LOADING){
			footerLoadingBar.setVisibility(View.VISIBLE);
			footerAnimation.start();
			noMoreView.setVisibility(View.GONE);
			retryView.setVisibility(View.GONE);
		}else if(loadStatus == LoadStatus.RETRY){
			footerLoadingBar.setVisibility(View.GONE);
			footerAnimation.stop();
			noMoreView.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
		}else if(loadStatus == LoadStatus.NO_MORE){
			footerLoadingBar.setVisibility(View.GONE);
			footerAnimation.stop();
			noMoreView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Footer states used by updateFooter.
	 */
	enum LoadStatus
	{
		NO_MORE,
		RETRY,
		LOADING
	}
	

    /**
     * Calls the given activity's onCreate with the same bundle; joinPoint is not read.
     */
    public static void onCreateAspect(FissionLessonChooseActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /**
     * Calls setContentView on target, not on activity.
     */
    public static void setContentViewAspect(FissionLessonChooseActivity activity, FissionLessonChooseActivity target, int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
