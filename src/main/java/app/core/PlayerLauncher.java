/*
 * Starts the player for one lesson item or a list of them through a single shared launcher. The
 * fluent setters store landscape and wrapperType for later launches. playList checks its arguments
 * and then runs a task. In the background, the task parses the selected offline item's lesson info
 * and checks permission and media. In the foreground, it either registers the items with
 * PlayerBusiness and starts a wrapper activity carrying the callback and configs as extras, or
 * passes the error code to the callback. The other methods are thin accessors over PlayerBusiness,
 * PlayerController and CourseUrlBuilder.
 */
package app.core;

import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.ocs.OCSPlayerCallback;
import com.quavivik.ocs.OCSPlayerUIConfig;
import com.quavivik.ocs.constant.HostType;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.quavivik.ocs.player.entity.OCSItemEntity;
import com.quavivik.ocs.player.entity.OCSUserPlayDataDto;
import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperActivity;
import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperLandActivity;
import com.quavivik.ocs.player.wrapper.OCSPlayerWrapperPortActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerConfig;
import com.quavivik.trunk.TrunkFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放器启动类
 * 
 */
public class PlayerLauncher {

	/** 媒体素材不存在 */
	public static final int ERROR_MEDIA_MISSING = -2;

	public static final int ERROR_NO_PERMISSION = -4;

	/**
	 * Picks the land or port wrapper and is sent as the KEY_LANDSCAPE extra; it stays set across
	 * launches because the launcher is shared.
	 */
	private boolean landscape;

	/**
	 * Static and shared. Every playList overwrites it in the background step with the current item's
	 * play data.
	 */
	public static OCSUserPlayDataDto userPlayData;

	/**
	 * Starts at 0 and is sent as the KEY_WRAPPER_TYPE extra. setPrimaryWrapper(true) gives 1,
	 * setSecondaryWrapper(true) gives 2, and false on either gives -1.
	 */
	private int wrapperType;

	private static PlayerLauncher instance;

	/**
	 * Creates the instance inside a block locked on the class the first time it is needed; the
	 * setters return it for chaining.
	 */
	public static PlayerLauncher getInstance() {
		if (null == instance) {
			synchronized (PlayerLauncher.class) {
				if (null == instance) {
					instance = new PlayerLauncher();
				}
			}
		}
		return instance;
	}

	private PlayerLauncher() {
	}

	public PlayerLauncher setLandscape(boolean isLandscape) {
		landscape = isLandscape;
		return instance;
	}

	public PlayerLauncher setPrimaryWrapper(boolean used) {
		wrapperType = used ? 1 : -1;
		return instance;
	}

	public PlayerLauncher setSecondaryWrapper(boolean used) {
		// Both wrapper setters write the same field, so setPrimaryWrapper(true) followed by
		// setSecondaryWrapper(false) leaves -1.
		wrapperType = used ? 2 : -1;
		return instance;
	}

	public PlayerLauncher setWrapperType(int wt) {
		wrapperType = wt;
		return instance;
	}

	/**
	 * Returns 0 only when the permission check gives 0 and index.hjmp3 exists; any nonzero
	 * permission code is returned unchanged. For example, permission 0 with no index file gives
	 * ERROR_MEDIA_MISSING, -2.
	 */
	public int checkPlayable(String userId, String userToken, long lessonId, String resourcePath) {
		int permission = TrunkFileUtils.checkPermission(OCSPlayerManager.getInstance().getApplication(),
				lessonId, userId, userToken);
		if (permission == 0) {
			File res = new File(resourcePath);
			// A path that names a file is replaced by FileUtils3.getDirectoryPath's result, and
			// the index is looked up there.
			if (res.isFile()) {
				resourcePath = FileUtils3.getDirectoryPath(resourcePath);
			}
			File index = new File(resourcePath, "index.hjmp3");
			if (!index.exists()) {
				return ERROR_MEDIA_MISSING;
			}
		} else {
			return permission;
		}
		return 0;
	}

	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback) {
		play(ocsItem, callback, null);
	}

	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback, OCSPlayerUIConfig uiConfig) {
		play(ocsItem, callback, uiConfig, null, null);
	}

	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback, OCSPlayerUIConfig uiConfig,
			OCSPlayerConfig config) {
		play(ocsItem, callback, uiConfig, config, null);
	}

	public void play(OCSItemEntity ocsItem, OCSPlayerCallback callback, OCSPlayerUIConfig uiConfig,
			OCSPlayerConfig config, Class<? extends OCSPlayerWrapperActivity> wrapperClass) {
		// A single item is wrapped in a one-element list and played at position 0; a null item
		// throws at once.
		if (ocsItem != null) {
			List<OCSItemEntity> list = new ArrayList<OCSItemEntity>(1);
			list.add(ocsItem);
			playList(list, 0, callback, uiConfig, config, wrapperClass);
		} else {
			throw new NullPointerException("ocsItem can not be null!!!");
		}
	}

	public void playList(final List<OCSItemEntity> ocsItems, final int curOCSItemPos, final OCSPlayerCallback callback) {
		playList(ocsItems, curOCSItemPos, callback, null);
	}

	public void playList(final List<OCSItemEntity> ocsItems, final int curOCSItemPos, final OCSPlayerCallback callback,
			final OCSPlayerUIConfig uiConfig) {
		playList(ocsItems, curOCSItemPos, callback, uiConfig, null, null);
	}

	public void playList(final List<OCSItemEntity> ocsItems, final int curOCSItemPos, final OCSPlayerCallback callback,
			final OCSPlayerUIConfig uiConfig, final OCSPlayerConfig config,
			final Class<? extends OCSPlayerWrapperActivity> customWrapper) {
		if (ocsItems == null || ocsItems.size() == 0) {
			throw new NullPointerException("ocsItems can't be null or empty!!!");
		}
		// Example: with a list of size 2, position 2 throws, while positions 0 and 1 go on.
		if (ocsItems.size() <= curOCSItemPos) {
			throw new IndexOutOfBoundsException("ocsItems's size is " + ocsItems.size() + ",but curOCSItemPos is "
					+ curOCSItemPos);
		}

		// The task is built with a null param; prepareLesson's Integer result is handed to
		// launchPlayer.
		TaskScheduler.runLegacyTask(new TaskScheduler.LegacyTask(null) {

			@Override
			protected Object onDoInBackground(Object param) {
				return prepareLesson(param);
			}

			@Override
			protected void onPostExecuteForeground(Object result) {
				launchPlayer((Integer) result);
			}

			// Runs in the background. Only the list entry at curOCSItemPos is parsed and checked.
			protected Integer prepareLesson(Object param) {
				OCSItemEntity ocsItem = ocsItems.get(curOCSItemPos);
				userPlayData = ocsItem.mUserPlayData;
				int errorCode = 0;
				// Only offline items whose mVersion is not "5" are parsed and checked; other items
				// return 0 and leave PlayerBusiness's lesson info as it was.
				if (!ocsItem.mIsOnline && !"5".equals(ocsItem.mVersion)) {
					// The lesson info is stored before the permission check, so it is set even
					// when the check then fails.
					LessonInfo lessonInfo = DocumentParser.parseLessonInfo(ocsItem.mMediaPath, "index.xml");
					PlayerBusiness.getInstance().setLessonInfo(lessonInfo);

					errorCode = checkPlayable(ocsItem.mUserID, ocsItem.mUserToken, ocsItem.mLessonID, ocsItem.mMediaPath);
				}
				return errorCode;
			}

			protected void launchPlayer(Integer result) {
				OCSItemEntity ocsItem = ocsItems.get(curOCSItemPos);
				if (result == 0) {
					// The index and the full list are given to PlayerBusiness before the activity
					// starts.
					PlayerBusiness.getInstance().setItemIndex(curOCSItemPos);
					PlayerBusiness.getInstance().setItems(ocsItems);
					Intent intent = null;
					LessonInfo lessonInfo = PlayerBusiness.getInstance().getLessonInfo();
					// However this evaluates, only a non-null customWrapper leads to a class other
					// than the land or port wrapper; without one, both branches choose by
					// landscape.
					if (lessonInfo != null && (lessonInfo == null
							|| lessonInfo.getLessonXmlVersion() != XmlVersion.FIFTH) || customWrapper != null) {

						if (customWrapper == null) {
							if (landscape) {
								intent = new Intent(OCSPlayerManager.getInstance().getContext(),
										OCSPlayerWrapperLandActivity.class);
							} else {
								intent = new Intent(OCSPlayerManager.getInstance().getContext(),
										OCSPlayerWrapperPortActivity.class);
							}

						} else {
							intent = new Intent(OCSPlayerManager.getInstance().getContext(), customWrapper);
						}
					} else {
						if (landscape) {
							intent = new Intent(OCSPlayerManager.getInstance().getContext(),
									OCSPlayerWrapperLandActivity.class);
						} else {
							intent = new Intent(OCSPlayerManager.getInstance().getContext(),
									OCSPlayerWrapperPortActivity.class);
						}
					}
					// A null uiConfig or config from the shorter overloads is put into the intent
					// as is.
					intent.putExtra(EventConstants.KEY_CALLBACK, callback);
					intent.putExtra(EventConstants.KEY_CONFIG_CALLBACK, uiConfig);
					intent.putExtra(EventConstants.KEY_PLAYER_CONFIG, config);
					intent.putExtra(IntentExtraKeys.KEY_LANDSCAPE, landscape);
					intent.putExtra(IntentExtraKeys.KEY_WRAPPER_TYPE, wrapperType);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					OCSPlayerManager.getInstance().getContext().startActivity(intent);
				} else {
					// The current item and the code go to the callback with an empty message. With a
					// null callback the failure goes unreported.
					if (callback != null) {
						callback.onError(ocsItem, result, "");
					}
				}
			}
		});
	}

	/** The play data stored for the user's lesson (under PlayerBusiness's key for the pair), or null. */
	public OCSUserPlayDataDto loadUserPlayData(String userId, long lessonId) {
		// Prefix, userId and lessonId are joined with no separator; userId "u1" and lessonId 23
		// give a key ending in "u123". Empty stored text yields null.
		String json = SettingsStore.getString("com.quavivik.ocs.userplaydata" + userId + lessonId, "");
		return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, OCSUserPlayDataDto.class);
	}

	public OCSUserPlayDataDto getUserPlayData() {
		// Reads through PlayerBusiness, not from the static userPlayData field.
		return PlayerBusiness.getInstance().loadUserPlayData();
	}

	public boolean isPlayerReady() {
		return PlayerController.getInstance().isPrepared();
	}

	public boolean setUserPlayData(OCSUserPlayDataDto dto) {
		boolean ret = false;
		// Any Exception from saving is swallowed and reported as false.
		try {
			PlayerBusiness.getInstance().saveUserPlayData(dto);
			ret = true;
		} catch (Exception e) {

		}

		return ret;
	}

	public int getCurrentIndex() {
		return PlayerBusiness.getInstance().getPageIndex();
	}

	public int getPageCount() {
		return PlayerBusiness.getInstance().getPageCount();
	}

	public String getMediaUrl() {
		return CourseUrlBuilder.getHostByType(HostType.MEDIA);
	}
}
