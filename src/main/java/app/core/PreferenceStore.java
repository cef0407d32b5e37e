/*
 * Wraps the default SharedPreferences behind one lazily built singleton and exposes typed get/set
 * pairs, each building a key from a fixed prefix plus ids and reading or writing a single entry.
 * setContext must run before the first read or write, because getPreferences builds the
 * preferences object from that context once and caches it, and later setContext calls do not
 * change the cached object. Most writes call commit(), which writes to disk before returning;
 * markFirstVoiceDone uses apply(). Several methods scan every stored entry by key prefix to list,
 * clear or move related records, such as URL mappings and the JustDownload records held under user
 * id 0 until assignJustDownloadUser rekeys them.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferenceStore {
	private SharedPreferences preferences = null;

	private Context context;

	/**
	 * A zero-length array that serves only as the monitor guarding lazy creation of preferences in
	 * getPreferences.
	 */
	private static byte[] lock = new byte[0];

	private static PreferenceStore instance;

	/**
	 * The unsynchronized null test skips locking once the instance exists; the second test inside
	 * the lock stops two threads that both saw null from each building an instance.
	 */
	public static PreferenceStore getInstance() {
		if (instance == null) {
			synchronized (PreferenceStore.class) {
				if (null == instance) {
					instance = new PreferenceStore();
				}
			}
		}
		return instance;
	}

	private PreferenceStore() {
	}

	/**
	 * Only matters before the first getPreferences call: once preferences is cached, the stored
	 * context is no longer read.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Builds the default preferences from context on first use and returns the same object
	 * afterwards; every accessor below goes through here.
	 */
	private SharedPreferences getPreferences() {
		synchronized (lock) {
			if (preferences == null) {
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
			}
			return preferences;
		}
	}

	/**
	 * Returns every stored key with its value, which the prefix scans below filter by key text.
	 */
	private Map<String, ?> getAllEntries() {
		return getPreferences().getAll();
	}

	/**
	 * Removes one key and commits at once; the prefix scans call it once per matching key, so each
	 * removal is its own write.
	 */
	private void removePreference(String key) {
		getPreferences().edit().remove(key).commit();
	}

	/**
	 * 第一次启动语音应用
	 *
	 * @return
	 */
	public boolean isFirstVoice() {
		return getPreferences().getBoolean("first_voice", true);
	}

	/**
	 * 第一次启动语音应用标记 do done
	 *
	 */
	public void markFirstVoiceDone() {
		// apply() updates the in-memory values at once and writes to disk in the background,
		// unlike the commit() used by the other setters.
		getPreferences().edit().putBoolean("first_voice", false).apply();
	}

	/**
	 * Collects the values, not the keys, of every entry whose key begins with url_mapping_, in
	 * whatever order the map yields; the String cast holds for entries written by putUrlMapping.
	 */
	public List<String> getUrlMappings() {
		List<String> list = new ArrayList<String>();
		Iterator it = getAllEntries().entrySet().iterator();
		while (it.hasNext()) {
			HashMap.Entry entry = (HashMap.Entry) it.next();
			Object keyObj = entry.getKey();
			if (keyObj != null) {
				String key = keyObj.toString();
				if (!TextUtils.isEmpty(key) && key.startsWith("url_mapping_")) {
					list.add((String) entry.getValue());
				}
			}
		}
		return list;
	}

	public void putUrlMapping(String key, String value) {
		// The prefix puts the caller's key into the url_mapping_ group, e.g. key home becomes
		// url_mapping_home, so getUrlMappings and clearUrlMappings find it.
		String keyV = "url_mapping_" + key;
		getPreferences().edit().putString(keyV, value).commit();
	}

	/**
	 * Removes every url_mapping_ entry and leaves all other keys alone; getUrlMappings then
	 * returns an empty list.
	 */
	public void clearUrlMappings() {
		Iterator it = getAllEntries().entrySet().iterator();
		while (it.hasNext()) {
			HashMap.Entry entry = (HashMap.Entry) it.next();
			Object keyObj = entry.getKey();
			if (keyObj != null) {
				String key = keyObj.toString();
				if (!TextUtils.isEmpty(key) && key.startsWith("url_mapping_")) {
					removePreference(key);
				}
			}
		}
	}

	public void setTgroupVideo(boolean on) {
		getPreferences().edit().putBoolean("tgroup_video", on).commit();
	}

	public boolean isTgroupVideo() {
		return getPreferences().getBoolean("tgroup_video", false);
	}

	public void setTgroupDesktop(boolean on) {
		getPreferences().edit().putBoolean("tgroup_desktop", on).commit();
	}

	public boolean isTgroupDesktop() {
		return getPreferences().getBoolean("tgroup_desktop", false);
	}

	public int getTgroupFlowSave() {
		return getPreferences().getInt("tgroup_flow_save", 0);
	}

	public void setTgroupFlowSave(int save) {
		// Only 0, 1 or 2 are stored; any other value returns without writing, so the previous
		// setting stays (0 if none was saved).
		if (save > 2 || save < 0) {
			return;
		}

		getPreferences().edit().putInt("tgroup_flow_save", save).commit();
	}
	
	

	// 服务器时间偏移量
	public long getLocaltimeOffset() {
		return getPreferences().getLong("localtime_offset", 0);
	}

	// 获取服务器当前时间
	public long getCurrentLocalTime() {
		// Adds the saved offset to the device clock, e.g. offset 5000 and clock 1,000,000 give
		// 1,005,000; with no offset saved this is the plain device time.
		return getLocaltimeOffset() + System.currentTimeMillis();
	}

	public void setLocaltimeOffset(long offset) {
		getPreferences().edit().putLong("localtime_offset", offset).commit();
	}

	public long getRefreshTime() {
		// With nothing saved the default is the current time, so an unset refresh time reads as
		// now rather than 0.
		return getPreferences().getLong("refresh_time_key", System.currentTimeMillis());
	}
	
	public void setRefreshTime(long time) {
		getPreferences().edit().putLong("refresh_time_key", time).commit();
	}
	
	public long getStudyhallRefreshTime() {
		// As in getRefreshTime, an unset value reads as the current time.
		return getPreferences().getLong("studyhall_refresh_time_key", System.currentTimeMillis());
	}
	
	public void setStudyhallRefreshTime(long time) {
		getPreferences().edit().putLong("studyhall_refresh_time_key", time).commit();
	}

	public boolean isSettingSound() {
		return getPreferences().getBoolean("setting_sound", true);
	}
	
	public void setSettingSound(boolean on) {
		getPreferences().edit().putBoolean("setting_sound", on).commit();
	}
	
	public boolean isHeadsetModeOn(int mode) {
	    // One entry per mode, e.g. mode 3 reads setting_headset_mode_3; setHeadsetMode builds the
	    // same key.
	    String headsetKey = "setting_headset_mode_" + String.valueOf(mode);
	    return getPreferences().getBoolean(headsetKey, false);
	}
	
	public void setHeadsetMode(int mode, boolean on) {
	    String headsetKey = "setting_headset_mode_" + String.valueOf(mode);
        getPreferences().edit().putBoolean(headsetKey, on).commit();
    }

	public boolean isSettingShake() {
		return getPreferences().getBoolean("setting_shake", true);
	}
	
	public void setSettingShake(boolean on) {
		getPreferences().edit().putBoolean("setting_shake", on).commit();
	}
	
	public boolean isLookbackEnabled(long groupId) {
		String key = "setting_lookback_" + String.valueOf(groupId);
		return getPreferences().getBoolean(key, true);
	}
	
	public void setLookbackEnabled(long groupId, boolean on) {
		String key = "setting_lookback_" + String.valueOf(groupId);
		getPreferences().edit().putBoolean(key, on).commit();
	}

	/**
	 * As with isLookbackEnabled, a group with nothing saved reads true.
	 */
	public boolean isDownloadWifiOnly(long groupId) {
		String key = "setting_download_wifi_" + String.valueOf(groupId);
		return getPreferences().getBoolean(key, true);
	}
	
	public void setDownloadWifiOnly(long groupId, boolean on) {
		String key = "setting_download_wifi_" + String.valueOf(groupId);
		getPreferences().edit().putBoolean(key, on).commit();
	}
	
	public int getRoadSet() {
		return getPreferences().getInt("road_set_key", 0);
	}

	public void setRoadSet(int roadset) {
		getPreferences().edit().putInt("road_set_key", roadset).commit();
	}
	/**
	 * 完整观看录课
	 *
	 * @param classId
	 * @return
	 */

	public boolean isDownloadCompletely(long classId) {
		// A class id with nothing saved reads true; setDownloadCompletely writes the same key.
		String key = "setting_download_completely_" + String.valueOf(classId);
		return getPreferences().getBoolean(key, true);
	}

	public void setDownloadCompletely(long classId, boolean on) {
		String key = "setting_download_completely_" + String.valueOf(classId);
		getPreferences().edit().putBoolean(key, on).commit();
	}

	public int getSelectGroupSet(long groupId) {
		String key = "select_group_set_key_" + String.valueOf(groupId);
		return getPreferences().getInt(key, 0);
	}

	public void setSelectGroupSet(long groupId, int selectGroupSet) {
		String key = "select_group_set_key_" + String.valueOf(groupId);
		getPreferences().edit().putInt(key, selectGroupSet).commit();
	}
	public int getLocationSet(long groupId) {
		String key = "location_set_key_" + String.valueOf(groupId);
		return getPreferences().getInt(key, 0);
	}
	public void setLocationSet(long groupId, int locationSet) {
		String key = "location_set_key_" + String.valueOf(groupId);
		getPreferences().edit().putInt(key, locationSet).commit();
	}

	public int getPushFlag() {
		// Defaults to 1000. A stored value of 1050 or more is reset to 1000 and saved before
		// returning, so 1049 comes back as is while 1050 comes back as 1000.
		int pushFlag = getPreferences().getInt("push_flag_key", 1000);
		if (pushFlag >= 1050) {
			setPushFlag(1000);
			pushFlag = 1000;
		}
		return pushFlag;
	}

	public void setPushFlag(int pushFlag) {
		getPreferences().edit().putInt("push_flag_key", pushFlag).commit();
	}

	public long getRefreshRoomTime() {
		return getPreferences().getLong("refresh_room_time_key", 0);
	}
	
	public void setRefreshRoomTime(long time) {
		getPreferences().edit().putLong("refresh_room_time_key", time).commit();
	}

	public long getRefreshLiveTime() {
		return getPreferences().getLong("refresh_live_time_key", 0);
	}

	public void setRefreshLiveTime(long time) {
		getPreferences().edit().putLong("refresh_live_time_key", time).commit();
	}
	
	public long getRemarkVersion(String groupId) {
		// String concatenation turns a null groupId into the key remark_version_null, so null
		// still maps to one entry.
		String key = "remark_version_" + groupId;
		return getPreferences().getLong(key, 0);
	}

	public void setRemarkVersion(String groupId, long version) {
		String key = "remark_version_" + groupId;
		getPreferences().edit().putLong(key, version).commit();
	}
	/**
	 * 记录某个录课播放的时间
	 * @param eventId
	 * @param audioId
	 * @param milliseconds 单位：毫秒
	 */
	public void setPlayProgress(long eventId, long audioId, long milliseconds){
		// Key is playprogress_<eventId>_<audioId>, e.g. event 12 and audio 7 give
		// playprogress_12_7; getPlayProgress and clearPlayProgress must build it the same way.
		String key = "playprogress_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		getPreferences().edit().putLong(key, milliseconds).commit();
	}

	/**
	 * 获取某个录课播放进度
	 * @param eventId
	 * @param audioId
	 * @return long 单位：毫秒
	 */
	public long getPlayProgress(long eventId, long audioId){
		String key = "playprogress_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		// 0 when nothing is saved or after clearPlayProgress removes the key.
		return getPreferences().getLong(key, 0);
	}

	/**
	 * 记录某个录课是否播放完成
	 *
	 * @param eventId
	 * @param audioId
	 */
	public void setPlayFinished(long eventId, long audioId, boolean isPlayFinished) {
		String key = "playFinished_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		getPreferences().edit().putBoolean(key, isPlayFinished).commit();
	}

	/**
	 * 获取某个录课是否播放完成
	 *
	 * @param eventId
	 * @param audioId
	 * @return
	 */
	public boolean isPlayFinished(long eventId, long audioId) {
		String key = "playFinished_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		return getPreferences().getBoolean(key, false);
	}

	public void setBatchPlayProgress(long eventId, long audioId, long milliseconds) {
		// A prefix separate from playprogress_, so batch and single progress for the same event
		// and audio never overwrite each other.
		String key = "batch_play_progress_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		getPreferences().edit().putLong(key, milliseconds).commit();
	}

	public long getBatchPlayProgress(long eventId, long audioId) {
		String key = "batch_play_progress_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		return getPreferences().getLong(key, 0);
	}

	public void clearPlayProgress(long eventId, long audioId) {
		String key = "playprogress_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		removePreference(key);
	}

	public void clearBatchPlayProgress(long eventId, long audioId) {
		String key = "batch_play_progress_" + String.valueOf(eventId) + "_" + String.valueOf(audioId);
		removePreference(key);
	}

	/**
	 * 是否是只下载过录课(eventId=0)和下载录课中带eventId的
	 * @param userId
	 * @param isDownload true代表只下载了(eventId=0 and userId) ，false代表清除没看了
	 */

	public void setJustDownload(long userId, long eventId, boolean isDownload) {
		// Key is JustDownload_<userId>_<eventId>. Marking writes true; unmarking removes the key
		// for a nonzero user but keeps an explicit false for user 0. Both read false in
		// isJustDownloaded, yet a kept false entry still matches the prefix scans in
		// assignJustDownloadUser and hasAnyJustDownload.
		String key = "JustDownload_" + String.valueOf(userId) + "_" + String.valueOf(eventId);
		if (isDownload) {
			getPreferences().edit().putBoolean(key, true).commit();
		} else {
			if (userId != 0) {
				removePreference(key);
			} else {
				getPreferences().edit().putBoolean(key, false).commit();
			}
		}
	}

	/**
	 * Moves every record saved under user 0 to userId, e.g. JustDownload_0_55 becomes
	 * JustDownload_<userId>_55; the old key is removed and the new one is written as true whatever
	 * the old entry held.
	 */
	public void assignJustDownloadUser(long userId) {
		Iterator it = getAllEntries().entrySet().iterator();

		while (it.hasNext()) {
			String joinKey = "JustDownload_" + 0 + "_";
			HashMap.Entry entry = (HashMap.Entry) it.next();
			if (entry != null) {
				Object keyObj = entry.getKey();
				if (keyObj != null) {
					String key = keyObj.toString();
					if (!TextUtils.isEmpty(key) && key.startsWith(joinKey)) {
						// Since the key starts with JustDownload_0_, the first _0_ is the one
						// after JustDownload, and the limit of 2 keeps the rest whole:
						// JustDownload_0_55 splits into JustDownload and 55.
						String[] split = key.split("_0_", 2);
						String newFormatKey = split[0] + "_" + userId + "_" + split[1];
						removePreference(key);
						getPreferences().edit().putBoolean(newFormatKey, true).commit();
					}
				}
			}
		}
	}


	public void setBatchPlay(long groupId, long position, long userId) {
		// Holds the position passed in, per group and user; reads 0 when unset or after
		// clearBatchPlay.
		String key = "batchPlay_" + String.valueOf(groupId) + "_" + String.valueOf(userId);
		getPreferences().edit().putLong(key, position).commit();
	}

	public long getBatchPlay(long groupId, long userId) {
		String key = "batchPlay_" + String.valueOf(groupId) + "_" + String.valueOf(userId);
		return getPreferences().getLong(key, 0);
	}

	public void clearBatchPlay(long groupId, long userId) {
		String key = "batchPlay_" + String.valueOf(groupId) + "_" + String.valueOf(userId);
		removePreference(key);
	}



	public boolean isJustDownloaded(long userId, long oldUserId) {
		// Uses the setJustDownload key layout with the second argument in the event slot.
		String key = "JustDownload_" + String.valueOf(userId) + "_" + String.valueOf(oldUserId);
		return getPreferences().getBoolean(key, false);
	}

	/**
	 * 判断是否有下载过这个录课的任何录课内容，而不是只是下载进度
	 *
	 * @param userId
	 * @return
	 */
	public boolean hasAnyJustDownload(long userId) {
		// Returns true at the first true entry under this user's prefix; if none is true, repeats
		// the scan over user-0 entries, so records not yet moved by assignJustDownloadUser still
		// count.
		boolean downloaded = false;
		// The trailing underscore keeps user 1 from matching keys of user 12.
		String joinKey = "JustDownload_" + String.valueOf(userId) + "_";
		Iterator it = getAllEntries().entrySet().iterator();
		while (it.hasNext()) {
			HashMap.Entry entry = (HashMap.Entry) it.next();
			Object keyObj = entry.getKey();
			if (keyObj != null) {
				String key = keyObj.toString();
				if (!TextUtils.isEmpty(key) && key.startsWith(joinKey)) {
					// The unboxing cast holds because setJustDownload and assignJustDownloadUser
					// store only booleans under this prefix.
					downloaded = (boolean) entry.getValue();
					if (downloaded) {
						break;
					}
				}
			}
		}

		//再查找以userId为0保存的记录
		if (!downloaded) {
			Iterator it1 = getAllEntries().entrySet().iterator();
			while (it1.hasNext()) {
				String joinKey1 = "JustDownload_" + 0 + "_";
				HashMap.Entry entry = (HashMap.Entry) it1.next();
				if (entry != null) {
					Object keyObj = entry.getKey();
					if (keyObj != null) {
						String key = keyObj.toString();
						if (!TextUtils.isEmpty(key) && key.startsWith(joinKey1)) {
							downloaded = (boolean) entry.getValue();
							if (downloaded) {
								break;
							}
						}
					}
				}
			}
		}

		return downloaded;
	}



	public boolean isClickLookBack(long eventId) {
		String key = "isClickLookBack_" + String.valueOf(eventId);
		return getPreferences().getBoolean(key, false);
	}

	public void setClickLookBack(long eventId, boolean isClick) {
		String key = "isClickLookBack_" + String.valueOf(eventId);
		// Same pattern as setJustDownload: false removes the key for a nonzero event id but keeps
		// an explicit false for id 0.
		if (isClick) {
			getPreferences().edit().putBoolean(key, true).commit();
		} else {
			if (eventId != 0) {
				removePreference(key);
			} else {
				getPreferences().edit().putBoolean(key, false).commit();
			}
		}
	}

	//当前用户是否已经加入过此圈子
	public boolean isStudyCircle(long eventId) {
		String key = "StudyCircle_" + String.valueOf(eventId);
		return getPreferences().getBoolean(key, false);
	}

	public void setStudyCircle(long eventId, boolean isJoin) {
		String key = "StudyCircle_" + String.valueOf(eventId);
		getPreferences().edit().putBoolean(key, isJoin).commit();
	}

	/**新增粉丝
	 * @param eventId
	 * @return
	 */
	public boolean isNewFans(long eventId) {
		String key = "NewFans_" + String.valueOf(eventId);
		return getPreferences().getBoolean(key, false);
	}

	public void setNewFans(long eventId, boolean isHasNewFans) {
		String key = "NewFans_" + String.valueOf(eventId);
		getPreferences().edit().putBoolean(key, isHasNewFans).commit();
	}

	public int getLastFansCount(long eventId) {
		String key = "LastFansCount_" + String.valueOf(eventId);
		return getPreferences().getInt(key, 0);
	}

	public void setLastFansCount(long eventId, int FansCount) {
		String key = "LastFansCount_" + String.valueOf(eventId);
		getPreferences().edit().putInt(key, FansCount).commit();
	}

	//我的订阅
	public boolean isMySubscribe(long eventId) {
		String key = "MySubscribe_" + String.valueOf(eventId);
		return getPreferences().getBoolean(key, false);
	}

	public void setMySubscribe(long eventId, boolean isJoin) {
		String key = "MySubscribe_" + String.valueOf(eventId);
		getPreferences().edit().putBoolean(key, isJoin).commit();
	}

	public int getCourseReview(long userId, int usingEventId){
		// Joins user and event ids, e.g. user 8 and event 3 give course_review_8_3.
		String key = "course_review_" + userId + "_" + usingEventId;
		return getPreferences().getInt(key, 0);
	}
	
	public void setCourseReview(long userId, int usingEventId, int count) {
		String key = "course_review_" + userId + "_" + usingEventId;
		getPreferences().edit().putInt(key, count).commit();
	}
	public long getHeadUrlTime() {
		long headUrlTime = getPreferences().getLong("head_url_time", 0);
		// Refreshes to now and saves it when unset (0) or more than 30 minutes old (30*60*1000 =
		// 1,800,000 ms); a time stored 10 minutes ago comes back unchanged, so the value changes
		// at most once per 30 minutes.
		if (headUrlTime == 0 || System.currentTimeMillis() - headUrlTime > 30 * 60 * 1000) {
			headUrlTime = System.currentTimeMillis();
			setHeadUrlTime(headUrlTime);
		}
		return headUrlTime;
	}

	public void setHeadUrlTime(long time) {
		getPreferences().edit().putLong("head_url_time", time).commit();
	}

	//进群是否允许跳转到连播页
	public boolean isAllowAccessIntro() {
		return getPreferences().getBoolean("allow_access_intro", false);
	}

	public void setAllowAccessIntro(boolean value) {
		getPreferences().edit().putBoolean("allow_access_intro", value).commit();
	}

	public boolean isFirstUse(String key) {
		// A null key maps to "0", so null and "0" share one entry; the key is appended without a
		// separator, e.g. is_first_usehome, and an unset entry reads true.
		if (key == null) {
			key = "0";
		}
		return getPreferences().getBoolean("is_first_use" + key , true);
	}

	public void setFirstUse(String key, boolean value) {
		if (key == null) {
			key = "0";
		}
		getPreferences().edit().putBoolean("is_first_use" + key, value).commit();
	}
	//是否创建过小组
	public boolean hasCreatedGroup() {
		return getPreferences().getBoolean("have_create_group", false);
	}

	public void setCreatedGroup(boolean value){
		getPreferences().edit().putBoolean("have_create_group", value).commit();
	}

	//是否点击过发现页创建栏
	public boolean hasClickedPlus() {
		return getPreferences().getBoolean("have_click_plus", false);
	}

	public void setClickedPlus(boolean value){
		getPreferences().edit().putBoolean("have_click_plus", value).commit();
	}

	public void setEventEndTime(int eventId, long endTime) {
		// Removes then writes, as two separate commits. The int id here and the long id in
		// getEventEndTime give the same key for the same number, since String.valueOf prints the
		// same digits.
		clearEventEndTime(eventId);
		String key = "eventEndTime" + String.valueOf(eventId);
		getPreferences().edit().putLong(key,endTime).commit();
	}

	public long getEventEndTime(long eventId){
		String key = "eventEndTime" + String.valueOf(eventId);
		return getPreferences().getLong(key,0);
	}

	public void clearEventEndTime(int eventId) {
		String key = "eventEndTime" + String.valueOf(eventId);
		removePreference(key);
	}

	/**
	 * 读取当前用户userid
	 * @param value 默认值
	 * @return
	 */
    public String getUserId(String value) {
        // Returns the caller's default when no id is saved.
        return getPreferences().getString("userid", value);
    }

    /**
     * 设置当前用户userid
     * @param userId
     */
    public void setUserId(String userId) {
        // A null id is ignored, so this cannot clear a saved id.
        if (null != userId) {
          getPreferences().edit().putString("userid", userId).commit();
        }
    }

    public void setGroupBoardInfo(String groupBoardInfo) {
		getPreferences().edit().putString("group_board_info", groupBoardInfo).commit();
	}

	public String getGroupBoardInfo() {
		return getPreferences().getString("group_board_info", "");
	}

	public void setFirstCreateFissionLesson(boolean firstCreateFissionState) {
		// Same key text as PrefKeys3.FIRST_CREATE_FISSION_LESSON_KEY; isFirstCreateFissionLesson
		// reads true while it is unset.
		getPreferences().edit().putBoolean("is_first_create_fission_lesson", firstCreateFissionState).commit();
	}

	public boolean isFirstCreateFissionLesson() {
		return getPreferences().getBoolean("is_first_create_fission_lesson", true);
	}

	public void setHasEvaluatedAboveFourStar(boolean hasEvaluateAboveFourStar) {
		getPreferences().edit().putBoolean("SP_HAS_EVALUATE_PROGRAM_ABOVE_FOUR_STAR", hasEvaluateAboveFourStar).commit();
	}

	public boolean hasEvaluatedAboveFourStar() {
		return getPreferences().getBoolean("SP_HAS_EVALUATE_PROGRAM_ABOVE_FOUR_STAR", false);
	}

	public void setGuideEvaluateTime(long guideTime) {
		getPreferences().edit().putLong("SP_GUIDE_EVALUATE_TIME", guideTime).commit();
	}

	public long getGuideEvaluateTime() {
		return getPreferences().getLong("SP_GUIDE_EVALUATE_TIME", 0);
	}
	/**
	 邀请码
	 @param invitationCode
     */
	public void setInvitationCode(String invitationCode){
		getPreferences().edit().putString("SP_INVITATION_CODE", invitationCode).commit();
	}

	/**
	 邀请码
	 @return,默认值返回""
     */
	public String getInvitationCode(){
		return getPreferences().getString("SP_INVITATION_CODE","");
	}
}
