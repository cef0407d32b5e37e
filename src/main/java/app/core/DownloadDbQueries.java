/*
 * Builds conditions for the download table and runs them through OCSDownloadDBHelper. It covers
 * bulk status rewrites, per-user queries, deletes and single-column updates, and also returns
 * ready-made QueryOptions for callers to run themselves. Each user-scoped query matches the given
 * user id or defaultUserId, so rows stored under the default id show up for every user. Where that
 * user pair is combined with further AND tests, it goes in through
 * GroupedQueryBuilder.appendGroup, which keeps the OR pair apart from the AND chain. Statuses are
 * compared with DownloadStatus constants or literal codes.
 */
package app.core;

import android.content.ContentValues;

import com.quavivik.common.db.OrderBy;
import com.quavivik.ocs.download.OCSDownloadDBHelper;
import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.List;

public class DownloadDbQueries {
    /**
     * Shared by every user filter below, so reassigning it changes which rows all of them match.
     */
    public static String defaultUserId = "0";

    /**
     * Rewrites every row whose status is 188, 190, 191 or 192 to 193, for all users. This is the
     * same code set that isPendingStatus accepts, and 193 is one of the codes isIdleStatus
     * accepts.
     */
    public static void markDownloadPaused(OCSDownloadDBHelper db) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new QueryBuilder().whereInt("download_status", Conditions.equal(), 192).or().whereInt("download_status", Conditions.equal(), 190).or().whereInt("download_status", Conditions.equal(), 188).or().whereInt("download_status", Conditions.equal(), 191));
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", 193);
        db.updateByCondition(contentValues, options);
    }

    /**
     * Moves rows at STATUS_DOWNLOADED or STATUS_PREPARING to STATUS_DECOMPRESSED across all users;
     * for example, a row at 300 becomes 303.
     */
    public static void markDownloadFinished(OCSDownloadDBHelper db) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new QueryBuilder().whereInt("download_status", Conditions.equal(), DownloadStatus.STATUS_DOWNLOADED).or().whereInt("download_status", Conditions.equal(), DownloadStatus.STATUS_PREPARING));
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", DownloadStatus.STATUS_DECOMPRESSED);
        db.updateByCondition(contentValues, options);
    }

    /**
     * Moves rows at STATUS_PROCESSING or STATUS_FAILED to STATUS_UNZIPPED across all users; for
     * example, 307 becomes 306.
     */
    public static void markDownloadError(OCSDownloadDBHelper db) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new QueryBuilder().whereInt("download_status", Conditions.equal(), DownloadStatus.STATUS_PROCESSING).or().whereInt("download_status", Conditions.equal(), DownloadStatus.STATUS_FAILED));
        ContentValues contentValues = new ContentValues();
        contentValues.put("download_status", DownloadStatus.STATUS_UNZIPPED);
        db.updateByCondition(contentValues, options);
    }

    /**
     * Uses only OR tests, so no grouping is needed; rows come back oldest add_time first.
     */
    public static OCSDownloadInfo[] queryAllByUser(OCSDownloadDBHelper db, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId))
                .setOrderBy(new OrderBy(OrderBy.Order.ASCEND, "add_time"));
        return db.queryByCondition(options);
    }

    /**
     * The codes go in as strings because whereList takes a string list. The count given to
     * Conditions.isIn must match the list length.
     */
    public static OCSDownloadInfo[] queryPendingByUser(OCSDownloadDBHelper db, String userId) {
        List<String> status = new ArrayList<String>();
        status.add(String.valueOf(190));
        status.add(String.valueOf(191));
        status.add(String.valueOf(192));
        QueryOptions options = new QueryOptions();
        // The user pair is appended as a group so that the AND with the status list is not
        // absorbed into the second OR branch.
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and().whereList("download_status", Conditions.isIn(status.size()), status))
                .setOrderBy(new OrderBy(OrderBy.Order.ASCEND, "add_time"));
        return db.queryByCondition(options);
    }

    /**
     * Returns only rows at STATUS_COMPLETED_QUERY, ordered by lesson_index;
     * queryByStatusOrderByAddTime returns the rest of the same user's rows.
     */
    public static OCSDownloadInfo[] queryCompletedByUser(OCSDownloadDBHelper db, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereInt("download_status", Conditions.equal(), DownloadStatus.STATUS_COMPLETED_QUERY))
                .setOrderBy(new OrderBy(OrderBy.Order.ASCEND, "lesson_index"));
        return db.queryByCondition(options);
    }

    /**
     * Returns every status except STATUS_COMPLETED_QUERY, oldest add_time first, so together with
     * queryCompletedByUser it covers all of the user's rows.
     */
    public static OCSDownloadInfo[] queryByStatusOrderByAddTime(OCSDownloadDBHelper db, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereInt("download_status", Conditions.notEqual(), DownloadStatus.STATUS_COMPLETED_QUERY))
                .setOrderBy(new OrderBy(OrderBy.Order.ASCEND, "add_time"));
        return db.queryByCondition(options);
    }

    /**
     * Returns all of the user's rows for one class, ordered by lesson_index.
     */
    public static OCSDownloadInfo[] queryByClassId(OCSDownloadDBHelper db, long classId, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereLong("class_id", Conditions.equal(), classId))
                .setOrderBy(new OrderBy(OrderBy.Order.ASCEND, "lesson_index"));
        return db.queryByCondition(options);
    }

    /**
     * No ordering is set, so rows come back in whatever order the helper yields.
     */
    public static OCSDownloadInfo[] queryByClassAndLesson(OCSDownloadDBHelper db, long classId, long lessonId, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereLong("class_id", Conditions.equal(), classId).and()
                .whereLong("lesson_id", Conditions.equal(), lessonId));
        return db.queryByCondition(options);
    }

    /**
     * Narrowest lookup: the class-and-lesson match, further limited to one file_path.
     */
    public static OCSDownloadInfo[] queryByClassLessonAndPath(OCSDownloadDBHelper db, long classId, long lessonId, String userId, String filePath) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereLong("class_id", Conditions.equal(), classId).and()
                .whereLong("lesson_id", Conditions.equal(), lessonId).and()
                .whereString("file_path", Conditions.equal(), filePath));
        return db.queryByCondition(options);
    }

    /**
     * Keeps statuses below STATUS_DOWNLOADED except 192 and 197. For example, 190 and
     * STATUS_PREPARING (300) pass, while 192 and 301 do not.
     */
    public static OCSDownloadInfo[] queryUnfinishedByUser(OCSDownloadDBHelper db, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereInt("download_status", Conditions.notEqual(), 192).and()
                .whereInt("download_status", Conditions.notEqual(), 197).and()
                .whereInt("download_status", Conditions.less(), DownloadStatus.STATUS_DOWNLOADED));
        return db.queryByCondition(options);
    }


    /**
     * Deletes the class-and-lesson rows of the given user and of the default user id alike.
     */
    public static void deleteByClassAndLesson(OCSDownloadDBHelper db, long classId, long lessonId, String userId) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new GroupedQueryBuilder()
                .appendGroup(new QueryBuilder().whereString("user_id", Conditions.equal(), userId).or().whereString("user_id", Conditions.equal(), defaultUserId)).and()
                .whereLong("class_id", Conditions.equal(), classId).and().whereLong("lesson_id", Conditions.equal(), lessonId));
        db.deleteByCondition(options);
    }

    /**
     * Returns the options without running them; _id is compared as a string.
     */
    public static QueryOptions buildIdCondition(String id) {
        QueryOptions options = new QueryOptions();
        return options.fromBuilder(new QueryBuilder().whereString("_id", Conditions.equal(), id));
    }

    public static QueryOptions buildIdsCondition(List<String> ids) {
        QueryOptions options = new QueryOptions();
        // The IN placeholder count comes from ids.size(), so it stays in step with the list passed
        // alongside it.
        return options.fromBuilder(new QueryBuilder().whereList("_id", Conditions.isIn(ids.size()), ids));
    }

    public static QueryOptions buildGroupIdsCondition(List<String> groupIds) {
        QueryOptions options = new QueryOptions();
        // Same IN pattern as buildIdsCondition, applied to group_id.
        return options.fromBuilder(new QueryBuilder().whereList("group_id", Conditions.isIn(groupIds.size()), groupIds));
    }

    /**
     * Matches other rows that share this row's class, lesson and file_path, excluding the row
     * whose _id is id.
     */
    public static QueryOptions buildLessonCondition(long id, long classId, long lessonId, String filePath) {
        QueryOptions options = new QueryOptions();
        return options.fromBuilder(new QueryBuilder().whereLong("_id", Conditions.notEqual(), id).and().whereLong("class_id", Conditions.equal(), classId).and().whereLong("lesson_id", Conditions.equal(), lessonId).and().whereString("file_path", Conditions.equal(), filePath));
    }

    /**
     * The default-user test is added first, and the given id is OR-ed in only when it differs, so
     * passing the default id yields a single clause. That user group is then AND-ed with
     * buildActiveStatusCondition, so only rows at 188, 190, 191 or 192 match.
     */
    public static QueryOptions buildUserCondition(String userId) {
        QueryBuilder builder = new QueryBuilder();
        builder.whereString("user_id", Conditions.equal(), defaultUserId);
        if(!defaultUserId.equals(userId)){
        	builder.or().whereString("user_id", Conditions.equal(), userId);
        }
        return new QueryOptions().fromBuilder(new GroupedQueryBuilder().appendGroup(builder).and().appendGroup(buildActiveStatusCondition()));
    }

    /**
     * updateUserSign, updateExtra and updateFilePath all route through updateColumn, so they share
     * its class-and-lesson scope.
     */
    public static void updateUserSign(OCSDownloadDBHelper db, long classId, long lessonId, String sign) {
        updateColumn(db, classId, lessonId, "user_sign", sign);
    }

    public static void updateExtra(OCSDownloadDBHelper db, long classId, long lessonId, String extra) {
        updateColumn(db, classId, lessonId, "extra", extra);
    }

    public static void updateFilePath(OCSDownloadDBHelper db, long classId, long lessonId, String filePath){
        updateColumn(db, classId, lessonId, "file_path", filePath);
    }

    /**
     * Sets one column on every row with this class and lesson, with no user filter, so rows of all
     * users are changed.
     */
    private static void updateColumn(OCSDownloadDBHelper db, long classId, long lessonId, String column, String columnVal) {
        QueryOptions options = new QueryOptions();
        options.fromBuilder(new QueryBuilder()
                .whereLong("class_id", Conditions.equal(), classId).and().whereLong("lesson_id", Conditions.equal(), lessonId));
        ContentValues values = new ContentValues();
        values.put(column, columnVal);
        db.updateByCondition(values, options);
    }

    /**
     * The same four codes that markDownloadPaused rewrites and isPendingStatus accepts.
     */
    private static QueryBuilder buildActiveStatusCondition() {
        return new QueryBuilder().whereInt("download_status", Conditions.equal(), 192).or().
                whereInt("download_status", Conditions.equal(), 190).or().
                whereInt("download_status", Conditions.equal(), 188).or().
                whereInt("download_status", Conditions.equal(), 191);
    }
}
