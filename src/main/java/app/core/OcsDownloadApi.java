/*
 * Singleton facade over OCSDownloadManager for download records. Each query method builds a
 * QueryOptions from grouped conditions joined by and, always filtering on user_id, and forwards
 * the manager's error code and records to the caller's matcher. The lesson query also takes a
 * string id, which it parses first. The two update methods pass ids straight to the manager.
 */
package app.core;

import com.quavivik.ocs.download.OCSDownloadInfo;

public class OcsDownloadApi {

	/**
	 * Zero-length array used only as the monitor while creating the instance.
	 */
	private static byte lock[] = new byte[0];
	private static volatile OcsDownloadApi instance = null;

	private OcsDownloadApi() {}

	/**
	 * The volatile field lets the unlocked check see a fully built instance, and the second check
	 * inside the lock stops two threads from both creating one.
	 */
	public static OcsDownloadApi getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new OcsDownloadApi();
				}
				return instance;
			}
		} else {
			return instance;
		}
	}

	//查询某一个课程下面的记录
	public void queryLessonDownloads(int uid, long lessonId, final Observable2.Matcher2<OCSDownloadInfo> callback) {
		final QueryOptions query = new QueryOptions();
		final GroupedQueryBuilder groupCondition = new GroupedQueryBuilder();
		// One group per condition, joined by and, so a record must match both uid and lessonId.
		groupCondition
				.appendGroup(new QueryBuilder().whereInt("user_id", Conditions
						.equal(), uid))
				.and()
				.appendGroup(new QueryBuilder().whereLong("lesson_id", Conditions
						.equal(), lessonId));
		query.fromBuilder(groupCondition);
		OCSDownloadManager.getInstance().queryDownloadInfos(query,
				new Observable2.Matcher2<OCSDownloadInfo>() {
					@Override
					public boolean match(int errorCode, OCSDownloadInfo[] OcsDownloadInfos) {
						callback.match(errorCode, OcsDownloadInfos);
						// Returns true whatever the caller's matcher returns; the class and
						// not-305 queries pass the caller's result through instead.
						return true;
					}
				});
	}


	/** The lesson's records under its id as the content's courseware names it; none for an id that is not a number. */
	public void queryLessonDownloads(long uid, String lessonId, final Observable2.Matcher2<OCSDownloadInfo> callback) {
		long id;
		try {
			// E.g. "42" queries lesson 42; "abc" or null makes the caller's matcher get error code
			// 0 and an empty array, and no query runs.
			id = Long.parseLong(lessonId);
		} catch (NumberFormatException e) {
			callback.match(0, new OCSDownloadInfo[0]);
			return;
		}
		// uid is narrowed to int to reuse the int overload.
		queryLessonDownloads((int) uid, id, callback);
	}

	//查询某一个课程下面某个具体班级的记录
	public void queryClassLessonDownloads(int uid, long classId, long lessonId, final Observable2.Matcher2<OCSDownloadInfo> callback) {
		final QueryOptions query = new QueryOptions();
		final GroupedQueryBuilder groupCondition = new GroupedQueryBuilder();
		// Same as the lesson query plus a class_id condition; all three must match.
		groupCondition
				.appendGroup(new QueryBuilder().whereInt("user_id", Conditions
						.equal(), uid))
				.and()
				.appendGroup(new QueryBuilder().whereLong("lesson_id", Conditions
						.equal(), lessonId))
				.and()
				.appendGroup(new QueryBuilder().whereLong("class_id", Conditions
						.equal(), classId));
		query.fromBuilder(groupCondition);

		OCSDownloadManager.getInstance().queryDownloadInfos(query,
				new Observable2.Matcher2<OCSDownloadInfo>() {
					@Override
					public boolean match(int errorCode, OCSDownloadInfo[] OcsDownloadInfos) {
						callback.match(errorCode, OcsDownloadInfos);
						return true;
					}
				});
	}

	//查询所有正在下载的数据
	public void queryFinishedDownloads(int uid, final Observable2.Matcher2<OCSDownloadInfo> callback) {
		final QueryOptions query = new QueryOptions();
		final GroupedQueryBuilder groupCondition = new GroupedQueryBuilder();
		groupCondition
				.appendGroup(new QueryBuilder().whereInt("user_id", Conditions
						.equal(), uid))
				.and()
				.appendGroup(new QueryBuilder().whereInt("download_status", Conditions
						.notEqual(), 305));
		query.fromBuilder(groupCondition);

		OCSDownloadManager.getInstance().queryDownloadInfos(query,
				new Observable2.Matcher2<OCSDownloadInfo>() {
					@Override
					public boolean match(int errorCode, OCSDownloadInfo[] OcsDownloadInfos) {
						return callback.match(errorCode, OcsDownloadInfos);
					}
				});
	}

	//查询某一个班级下面的记录
	public void queryClassDownloads(int uid, long classId, final Observable2.Matcher2<OCSDownloadInfo>
			callback) {
		final QueryOptions query = new QueryOptions();
		final GroupedQueryBuilder groupCondition = new GroupedQueryBuilder();
		groupCondition
				.appendGroup(new QueryBuilder().whereInt("user_id", Conditions.equal()
						, uid))
				.and()
				.appendGroup(new QueryBuilder().whereLong("class_id", Conditions
						.equal(), classId));
		query.fromBuilder(groupCondition);
		OCSDownloadManager.getInstance().queryDownloadInfos(query,
				new Observable2.Matcher2<OCSDownloadInfo>() {
					@Override
					public boolean match(int errorCode, OCSDownloadInfo[] OcsDownloadInfos) {
						return callback.match(errorCode, OcsDownloadInfos);
					}
				});
	}

	//更新某一个班级下某一条资源
	public void updateDownloadUrl(long classId, long lessonId, String contentId) {
		// Forwards class, lesson and content ids to the manager's clearTaskFiles, with no
		// callback.
		OCSDownloadManager.getInstance().clearTaskFiles(classId, lessonId, contentId);
	}


	//更新某一个班级下某一个课程下的某一条资源
	public void updateDownloadStatus(long classId, long lessonId, String localPath) {
		// Forwards to removeRecordsByPath with the local path; nothing reports completion here.
		OCSDownloadManager.getInstance().removeRecordsByPath(classId, lessonId, localPath);
	}

}
