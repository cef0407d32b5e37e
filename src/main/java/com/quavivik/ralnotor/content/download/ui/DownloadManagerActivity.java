/*
 * Screen for managing downloads: a title bar with a back button and an edit toggle, a
 * DownloadContentFragment in the middle, and a bottom bar showing storage use. start() passes the
 * initial tab under TAB_KEY, and onCreate forwards it into the fragment's argument bundle. The
 * storage bar is filled only after the storage and phone-state permissions are granted; denial
 * finishes the screen. Edit state lives here in the editing flag and is pushed to the fragment on
 * each change.
 */
package com.quavivik.ralnotor.content.download.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivik.ralnotor.common.model.SDInfo;
import com.quavivik.ralnotor.content.R;
import com.quavivik.ralnotor.uikit.AbstractActivity;
import com.quavivik.permissiondispatcher.PermissionItem;

import app.core.AccountLoginManager;
import app.core.PermissionCallback;
import app.core.FileSizeFormatter;
import app.core.NetworkUtils;
import app.core.Logger;
import app.core.AppStoragePaths;
import app.core.ActivityTransitions;
import app.core.PermissionListener;
import app.core.PermissionDispatcher;

public class DownloadManagerActivity  extends AbstractActivity implements View.OnClickListener {
	/**
	 * The same key is used for the intent extra and for the fragment's argument bundle.
	 */
	public static final String TAB_KEY = "key_tab";

	TextView titleView;

	LayoutInflater inflater;

	/**
	 * 底部的进度条
	 */
	ProgressBar spaceProgress;
	/**
	 * 底部的进度条的文字
	 */
	TextView spaceSizeText;

	final String className = DownloadManagerActivity.class.getName();

	private boolean editing = false;
	private TextView editButton;

	private DownloadContentFragment contentFragment;

	private int initialTab = 0;

	/**
	 * The enter animation is applied only when the context is an Activity.
	 */
	public static void start(Context context, int tab) {
		Intent intent = new Intent(context, DownloadManagerActivity.class);
		intent.putExtra(TAB_KEY, tab);
		context.startActivity(intent);

		if (context instanceof Activity) {
			ActivityTransitions.enterFromLeftAnim((Activity) context);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();

        setContentView(R.layout.cc_content_common_content);
        // A missing extra gives tab 0; the fragment clamps out-of-range values.
        initialTab = getIntent().getIntExtra(TAB_KEY, 0);
        initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		ImageButton backButton = (ImageButton) this.findViewById(R.id.back);
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					ActivityTransitions.exitToLeftAnim(DownloadManagerActivity.this);
				}
			});
		}

		titleView = (TextView) this.findViewById(R.id.title);
		titleView.setText(R.string.cc_content_title_my_download);


		// The click listener is set on the right-hand container rather than on the button, which
		// is why onClick compares against R.id.right.
		editButton = (TextView)inflater.inflate(R.layout.cc_content_download_top_right,null);
		LinearLayout topRigthLayout = (LinearLayout)super.findViewById(R.id.right);
		topRigthLayout.addView(editButton);
		topRigthLayout.setOnClickListener(this);
		editButton.setText(R.string.cc_content_download_topright_edit);
		editing = false;
		
		contentFragment = new DownloadContentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(TAB_KEY, initialTab);
		contentFragment.setArguments(bundle);
		// commitAllowingStateLoss lets the transaction go through even after state has been saved,
		// at the cost that it may not survive a state restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, contentFragment).commitAllowingStateLoss();

		LinearLayout bottomLayout = (LinearLayout) super.findViewById(R.id.bottom);
		View bottomView = inflater.inflate(R.layout.cc_content_download_bottom, null);
		bottomLayout.addView(bottomView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		spaceProgress = (ProgressBar) bottomView.findViewById(R.id.download_space);
		spaceSizeText = (TextView) bottomView.findViewById(R.id.download_spacesize);

		// The permission request runs on every creation, and the space bar is first filled only
		// from its granted callback.
		requestSdCardPermission();
	}

	@Override
	public void onClick(View v) {

		// Each click flips editing, swaps the button label and passes the new state to the
		// fragment, which locks the tabs while editing.
		if (v.getId() == R.id.right) {
			if(editing){//完成
				editing = false;
				editButton.setText(R.string.cc_content_download_topright_edit);

				contentFragment.setEditMode(editing);
			}else{
				editing = true;
				editButton.setText(R.string.cc_content_download_topright_cannel);

				contentFragment.setEditMode(editing);
			}
		}
	}

	public void updateTabCount( int tab, int count) {
		contentFragment.updateTabCount(tab, count);
	}

	public void updateSpaceInfo() {
		// 检查网络状态
		NetworkUtils.isNetworkAvailable(DownloadManagerActivity.this);

		// Storage is selected per logged-in user through AppStoragePaths.selectSdInfo.
		SDInfo sdInfo = AppStoragePaths.selectSdInfo(DownloadManagerActivity.this, AccountLoginManager.getInstance().getUserId());
		long availableSize = sdInfo.getFreeSize();
		long totalSize = sdInfo.getTotalSize();

		// A total of 0 shows a full bar instead of dividing by zero.
		if (totalSize == 0) {
			spaceProgress.setProgress(100);
		} else {
			// The multiplication by 100 happens in long before the division, e.g. total 64 and
			// free 16 give 48 * 100 / 64 = 75.
			spaceProgress.setProgress((int)(((totalSize - availableSize) * 100) / totalSize));
		}
		spaceProgress.setMax(100);

		// The text shows used space and total space, each formatted by FileSizeFormatter.
		spaceSizeText.setText(getString(R.string.cc_content_download_manager_spacesize,
				FileSizeFormatter.formatFileSize(totalSize - availableSize), FileSizeFormatter.formatFileSize(totalSize)));
	}

	public void requestSdCardPermission(){
		requestPermission(new PermissionCallback() {

			@Override
			public void permissionGranted() {
				updateSpaceInfo();
			}

			@Override
			public void permissionDenied() {
				finish();
			}
		});
	}

	private void requestPermission(final PermissionCallback callback){
		Logger.d("requestPermissionOfSDCard", "requestPermission");
		// All three permissions are requested together, with texts for the settings prompt and the
		// denial dialog configured below.
		PermissionItem permissionItem = new PermissionItem(
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		permissionItem.settingText(getString(R.string.cc_core_permission_setting_text))
		.needGotoSetting(true)
		.deniedMessage(getString(R.string.cc_core_permission_download_deny_message))
		.deniedButton(getString(R.string.cc_core_permission_cancel));
		// The dispatcher's result is only logged and relayed to the given callback.
		PermissionDispatcher.with(DownloadManagerActivity.this)
		.request(permissionItem, new PermissionListener() {
			@Override
			public void permissionGranted() {
				Logger.d("requestPermissionOfSDCard", "permissionGranted");
				callback.permissionGranted();
			}

			@Override
			public void permissionDenied() {
				Logger.d("requestPermissionOfSDCard", "permissionDenied");
				callback.permissionDenied();
			}
		});
	}

	/**
	 * Unlike onClick, this forces the non-editing state whatever the current state is.
	 */
	public void resetEditMode() {
		editing = false;
		editButton.setText(R.string.cc_content_download_topright_edit);
		contentFragment.setEditMode(editing);
	}

}
