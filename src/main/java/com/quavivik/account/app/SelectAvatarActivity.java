/*
 * Lets the user pick an avatar either from a camera capture or from a gallery pick, then hands the
 * resulting file path and the user id to CropImageActivity. Each path first asks
 * PermissionDispatcher for permissions and, once they are granted, launches an external activity
 * for a result under its own request code, which onActivityResult then branches on. The camera
 * output Uri and file path are kept in fields that are saved in onSaveInstanceState and restored
 * in onCreate, so a recreated instance can still match the camera result to its file. Callers can
 * skip the choice with startTo, which makes the first onCreate launch one path at once.
 */
package com.quavivik.account.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.quavivik.account.R;
import com.quavivik.account.utils.CropImageUtil;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.io.File;
import java.util.HashMap;

import app.core.AppConfig6;
import app.core.FileUriUtils;
import app.core.PermissionDispatcher;
import app.core.PermissionListener;
import app.core.StatisticsManager;
import app.core.ToastUtil;

/**
 * <p>
 * A dialog-like activity which will pop up some items letting user select:
 *   1. choose a photo with the camera
 *   2. choose a photo from the phone gallery or some other app
 */

public class SelectAvatarActivity extends Activity {

	/**
	 * Extra key for the user id; read in onCreate and passed unchanged to CropImageActivity.
	 */
	public static final String USER_ID_KEY = "user_id_key";
	/**
	 * Request codes that let onActivityResult tell the camera result from the gallery result.
	 */
	public final static int REQUEST_CODE_TAKE_PHOTO = 1101;
	public final static int REQUEST_CODE_PHOTO_PICKED_WITH_DATA = 1102;
	/**
	 * Output target given to the camera intent; onActivityResult treats it being non-null as proof
	 * that the capture was set up.
	 */
	private Uri mTempAvatarUri;
	/**
	 * Absolute path of the camera output file; this path, not the Uri, is what the crop screen
	 * receives.
	 */
	private String imagePath;
	private static final String TEMP_URI_KEY = "temp_avatar_uri";
	private static final String IMAGE_PATH_KEY = "image_path";

	/**
	 * Values for the TO_KEY extra; any other value, including the default -1, leaves the dialog
	 * open until a click.
	 */
	public static final int GALLERY = 101;
	public static final int TAKE_PHOTO = 102;
	public static final String TO_KEY = "to_where";

	private String uid = null;

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.choose_from_gallery) {
				chooseFromGallery();
			} else if (id == R.id.take_photo) {
				takePhoto();
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hj_account_widget_dialog_choose_photo);

		TextView takePhotoWidget = (TextView) findViewById(R.id.take_photo);
		TextView chooseFromGalleryWidget = (TextView) findViewById(R.id.choose_from_gallery);

		chooseFromGalleryWidget.setOnClickListener(myOnClickListener);
		takePhotoWidget.setOnClickListener(myOnClickListener);

		Intent intent = getIntent();
		uid = intent.getStringExtra(USER_ID_KEY);
		// Auto-launch happens only on first creation; after recreation to is forced to -1 so the
		// external app is not started a second time.
		int to = savedInstanceState == null ? intent.getIntExtra(TO_KEY, -1) : -1;
		if (savedInstanceState != null) {
			// Restores the camera state written by onSaveInstanceState, so a result arriving after
			// recreation still finds its file.
			mTempAvatarUri = savedInstanceState.getParcelable(TEMP_URI_KEY);
			imagePath = savedInstanceState.getString(IMAGE_PATH_KEY);
		}
		switch (to) {
			case GALLERY:
				chooseFromGallery();
				break;
			case TAKE_PHOTO:
				takePhoto();
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable(TEMP_URI_KEY, mTempAvatarUri);
		outState.putString(IMAGE_PATH_KEY, imagePath);
	}

	/**
	 * Starts with no extras, so uid stays null and to is -1, which shows the two choices.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, SelectAvatarActivity.class);
		context.startActivity(intent);
	}

	/**
	 * position should be GALLERY or TAKE_PHOTO for the chosen path to start immediately.
	 */
	public static void startTo(Context context, int position, String uid) {
		Intent intent = new Intent(context, SelectAvatarActivity.class);
		intent.putExtra(TO_KEY, position);
		intent.putExtra(USER_ID_KEY, uid);
		context.startActivity(intent);
	}

	/**
	 * 从图库中获取头像文件
	 */
	private void chooseFromGallery() {
		// The gallery path requests only storage permission; if it is denied, a toast is shown and
		// the dialog stays open.
		PermissionDispatcher.with(SelectAvatarActivity.this).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE), new PermissionListener() {
			@Override
			public void permissionGranted() {
				try {
					// If building or starting the intent throws (for example when no app can
					// handle it), the user gets a toast and the activity closes.
					Intent intent = CropImageUtil.getChooseFromGalleryIntent();
					startActivityForResult(intent, REQUEST_CODE_PHOTO_PICKED_WITH_DATA);
				} catch (Exception e) {
					ToastUtil.showToast(SelectAvatarActivity.this, SelectAvatarActivity.this.getString(R.string.pic_no_gallery_app));
					finish();
				}
			}

			@Override
			public void permissionDenied() {
				ToastUtil.showToast(SelectAvatarActivity.this, R.string.no_permission);
			}
		});
	}

	/**
	 * 调用系统拍照
	 */
	private void takePhoto() {
		// The camera path needs both storage and camera permissions.
		PermissionDispatcher.with(SelectAvatarActivity.this).request(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), new PermissionListener() {
			@Override
			public void permissionGranted() {
				takePhotoAfterPermission();
			}

			@Override
			public void permissionDenied() {
				ToastUtil.showToast(SelectAvatarActivity.this, R.string.no_permission);
			}
		});
	}

	private void takePhotoAfterPermission(){
		File imageFile = CropImageUtil.createImageFile();
		// If no file can be created, or no Uri is obtained, nothing is launched and the dialog
		// stays open.
		if (imageFile != null) {
			imagePath = imageFile.getAbsolutePath();

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
				mTempAvatarUri = Uri.fromFile(imageFile);
			else
				mTempAvatarUri = FileUriUtils.getFileUri(AppConfig6.getInstance().getContext(), imagePath);

			if (mTempAvatarUri != null) {
				Intent takePictureIntent = CropImageUtil.getTakePhotoIntent(mTempAvatarUri);
				// Checks that some app can handle the capture intent before starting it; otherwise
				// the user gets a toast and the activity closes.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);
				} else {
					ToastUtil.showToast(SelectAvatarActivity.this, getString(R.string.pic_no_camera));
					finish();
				}
			}
		}
	}

	/**
	 * 照片框架页面返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Any result other than OK is logged as a cancel with channel "camera" or "album", and the
		// activity closes.
		if (resultCode != RESULT_OK) {
			if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
				biUpload("signup_upload_avatar_cancel", "camera");
			} else if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
				biUpload("signup_upload_avatar_cancel", "album");
			}
			finish();
			return;
		}
		if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
			// finish only schedules closing, so the crop screen below still starts and this dialog
			// leaves the back stack.
			finish();
			if (mTempAvatarUri != null) {
				CropImageActivity.start(SelectAvatarActivity.this, imagePath, uid);
			} else {
				ToastUtil.showToast(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
			}
		}
		if (requestCode == REQUEST_CODE_PHOTO_PICKED_WITH_DATA) {
			finish();
			// The picked item arrives as a Uri in getData and is turned into a path by
			// getRealFilePath, which may yield null.
			if (result != null && result.getData() != null) {
				CropImageActivity.start(SelectAvatarActivity.this, getRealFilePath(this, result.getData()), uid);
			} else {
				ToastUtil.showToast(SelectAvatarActivity.this, getResources().getString(R.string.can_not_find_crop_image_app));
			}
		}
	}

	public String getRealFilePath(final Context context, final Uri uri){
		if ( null == uri ) return null;
		final String scheme = uri.getScheme();
		String data = null;
		if ( scheme == null )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_FILE.equals( scheme ) )
			data = uri.getPath();
		else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ){
			Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.ImageColumns.DATA }, null, null, null );
			if ( null != cursor ){
				if ( cursor.moveToFirst() ){
					int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA );
					if ( index > -1 )
						data = cursor.getString( index );
				}
				// Closes the cursor whether or not a row or the column was found.
				cursor.close();
			}
		}
		return data;
	}

	/**
	 * Sends an event named key with a single attribute "channel" set to value, tagged with this
	 * class's name.
	 */
	public void biUpload(String key, String value) {
		HashMap<String, String> map = new HashMap<>();
		map.put("channel", value);
		StatisticsManager.getInstance().onEvent(getClass().getName(), key, map);
	}
}
