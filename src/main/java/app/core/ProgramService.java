/*
 * Declares the programme and content contract: programme lists, items, subjects, categories and
 * counts, study records and recommendations, live content, protection and preview settings, like
 * tags, user signatures, reservations and flag updates. Nearly every method is asynchronous and
 * ends with a ResultCallback. Most begin with a string named serialId, workerThreadName, token,
 * rid or method. A few members answer directly, among them getUserSign, signUserSession, the study
 * record getters, isReady and isStudyRecordValid. Id types vary between methods, so each call must
 * match its own signature.
 */
package app.core;

import com.quavivik.ralnotor.business.content.vo.BelongProgrammeListDataVo;
import com.quavivik.ralnotor.business.content.vo.ContentBaseListVo;
import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.LatestProgramVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignResVo;
import com.quavivik.ralnotor.business.content.vo.OCSUserSignVo;
import com.quavivik.ralnotor.business.content.vo.ProgramListVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeListVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeLiveContentVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.content.vo.SubjectVo;
import com.quavivik.ralnotor.model.business.LikeTagVo;
import com.quavivik.ralnotor.model.business.StudyRecordVo;
import com.quavivik.ralnotor.model.business.UserLikeTagsVo;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;
import com.quavivik.ralnotor.model.content.ProtectionConfigVo;

import java.util.List;

public interface ProgramService {

    /**
     * groupId is int and programmeId long here, followed by an offset and a count.
     */
    void loadProgrammeList(String workerThreadName, int groupId, long programmeId, int offset, int count, ResultCallback<ProgrammeListVo> resultCallback);

    void loadGroupProgram(String serialId, int groupId, int start, int count, ResultCallback<GroupProgramVo> resultCallback);

    void loadCategoryCount(String serialId, int groupId, String category, ResultCallback<Integer> resultCallback);

    void loadSubjects(String serialId, int groupId, String category, int count, ResultCallback<List<SubjectVo>> resultCallback);

    void loadSubjectCount(String serialId, int groupId, String subject, ResultCallback<Integer> resultCallback);

    void loadLatestProgram(String serialId, int userId, long programId, ResultCallback<LatestProgramVo> resultCallback);

    void loadProgrammeItem(String serialId, long programId, ResultCallback<ProgrammeItem2Vo> resultCallback);

    void loadProgramme(String serialId, int userId, long programId, ResultCallback<ProgrammeVo> resultCallback);

    /**
     * Its leading string is named method rather than serialId; clearProgramCache takes that same
     * argument and nothing else.
     */
    void checkProgramOwner(String method, long programId, ResultCallback<Boolean> resultCallback);

    void clearProgramCache(String method);

    /**
     * Led by a string named rid, as is batchUpdatePrograms.
     */
    void setProgrammeLiked(String rid, int groupId, long programId, ResultCallback<Boolean> resultCallback);

    void updateProgramFlag(String serialId, int groupId, int programId, ResultCallback<Boolean> resultCallback);

    void loadProgramCount(String serialId, int groupId, String classId, ResultCallback<Integer> resultCallback);

    /**
     * The tag list follows the offset and count, and the answer is a TypedProgramList.
     */
    void searchContentByTags(String serialId, int groupId, int type, int offset, int count, List<String> tags, ResultCallback<TypedProgramList> resultCallback);

    void checkUserRight(String serialId, String contentId, ResultCallback<Boolean> resultCallback);

    @Deprecated
    void loadLegacyPrograms(String serialId, long userId, int programId, long groupId, int type, int offset, int count, ResultCallback<ProgramListVo> resultCallback);

    /**
     * groupId is a String in this method, unlike the int and long group ids elsewhere.
     */
    void loadProgramInfo(String serialId, long programId, String groupId, int type, ResultCallback<ProgramInfoVo> resultCallback);

    void checkProgramIds(String serialId, int groupId, List<Integer> ids, ResultCallback<Boolean> resultCallback);

    void loadStudyRecord(String serialId, int programId, ResultCallback<StudyRecordVo> resultCallback);

    void loadContentBaseList(String serialId, int groupId, String category, int type, long userId, int offset, int count, ResultCallback<ContentBaseListVo> resultCallback);

    void checkProgramStatus(String workerThreadName, long groupId, ResultCallback<Boolean> resultCallback);

    /**
     * Takes a sku string and a type, and answers with a FeedConfig.
     */
    void loadPreview(String workerThreadName, long groupId, String sku, int type, ResultCallback<FeedConfig> resultCallback);

    void loadBelongPrograms(String serialId, String contentId, int offset, int count, ResultCallback<BelongProgrammeListDataVo> resultCallback);

    void loadRecommendList(String serialId, int type, int programId, int groupId, ResultCallback<StudyRecordPage> resultCallback);

    void loadContentStructs(String serialId, long programmeId, int type, ResultCallback<ContentListStrutsVo> resultCallback);

    /**
     * Answers with a FeedPage, while loadContentStructs above gives a ContentListStrutsVo.
     */
    void loadContentUnits(String serialId, int categoryId, int groupId, long programmeId, int count, ResultCallback<FeedPage> resultCallback);

    void loadProgrammeByIndex(String serialId, int programId, int index, ResultCallback<ProgrammeVo> resultCallback);

    void updateProgramName(String serialId, long programmeId, String name, String categoryName, ResultCallback<Boolean> resultCallback);

    void refreshProgramInfo(String serialId, ProgramInfoVo programInfoVo, ResultCallback<ProgramInfoVo> resultCallback);

    void loadProgramInfoByKey(final String serialId, final String key, ResultCallback<ProgramInfoVo> resultCallback);
    void loadProgramList(final String serialId, final int programId, final long offset, final int count, ResultCallback<ProgramListVo> resultCallback);
    /**
     * requestUserSign and getUserSign take the same five arguments; the first answers through the
     * callback, the second returns an OCSUserSignVo directly.
     */
    void requestUserSign(String workerThreadName, long groupId, long userId, int signType, long programmeId, ResultCallback<OCSUserSignVo> resultCallback);
    void saveProgramInfo(String workerThreadName, ProgramInfoVo programInfoVo, ResultCallback<ProgramInfoVo> resultCallback);
    /**
     * reserveProgram and cancelReserve share the token and videoId arguments.
     */
    void reserveProgram(String token, String videoId, ResultCallback<Boolean> resultCallback);
    void loadProtectionConfig(String workerThreadName, int groupId, long programmeId, ResultCallback<ProtectionConfigVo> resultCallback);

    OCSUserSignVo getUserSign(String workerThreadName, long groupId, long userId, int signType, long programmeId);

    /**
     * signUserSession and requestSessionSign likewise pair a direct return with a callback form of
     * the same arguments.
     */
    OCSUserSignResVo signUserSession(String workerThreadName, String signatureData, String sessionKey);

    void requestSessionSign(String workerThreadName, String signatureData, String sessionKey, ResultCallback<OCSUserSignResVo> resultCallback);

    void loadGroupPrograms(String serialId, int programId, int type, int groupId,
                                                  int count, ResultCallback<GroupProgramListVo> resultCallback);

    void setProgramFlag(String workerThreadName, int groupId, int programId, ResultCallback<Boolean> resultCallback);

    void cancelReserve(String token, String videoId, ResultCallback<Boolean> resultCallback);

    /**
     * Takes the unit list to query, a category id and a long offset.
     */
    void queryContentUnits(String workerThreadName, List<ContentUnitListVo> unitList, int categoryId, long offset, ResultCallback<QueryContentUnitListDataVo> resultCallback);

    void checkProgramEnabled(String workerThreadName, int groupId, ResultCallback<Boolean> resultCallback);

    void loadUserLikeTags(String workerThreadName, ResultCallback<UserLikeTagsVo> resultCallback);

    /**
     * The only loader here with no leading string argument.
     */
    void loadLikeTags(ResultCallback<List<LikeTagVo>> resultCallback);

    /**
     * The members from here to getCurrentStudyRecord take no callback and return their answer at
     * once.
     */
    boolean isStudyRecordValid(StudyRecordVo studyRecordVo);

    boolean isReady();

    List<StudyRecordVo> getStudyRecords();

    StudyRecordVo getCurrentStudyRecord();

    /**
     * Keeps a study record of a logged-out user in the local StudyRecordStore.
     */
    void saveRecord(StudyRecordVo studyRecordVo);

    /**
     * Marks the programme read by the user. No callback, so the caller receives no result.
     */
    void recordView(String token, int userId, long programmeId);

    /**
     * int groupId with long programId, as in loadProgrammeList.
     */
    void loadLiveContent(String serialId, int groupId, long programId, ResultCallback<ProgrammeLiveContentVo> resultCallback);

    /**
     * Sends a list of ContentStudyRecord entries in one call and gets back a single Boolean.
     */
    void batchUpdatePrograms(String rid, List<ContentStudyRecord> programFlags, ResultCallback<Boolean> resultCallback);

    void updateCategory(String workerThreadName, int groupId, ResultCallback<Boolean> resultCallback);

    /**
     * Besides the offset and count, takes an int order argument.
     */
    void searchPrograms(String serialId, int groupId, int type, long programmeId, int offset, int count, int order, ResultCallback<ProgramListVo> resultCallback);
}
