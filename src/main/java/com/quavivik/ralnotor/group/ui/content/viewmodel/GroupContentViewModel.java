/*
 * Loads a group's content board and course content through GroupContentApi, sorts the course into
 * a GroupContentCourseType, and turns the response into a flat list of display nodes that it
 * publishes through LiveValue fields. loadContentBoard or loadCourseContent must run first: they
 * set courseType, courseData, seriesId, contentUnits and unitGroups, which loadMorePrograms,
 * reverseContentOrder and updateBoardCourseItem read later. For a series with unit structures, the
 * nodes start as bare video ids. Their details arrive later through loadUnitContentDetails, which
 * merges them into the same GroupProgramListGroup objects already shown, while usedContentIds
 * stops repeat requests. loadSeriesStructure switches to another series on its own disposable set,
 * and reverseSubscribe sends subscribe or cancel requests and shows a toast with the result.
 */
package com.quavivik.ralnotor.group.ui.content.viewmodel;

import android.support.annotation.NonNull;
import android.util.LongSparseArray;
import android.util.Pair;

import com.quavivik.ralnotor.business.content.vo.ContentListItemVo;
import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListItemVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.group.R;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentLoadStatus;
import com.quavivik.ralnotor.group.ui.content.model.GroupContentSeriesStatus;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.BaseViewModel;
import app.core.CollectionUtils;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import app.core.AppConfig6;
import app.core.GroupContentApi;
import app.core.GroupContentPage;
import app.core.GroupProgramMerger;
import app.core.GroupProgramNode;
import app.core.ProgramRowItem;
import app.core.GroupViewItem;
import app.core.GroupExpandableItem;
import app.core.GroupProgramListGroup;
import app.core.GroupProgramLoadState;
import app.core.ExpandableProgramGroup;
import app.core.LiveValue;
import app.core.RemoteConsumer;
import app.core.SeriesGroupItem;
import app.core.SeriesPageResult;
import app.core.SeriesStatusGroupItem;
import app.core.SeriesStatusItem;
import app.core.SingleProgramItem;
import app.core.ToastUtils;
import app.core.ToggleProgramGroup;

import static com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM;
import static com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME;
import static com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_EMPTY;
import static com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_ERROR;
import static com.quavivik.ralnotor.group.ui.content.viewmodel.GroupContentViewModel.GroupContentCourseType.GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME;

/**
 * 课程内容页ViewModel
 */

public class GroupContentViewModel extends BaseViewModel {

    /**
     * Chosen by resolveCourseType from the programme total and the program list. It selects the
     * branch that buildContentPage, loadMorePrograms and reverseContentOrder take.
     */
    public enum GroupContentCourseType {
        /**
         * 节目课
         */
        GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM,
        /**
         * 系列课(超过10个)
         */
        GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME,
        /**
         * 系列课(不超过10个)
         */
        GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME,
        /**
         * 空
         */
        GROUP_CONTENT_COURSE_TYPE_EMPTY,
        /**
         * 错误
         */
        GROUP_CONTENT_COURSE_TYPE_ERROR
    }

    /**
     * 单页数据
     */
    private static final int PAGE_SIZE = 20;
    /**
     * 错误码，节目课不存在
     */
    private static final int ERROR_PROGRAM_DELETED = -45003;
    /**
     * Failure codes from setReverse; each maps to its own toast in the failure handler of
     * reverseSubscribe.
     */
    private static final int ERROR_START_REFRESH = -45011;
    private static final int ERROR_FINISH_REFRESH = -45012;
    /**
     * 升序
     */
    private static final int ORDER_ASC = 0;
    /**
     * 降序
     */
    private static final int ORDER_DESC = 1;

    /**
     * 课程列表为空
     */
    private final int nullErrorCode = -40402;
    /**
     * 系列课错误码-单节目期课程不存在
     */
    private static final int ERROR_PROGRAMME_NULL = -3150025;
    /**
     * 系列课错误码-内容已不存在
     */
    private static final int ERROR_PROGRAMME_DELETE = -3150033;

    /**
     * 课程类型
     */
    private GroupContentCourseType courseType;

    /**
     * Holds every request except the series structure request; reset and onCleared clear it.
     */
    private CompositeDisposable disposables;
    /**
     * Kept apart so that loadSeriesStructure can cancel an earlier structure request without
     * cancelling board, paging or detail requests.
     */
    private CompositeDisposable seriesDisposables;

    private LiveValue<GroupContentPage> contentPage;
    private LiveValue<GroupContentLoadStatus> loadStatus;
    /**
     * Receives each extra page from loadMorePrograms; only the new nodes are posted, and
     * loadedCount is the running total to use as the next offset.
     */
    private LiveValue<GroupContentPage> morePage;
    /**
     * Only error values are posted here, both for failed paging and for a failed ALL_PROGRAM
     * reorder fetch.
     */
    private LiveValue<GroupContentLoadStatus> moreLoadStatus;
    private LiveValue<GroupContentBoardVo> boardState;
    private LiveValue<GroupUserDotStatus> userDotStatus;
    private LiveValue<GroupContentCourseType> courseTypeState;
    /**
     * The shown code only posts null here, after unit details are merged and when an ALL_PROGRAM
     * reorder starts, so observers can use it as a refresh signal.
     */
    private LiveValue<Set<Long>> removedContentIds;
    /**
     * Receives the rebuilt list from reverseContentOrder, replacing the whole displayed list
     * rather than appending.
     */
    private LiveValue<GroupContentPage> reorderedPage;
    private LiveValue<Boolean> reverseState;
    private LiveValue<SeriesPageResult> seriesPage;

    /**
     * 系列课单元数据
     */
    private List<GroupProgramListGroup> unitGroups;
    /**
     * Raw unit structures in the same unit order as unitGroups; reverseContentOrder reverses both
     * lists together so detail requests follow the displayed order.
     */
    private List<ContentUnitListVo> contentUnits;

    /**
     * course data
     */
    private GroupProgramLoadState courseData;
    /**
     * Last board received, which may be null; updateBoardCourseItem creates one when the course
     * has content.
     */
    private GroupContentBoardVo board;
    /**
     * Video ids whose details were already requested. removeDuplicateContent adds to it, a failed
     * detail request removes its ids again, and each fresh content or series load clears it.
     */
    private Set<Long> usedContentIds;

    /**
     * Either ORDER_DESC or ORDER_ASC. reverseContentOrder toggles it, and it is sent with every
     * getProgramList call so later pages follow the current order.
     */
    private int sortDirection;
    /**
     * Resolved from the first programme and compared with each detail response, so that responses
     * for another series are dropped. It is -1 when no series applies, and 0 after reset.
     */
    private long seriesId;

    /**
     * Unit id to unit name, filled from detail responses; the first name seen for a unit is kept.
     */
    private Map<Integer, String> unitNames;

    /**
     * Starts in the empty course type with descending order and seriesId -1, so loadMorePrograms
     * does nothing until a content load sets a type.
     */
    public GroupContentViewModel(){
        seriesId = -1L;
        sortDirection = ORDER_DESC;

        unitGroups = new ArrayList<>();
        contentUnits = new ArrayList<>();
        usedContentIds = new HashSet<>();
        unitNames = new HashMap<>();

        disposables = new CompositeDisposable();
        seriesDisposables = new CompositeDisposable();

        courseType = GROUP_CONTENT_COURSE_TYPE_EMPTY;

        contentPage = new LiveValue<>();
        loadStatus = new LiveValue<>();
        morePage = new LiveValue<>();
        moreLoadStatus = new LiveValue<>();
        boardState = new LiveValue<>();
        userDotStatus = new LiveValue<>();
        courseTypeState = new LiveValue<>();
        removedContentIds = new LiveValue<>();
        reorderedPage = new LiveValue<>();
        reverseState = new LiveValue<>();
        seriesPage = new LiveValue<>();
    }

    /**
     * Cancels only the general requests; a pending series structure request in seriesDisposables
     * keeps running, and the LiveValue fields keep their last posted values.
     */
    public void reset() {
        disposables.clear();
        courseData = null;
        board = null;
        seriesId = 0;
        usedContentIds.clear();
        unitGroups.clear();
        contentUnits.clear();
        unitNames.clear();
        sortDirection = GroupContentViewModel.ORDER_DESC;
        courseType = GROUP_CONTENT_COURSE_TYPE_EMPTY;
    }

    /**
     * Publishes the dot status on success; failures are ignored, so observers keep the previous
     * value.
     */
    public void loadUserDotStatus(long programId) {
        disposables.add(GroupContentApi.instance().getUserDotStatus(programId)
                .subscribe(new Consumer<BaseResponseSingleData<GroupUserDotStatus>>() {
                    @Override
                    public void accept(BaseResponseSingleData<GroupUserDotStatus> dotData)
                            throws Exception {
                        GroupUserDotStatus status = dotData.getData();

                        userDotStatus.setValue(status);
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        // ignored
                    }
                }));
    }

    /**
     * Fetches the board and the first page of course data in one call, then rebuilds all
     * per-course state and posts the board, course type and load status in that order.
     */
    public void loadContentBoard(long groupId) {
        disposables.add(GroupContentApi.instance().getBoardPage(groupId, GroupContentViewModel.PAGE_SIZE)
                .subscribe(new Consumer<Pair<GroupContentBoardVo, GroupProgramLoadState>>() {
                    @Override
                    public void accept(
                            Pair<GroupContentBoardVo, GroupProgramLoadState> loadData)
                            throws Exception {
                        GroupContentBoardVo board = loadData.first;
                        GroupProgramLoadState data = loadData.second;

                        // With no board the load counts as failed; throwing inside the success
                        // consumer sends control to the error consumer below.
                        if (board == null) {
                            throw data.getException();
                        }
                        // Only a loading-or-loaded state that also carries an exception fails
                        // here, unlike loadCourseContent, which rejects every loading-or-loaded
                        // state.
                        if (data.isLoadingOrLoaded()) {
                            if (data.getException() != null) {
                                throw data.getException();
                            }
                        }

                        // Stored before the caches are cleared so that applyBoard at the end
                        // publishes this board.
                        GroupContentViewModel.this.board = board;
                        // Ids, groups and units from an earlier course are dropped so they cannot
                        // mix with the new one or block detail requests for it.
                        usedContentIds.clear();
                        unitGroups.clear();
                        contentUnits.clear();

                        // courseData and courseType must be set before resolveSeriesId,
                        // buildContentPage and applyBoard, because all three read these fields.
                        courseData = data;
                        courseType = resolveCourseType(data);

                        GroupContentLoadStatus status;
                        if (courseType == GROUP_CONTENT_COURSE_TYPE_EMPTY) {
                            status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_EMPTY;
                        } else {
                            // keep seriesId
                            seriesId = resolveSeriesId(data);
                            // keep content units
                            if (data.getUnitStructs() != null && !CollectionUtils
                                    .isEmpty(data.getUnitStructs().getUnitList())) {
                                contentUnits.addAll(data.getUnitStructs().getUnitList());
                            }

                            // buildContentPage can start a detail request through
                            // loadUnitContentDetails, which sends the seriesId set just above.
                            GroupContentPage page = buildContentPage(groupId, data);
                            // Unit group nodes are kept so that later detail merges and reversals
                            // change the same objects that the posted page shows.
                            for (GroupProgramNode node : page.getItems()) {
                                if (node instanceof GroupProgramListGroup) {
                                    GroupProgramListGroup unitGroup = (GroupProgramListGroup) node;
                                    unitGroups.add(unitGroup);
                                }
                            }

                            // For an empty course no page is posted; observers get only the empty
                            // status.
                            contentPage.setValue(page);
                            status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS;
                        }

                        // Runs after courseType and courseData are set, because
                        // updateBoardCourseItem builds the board course item from them.
                        applyBoard(GroupContentViewModel.this.board);
                        courseTypeState.setValue(courseType);
                        loadStatus.setValue(status);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        // The board from the previous load is republished. Setting the ERROR type
                        // makes loadMorePrograms do nothing until a later load succeeds.
                        applyBoard(GroupContentViewModel.this.board);
                        courseType = GROUP_CONTENT_COURSE_TYPE_ERROR;
                        courseTypeState.setValue(courseType);
                        loadStatus.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                    }
                }));
    }

    /**
     * Requests details for the given units and merges them into the matching programs of the field
     * unitGroups. The parameter shadows that field, so the field is reached through
     * GroupContentViewModel.this. The given list and its id lists are changed in place by
     * removeDuplicateContent.
     */
    public void loadUnitContentDetails(List<ContentUnitListVo> unitGroups) {
        final List<ContentUnitListVo> realGroups = removeDuplicateContent(unitGroups);
        if (CollectionUtils.isEmpty(realGroups)) {
            return;
        }
        // The seriesId in effect at call time is sent with the request and later compared with the
        // response.
        disposables.add(GroupContentApi.instance().getUnitContents(realGroups, seriesId)
                .subscribe(new Consumer<QueryContentUnitListDataVo>() {
                    @Override
                    public void accept(QueryContentUnitListDataVo models)
                            throws Exception {
                        // A response for a series other than the current one is dropped, for
                        // example after loadSeriesStructure switched series; its ids stay in
                        // usedContentIds.
                        if (seriesId != models.getSeriesId()) {
                            return;
                        }

                        // Keyed by video id; if the response repeats a video id, the last entry
                        // wins.
                        LongSparseArray<ContentListItemVo> modelsMap = new LongSparseArray<>();
                        for (ContentListItemVo content : models.getContentList()) {
                            modelsMap.put(content.getVideoId(), content);

                            // unit names
                            int unitId = content.getUnitId();
                            if (!unitNames.containsKey(unitId)) {
                                unitNames.put(unitId, content.getUnitName());
                            }
                        }

                        // Every program whose video id appears in the response is merged and
                        // tagged with the response's series id; programs not yet requested stay as
                        // bare ids.
                        if (!CollectionUtils.isEmpty(GroupContentViewModel.this.unitGroups)) {
                            for (GroupProgramListGroup group : GroupContentViewModel.this.unitGroups) {
                                List<GroupProgramListItemVo> programs = group.getPrograms();
                                for (GroupProgramListItemVo program : programs) {
                                    ContentListItemVo content = modelsMap.get(program.getVideoId());
                                    if (content != null) {
                                        GroupProgramMerger.merge(program, content);
                                        // series id
                                        program.setSeriesId(models.getSeriesId());
                                    }
                                }
                            }
                        }

                        removedContentIds.setValue(null);
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        // release the ids so they can be requested again
                        for (ContentUnitListVo unit : realGroups) {
                            List<Long> idList = unit.getContentIdList();
                            if (!CollectionUtils.isEmpty(idList)) {
                                for (Long id : idList) {
                                    usedContentIds.remove(id);
                                }
                            }
                        }
                    }
                }));
    }

    /**
     * 课程信息
     *
     * @param groupId
     */
    public void loadBoard(long groupId) {
        disposables.add(
                GroupContentApi.instance().getBoard(groupId).subscribe(new Consumer<BaseResponseSingleData<GroupContentBoardVo>>() {
                    @Override
                    public void accept(final BaseResponseSingleData<GroupContentBoardVo> data) throws Exception {
                        GroupContentBoardVo board = data.getData();
                        GroupContentViewModel.this.board = board;

                        updateBoardCourseItem();
                        applyBoard(board);
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        applyBoard(null);
                    }
                })
        );
    }

    /**
     * Same flow as loadContentBoard without fetching the board; the stored board is republished
     * only when the course has content.
     */
    public void loadCourseContent(long groupId) {
        disposables.add(GroupContentApi.instance()
                .getCourseContent(groupId, GroupContentViewModel.PAGE_SIZE)
                .subscribe(new Consumer<GroupProgramLoadState>() {
                    @Override
                    public void accept(GroupProgramLoadState data) throws Exception {
                        // Any loading-or-loaded state is thrown so that it reaches the error
                        // handler passed to subscribe.
                        if (data.isLoadingOrLoaded()) {
                            throw data.getException();
                        }

                        usedContentIds.clear();
                        unitGroups.clear();
                        contentUnits.clear();

                        courseData = data;
                        courseType = resolveCourseType(data);

                        GroupContentLoadStatus status;
                        if (courseType == GROUP_CONTENT_COURSE_TYPE_EMPTY) {
                            status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_EMPTY;
                        } else {
                            // keep seriesId
                            seriesId = resolveSeriesId(data);
                            // keep content units
                            if (data.getUnitStructs() != null && !CollectionUtils
                                    .isEmpty(data.getUnitStructs().getUnitList())) {
                                contentUnits.addAll(data.getUnitStructs().getUnitList());
                            }
                            // Published before the page is built, and only for course types with
                            // content; an empty course leaves the board observers unchanged.
                            applyBoard(GroupContentViewModel.this.board);

                            GroupContentPage page = buildContentPage(groupId, data);
                            for (GroupProgramNode node : page.getItems()) {
                                if (node instanceof GroupProgramListGroup) {
                                    GroupProgramListGroup unitGroup = (GroupProgramListGroup) node;
                                    unitGroups.add(unitGroup);
                                }
                            }

                            contentPage.setValue(page);
                            status = GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_SUCCESS;
                        }

                        courseTypeState.setValue(courseType);
                        loadStatus.setValue(status);
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int errorCode, String message) {
                        // Unlike the error path of loadContentBoard, the board is not republished
                        // here.
                        courseType = GROUP_CONTENT_COURSE_TYPE_ERROR;
                        courseTypeState.setValue(courseType);
                        loadStatus.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                    }
                }));
    }

    /**
     * Converts load data into display nodes according to the courseType field, so the caller must
     * set courseType first. Null data gives a single GroupViewItem with no more pages; the
     * PROGRAM_PROGRAMME branch also starts a detail request for its first PAGE_SIZE ids.
     */
    @NonNull
    private GroupContentPage buildContentPage(long groupId, GroupProgramLoadState data) {
        GroupContentPage page = new GroupContentPage();
        GroupProgramListGroup unitGroup;
        List<GroupProgramNode> flattenList = new ArrayList<>();
        if (data == null) {
            GroupViewItem error = new GroupViewItem();
            error.setSeriesId(groupId);

            flattenList.add(error);

            page.setItems(flattenList);
            page.setHasMore(false);
            page.setLoadedCount(0);

            return page;
        }

        // The PROGRAM_PROGRAMME, ERROR and EMPTY branches, and ALL_PROGRAM with no items, keep
        // this 1 and hasMore false.
        int loadedCount = 1;
        boolean hasMore = false;
        GroupProgramItemVo unitInfo;
        switch (courseType) {
            // Over ten programmes: one ProgramRowItem per programme. For example, total 25 with 20
            // received gives loadedCount 20 and hasMore true, and 20 becomes the offset for
            // loadMorePrograms.
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME:
                List<GroupProgramItemVo> programmes = data.getProgrammes().getData();
                for (GroupProgramItemVo item : programmes) {
                    ProgramRowItem node = new ProgramRowItem();
                    node.setProgramItem(item);

                    flattenList.add(node);
                }

                loadedCount = data.getProgrammes().getData().size();
                hasMore = data.getProgrammes().getTotal() > loadedCount;

                break;
            // One to ten programmes: a series header, an expandable hook, then one group per unit.
            // The first programme supplies the series id.
            case GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME:
                SeriesGroupItem seriesData = new SeriesGroupItem();
                seriesData.setItems(data.getProgrammes().getData());
                seriesData.setGroupId(groupId);
                unitInfo = data.getProgrammes().getData().get(0);
                seriesData.setSeriesId(unitInfo != null ? unitInfo.getSeriesId() : 0);

                flattenList.add(seriesData);

                // The hook carries the group id through setSeriesId and the series id through
                // setProgramId. Its index starts as the first programme's video count, and each
                // branch below replaces it.
                GroupExpandableItem hook = new GroupExpandableItem();
                hook.setIndex(unitInfo != null ? unitInfo.getVideoCount() : 0);
                hook.setSeriesId(groupId);
                hook.setExpanded(true);
                hook.setProgramId(unitInfo != null ? unitInfo.getSeriesId() : 0);

                flattenList.add(hook);

                int videoCount = 0;
                ContentListStrutsVo contents = data.getUnitStructs();
                if (contents != null && !CollectionUtils.isEmpty(contents.getUnitList())) {
                    List<GroupProgramListItemVo> programs;

                    // Only the first unit that has an id list may start expanded, and only if it
                    // is a ToggleProgramGroup.
                    boolean selected = true;
                    for (ContentUnitListVo unit : contents.getUnitList()) {
                        // Units without an id list are skipped here. loadSeriesStructure likewise
                        // skips units without ids.
                        if (unit.getContentIdList() == null) {
                            continue;
                        }
                        // Sums id counts over units; units with 3 and 5 ids give a hook index of
                        // 8.
                        videoCount += unit.getContentIdList().size();

                        List<Integer> indexList = unit.getContentIndex();
                        programs = new ArrayList<>();
                        for (int i = 0; i < unit.getContentIdList().size(); i++) {
                            GroupProgramListItemVo program = new GroupProgramListItemVo();
                            program.setVideoId(unit.getContentIdList().get(i));
                            // Positions beyond the index list keep the program's default index.
                            if (indexList != null && i < indexList.size()) {
                                program.setIndex(indexList.get(i));
                            }
                            program.setRichStyle(contents.isRichStyle());
                            program.setUnitId(unit.getUnitId());

                            programs.add(program);
                        }

                        // Unit id 0 becomes a ToggleProgramGroup and any other id an
                        // ExpandableProgramGroup; the group id is the unit id.
                        if (unit.getUnitId() == 0) {
                            unitGroup = new ToggleProgramGroup();
                            ((ToggleProgramGroup) unitGroup).setExpanded(selected);
                        } else {
                            unitGroup = new ExpandableProgramGroup();
                        }
                        unitGroup.setPrograms(programs);
                        unitGroup.setGroupId(unit.getUnitId());

                        flattenList.add(unitGroup);
                        selected = false;
                    }

                    hook.setIndex(videoCount);

                    // limitUnitContents builds new unit objects and lists, so the pruning in
                    // removeDuplicateContent does not touch the unit structures stored in data.
                    loadUnitContentDetails(limitUnitContents(contents.getUnitList()));
                } else if (!data.isFailed()) {
                    hook.setIndex(0);

                    SeriesStatusGroupItem status = new SeriesStatusGroupItem();
                    status.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY);

                    flattenList.add(status);
                } else {
                    hook.setIndex(0);

                    SeriesStatusGroupItem status = new SeriesStatusGroupItem();
                    status.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR);

                    flattenList.add(status);
                }
                break;
            // Course with a plain program list: a collapsed hook holding the total video count,
            // then one SingleProgramItem per program. For example, videoCount 45 with 20 items
            // gives hasMore true and loadedCount 20.
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM:
                GroupProgramListVo programs = data.getProgramList();
                if (programs == null || CollectionUtils.isEmpty(programs.getItems())) {
                    GroupViewItem error = new GroupViewItem();
                    error.setSeriesId(groupId);

                    flattenList.add(error);
                } else {
                    SingleProgramItem wrapper;

                    hasMore = programs.getVideoCount() > programs.getItems().size();
                    loadedCount = programs.getItems().size();

                    GroupExpandableItem hook2 = new GroupExpandableItem();
                    hook2.setSeriesId(groupId);
                    hook2.setExpanded(false);
                    hook2.setIndex(programs.getVideoCount());

                    flattenList.add(hook2);

                    for (GroupProgramListItemVo program : programs.getItems()) {
                        program.setRichStyle(true);

                        wrapper = new SingleProgramItem();
                        wrapper.setProgram(program);
                        wrapper.setProgramId(groupId);

                        flattenList.add(wrapper);
                    }
                }
                break;
            // ERROR and EMPTY each produce a single status node.
            case GROUP_CONTENT_COURSE_TYPE_ERROR:
                SeriesStatusGroupItem error = new SeriesStatusGroupItem();
                error.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_ERROR);

                flattenList.add(error);
                break;
            case GROUP_CONTENT_COURSE_TYPE_EMPTY:
            default:
                SeriesStatusGroupItem empty = new SeriesStatusGroupItem();
                empty.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_EMPTY);

                flattenList.add(empty);
                break;
        }

        page.setHasMore(hasMore);
        page.setLoadedCount(loadedCount);
        page.setItems(flattenList);

        return page;
    }

    /**
     * offset is the loadedCount of the pages already shown. PROGRAM_PROGRAMME has no paging
     * because all of its units come with the first load. Success posts morePage without posting a
     * success status.
     */
    public void loadMorePrograms(final long groupId, final int offset) {
        switch (courseType) {
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME:
                disposables.add(GroupContentApi.instance()
                        .getProgramPage(groupId, offset, GroupContentViewModel.PAGE_SIZE)
                        .subscribe(new Consumer<GroupProgramVo>() {
                            @Override
                            public void accept(GroupProgramVo data) throws Exception {
                                int count;
                                boolean hasMore;

                                List<GroupProgramNode> flattenData = new ArrayList<>();

                                // An empty page ends paging and leaves the count at offset.
                                if (data == null || CollectionUtils.isEmpty(data.getData())) {
                                    hasMore = false;
                                    count = offset;
                                } else {
                                    for (GroupProgramItemVo item : data.getData()) {
                                        ProgramRowItem programme = new ProgramRowItem();
                                        programme.setProgramItem(item);

                                        flattenData.add(programme);
                                    }

                                    // For example, offset 20 with 20 new items and total 45 gives
                                    // count 40 and hasMore true; the next 5 items give 45 and
                                    // false.
                                    count = offset + data.getData().size();
                                    hasMore = data.getTotal() > count;
                                }

                                GroupContentPage page = new GroupContentPage();
                                page.setItems(flattenData);
                                page.setHasMore(hasMore);
                                page.setLoadedCount(count);

                                morePage.setValue(page);
                            }
                        }, new RemoteConsumer() {
                            @Override
                            public void onFail(int errorCode, String message) {
                                moreLoadStatus.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                            }
                        }));
                break;
            case GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME:
                break;
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM:
                // Sends the current sortDirection so that extra pages follow the order chosen by
                // reverseContentOrder.
                disposables.add(GroupContentApi.instance()
                        .getProgramList(groupId, offset, GroupContentViewModel.PAGE_SIZE,
                                sortDirection)
                        .subscribe(new Consumer<GroupProgramListVo>() {
                            @Override
                            public void accept(GroupProgramListVo data) throws Exception {
                                int count;
                                boolean hasMore;

                                List<GroupProgramNode> flattenData = new ArrayList<>();
                                if (data == null || CollectionUtils.isEmpty(data.getItems())) {
                                    hasMore = false;
                                    count = offset;
                                } else {
                                    SingleProgramItem wrapper;
                                    for (GroupProgramListItemVo program : data.getItems()) {
                                        wrapper = new SingleProgramItem();
                                        program.setRichStyle(true);
                                        wrapper.setProgram(program);
                                        wrapper.setProgramId(groupId);

                                        flattenData.add(wrapper);
                                    }

                                    count = offset + data.getItems().size();
                                    // More pages remain while the program list's video count
                                    // exceeds the number loaded so far.
                                    hasMore = data.getVideoCount() > count;
                                }

                                GroupContentPage page = new GroupContentPage();
                                page.setItems(flattenData);
                                page.setHasMore(hasMore);
                                page.setLoadedCount(count);

                                morePage.setValue(page);
                            }
                        }, new RemoteConsumer() {
                            @Override
                            public void onFail(int errorCode, String message) {
                                moreLoadStatus.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                            }
                        }));
                break;
            case GROUP_CONTENT_COURSE_TYPE_EMPTY:
            default:
                // do nothing
                break;
        }
    }

    /**
     * Reverses the displayed order. flattenData is the displayed list and is cleared and refilled
     * in place. A non-empty list toggles sortDirection even for types that then do nothing.
     */
    public void reverseContentOrder(final long groupId, final List<GroupProgramNode> flattenData) {
        if (CollectionUtils.isEmpty(flattenData)) {
            return;
        }

        // update sortDirection
        if (sortDirection == ORDER_DESC) {
            sortDirection = ORDER_ASC;
        } else {
            sortDirection = ORDER_DESC;
        }

        switch (courseType) {
            // Reversed locally without refetching: the last hook and the last series header found
            // are kept, and a hook is created if none is found.
            case GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME:
                GroupExpandableItem hookItem = null;
                SeriesGroupItem seriesGroupItem = null;
                for (GroupProgramNode node : flattenData) {
                    if (node instanceof GroupExpandableItem) {
                        hookItem = (GroupExpandableItem) node;
                    } else if (node instanceof SeriesGroupItem) {
                        seriesGroupItem = (SeriesGroupItem) node;
                    }
                }

                flattenData.clear();

                List<GroupProgramNode> newFlattenData = new ArrayList<>();
                if (seriesGroupItem != null) {
                    newFlattenData.add(seriesGroupItem);
                }
                if (hookItem == null) {
                    hookItem = new GroupExpandableItem();
                    hookItem.setSeriesId(groupId);
                    hookItem.setProgramId(seriesGroupItem != null ? seriesGroupItem.getSeriesId() : 0);
                }
                // The hook is checked when the order becomes ascending.
                hookItem.setChecked(sortDirection == ORDER_ASC);

                newFlattenData.add(hookItem);

                if (!CollectionUtils.isEmpty(unitGroups)) {
                    // Reverses the unit order and the programs inside each unit; these are the
                    // same group objects the earlier page showed, so they change in place.
                    Collections.reverse(unitGroups);

                    for (GroupProgramListGroup unit : unitGroups) {
                        List<GroupProgramListItemVo> programs = unit.getPrograms();
                        if (!CollectionUtils.isEmpty(programs)) {
                            Collections.reverse(programs);
                        }
                    }
                }
                if (!CollectionUtils.isEmpty(contentUnits)) {
                    // The raw units and their id lists are reversed too, so limitUnitContents now
                    // picks the first PAGE_SIZE ids of the new order. Ids already in
                    // usedContentIds are filtered out, so only ids not yet requested are fetched.
                    Collections.reverse(contentUnits);

                    for (ContentUnitListVo unit : contentUnits) {
                        List<Long> contents = unit.getContentIdList();
                        if (!CollectionUtils.isEmpty(contents)) {
                            Collections.reverse(contents);
                        }
                    }

                    loadUnitContentDetails(limitUnitContents(contentUnits));
                }

                // Only the first ToggleProgramGroup gets the checked state.
                for (GroupProgramListGroup unit : unitGroups) {
                    if (unit instanceof ToggleProgramGroup) {
                        ((ToggleProgramGroup) unit).setSelected(hookItem.isChecked());
                        break;
                    }
                }

                // Rebuilt list: series header, hook, then the reversed unit groups, with paging
                // off.
                newFlattenData.addAll(unitGroups);

                GroupContentPage page = new GroupContentPage();
                page.setItems(newFlattenData);
                page.setHasMore(false);
                page.setLoadedCount(0);

                reorderedPage.setValue(page);

                break;
            // Refetched from offset 0 in the new direction. Until the response arrives, the list
            // holds only the hook and a loading status.
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM:
                // remove trailing status item
                GroupProgramNode last = flattenData.get(flattenData.size() - 1);
                if (last instanceof SeriesStatusItem) {
                    flattenData.remove(last);
                }
                // process hook item
                GroupExpandableItem hook = null;
                GroupProgramNode first = flattenData.get(0);
                if (first instanceof GroupExpandableItem) {
                    hook = (GroupExpandableItem) first;
                }
                flattenData.clear();
                if (hook == null) {
                    hook = new GroupExpandableItem();
                    hook.setSeriesId(groupId);
                }
                hook.setChecked(sortDirection == ORDER_ASC);
                flattenData.add(hook);

                SeriesStatusItem seriesState = new SeriesStatusItem();
                seriesState.setStatus(GroupContentSeriesStatus.GROUP_CONTENT_SERIES_STATUS_LOADING);

                flattenData.add(seriesState);

                removedContentIds.setValue(null);
                disposables.add(GroupContentApi.instance()
                        .getProgramList(groupId, 0, GroupContentViewModel.PAGE_SIZE,
                                sortDirection)
                        .subscribe(new Consumer<GroupProgramListVo>() {
                            @Override
                            public void accept(GroupProgramListVo data) throws Exception {
                                int count;
                                boolean hasMore;

                                List<GroupProgramNode> newData = new ArrayList<>();
                                // hook item
                                newData.add(flattenData.get(0));

                                if (data == null || CollectionUtils.isEmpty(data.getItems())) {
                                    hasMore = false;
                                    count = 0;
                                } else {
                                    SingleProgramItem wrapper;
                                    for (GroupProgramListItemVo program : data.getItems()) {
                                        wrapper = new SingleProgramItem();
                                        program.setRichStyle(true);
                                        wrapper.setProgram(program);
                                        wrapper.setProgramId(groupId);

                                        newData.add(wrapper);
                                    }

                                    // Counting restarts at 0; for example, 20 items out of 45
                                    // gives loadedCount 20 and hasMore true.
                                    count = data.getItems().size();
                                    hasMore = data.getVideoCount() > count;
                                }

                                GroupContentPage page = new GroupContentPage();
                                page.setItems(newData);
                                page.setHasMore(hasMore);
                                page.setLoadedCount(count);

                                reorderedPage.setValue(page);
                            }
                        }, new RemoteConsumer() {
                            @Override
                            public void onFail(int errorCode, String message) {
                                // Failure goes to the same channel as paging failures; the loading
                                // status stays in the caller's list.
                                moreLoadStatus.setValue(GroupContentLoadStatus.GROUP_CONTENT_LOAD_STATUS_ERROR);
                            }
                        }));
                break;
            // A course with over ten programmes is not reordered, though sortDirection has already
            // been toggled.
            case GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME:
                break;
            case GROUP_CONTENT_COURSE_TYPE_EMPTY:
            default:
                // do nothing
                break;
        }
    }

    /**
     * Missing programme data gives ERROR. A total of 0 gives ALL_PROGRAM when a program list has
     * items; otherwise it gives ERROR for a loading-or-loaded state and EMPTY for any other state.
     * A total of 10 gives PROGRAM_PROGRAMME and a total of 11 gives ALL_PROGRAMME.
     */
    private GroupContentCourseType resolveCourseType(GroupProgramLoadState data) {
        if (data == null || data.getProgrammes() == null || data.getProgrammes().getData() == null) {
            return GROUP_CONTENT_COURSE_TYPE_ERROR;
        } else {
            int total = data.getProgrammes().getTotal();
            if (total == 0) {
                if (data.getProgramList() != null && !CollectionUtils.isEmpty(data.getProgramList().getItems())) {
                    // all-program
                    return GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAM;
                } else {
                    if (data.isLoadingOrLoaded()) {
                        // error
                        return GROUP_CONTENT_COURSE_TYPE_ERROR;
                    } else {
                        // empty
                        return GROUP_CONTENT_COURSE_TYPE_EMPTY;
                    }
                }
            } else if (total <= 10) {
                // all-programme: <= 10
                return GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME;
            } else {
                // all-programme
                return GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME;
            }
        }
    }

    /**
     * Reads the courseType field, so callers assign courseType first. Only PROGRAM_PROGRAMME with
     * a non-null first programme yields that programme's series id; every other case yields -1.
     */
    private long resolveSeriesId(GroupProgramLoadState data) {
        long seriesId = -1;

        if (courseType == GROUP_CONTENT_COURSE_TYPE_PROGRAM_PROGRAMME) {
            if (data.getProgrammes() != null && !CollectionUtils.isEmpty(data.getProgrammes().getData())
                    && data.getProgrammes().getData().get(0) != null) {
                return data.getProgrammes().getData().get(0).getSeriesId();
            }
        }

        return seriesId;
    }

    /**
     * Rebuilds the board's course item only for types with content; for ERROR and EMPTY the board
     * is left as it is. showAllSeries is true only for ALL_PROGRAMME, and the series count is the
     * programme total or 0.
     */
    private void updateBoardCourseItem() {
        if (hasContent(courseType)) {
            if (board == null) {
                board = new GroupContentBoardVo();
            }

            GroupContentBoardVo.BoardCourseItem boardCourseItem = new GroupContentBoardVo.BoardCourseItem();
            boolean showAllCourse = courseType == GROUP_CONTENT_COURSE_TYPE_ALL_PROGRAMME;
            boardCourseItem.setShowAllSeries(showAllCourse);

            if (courseData == null || courseData.getProgrammes() == null) {
                boardCourseItem.setSeriesCount(0);
            } else {
                boardCourseItem.setSeriesCount(courseData.getProgrammes().getTotal());
            }

            board.setBoardCourseItem(boardCourseItem);
        }
    }

    /**
     * 去除重复内容
     */
    private List<ContentUnitListVo> removeDuplicateContent(
            List<ContentUnitListVo> unitGroups) {
        if (!CollectionUtils.isEmpty(unitGroups)) {
            // Loops over copies because elements are removed from the lists being scanned.
            for (ContentUnitListVo unit : new ArrayList<>(unitGroups)) {
                List<Long> programs = unit.getContentIdList();
                if (!CollectionUtils.isEmpty(programs)){
                    for (Long videoId : new ArrayList<>(programs)) {
                        if (usedContentIds.contains(videoId)) {
                            // videoId is a Long, so List.remove(Object) removes the first equal
                            // element rather than an element by index; a repeated id within one
                            // list leaves one copy.
                            programs.remove(videoId);
                        } else {
                            usedContentIds.add(videoId);
                        }
                    }

                    if (programs.size() == 0) {
                        unitGroups.remove(unit);
                    }
                }else {
                    unitGroups.remove(unit);
                }

            }
        }

        return unitGroups;
    }

    /**
     * Copies units in order into new objects until PAGE_SIZE ids are taken, skipping null or empty
     * units; only the unit id and id list are copied. For example, units of 15 and 10 ids give 15
     * plus the first 5.
     */
    private List<ContentUnitListVo> limitUnitContents(List<ContentUnitListVo> unitGroups) {
        List<ContentUnitListVo> limitUnitGroups = new ArrayList<>();
        if (unitGroups == null || CollectionUtils.isEmpty(unitGroups)) {
            return limitUnitGroups;
        }

        int count = 0;
        for (ContentUnitListVo unit : unitGroups) {
            if (unit == null || CollectionUtils.isEmpty(unit.getContentIdList())) {
                continue;
            }

            ContentUnitListVo limitUnit = new ContentUnitListVo();
            limitUnit.setUnitId(unit.getUnitId());
            List<Long> limitPrograms = new ArrayList<>();
            int newCount = count + unit.getContentIdList().size();
            if (newCount > PAGE_SIZE) {
                for (int i = 0; i < PAGE_SIZE - count; i++) {
                    limitPrograms.add(unit.getContentIdList().get(i));
                }
            } else {
                limitPrograms.addAll(unit.getContentIdList());
            }
            limitUnit.setContentIdList(limitPrograms);
            limitUnitGroups.add(limitUnit);

            // 更新计数
            count = newCount;
            if (count >= PAGE_SIZE) {
                // 达到单页上限
                break;
            }
        }

        return limitUnitGroups;
    }

    /**
     * Unit names are keyed by int, so the id is cast; null until a detail response has named the
     * unit.
     */
    public String getUnitName(long unitId) {
        return unitNames.get((int) unitId);
    }

    /**
     * 订阅直播 or 取消订阅直播
     *
     * @param isReverse
     * @param reverseId
     */
    public void reverseSubscribe(long reverseId, final boolean isReverse) {

        disposables.add(GroupContentApi.instance()
                .setReverse(reverseId, isReverse)
                .subscribe(new Consumer<Boolean>() {
                               @Override
                               public void accept(Boolean subRs) throws Exception {
                                   reverseState.setValue(subRs);
                                   int subTip;
                                   if (isReverse) {
                                       subTip = R.string.cc_group_content_cancel_reverse_success;
                                   } else {
                                       subTip = R.string.cc_group_content_reverse_success;
                                   }
                                   ToastUtils.show(AppConfig6.getInstance().getContext(),
                                           subTip);
                               }
                           }
                        , new RemoteConsumer() {
                            @Override
                            public void onFail(int errorCode, String message) {
                                // The specific error codes are checked first; any other code falls
                                // back to a fail message chosen by isReverse.
                                int errorTip = 0;
                                if (errorCode == ERROR_PROGRAM_DELETED) {
                                    errorTip = R.string.cc_group_content_program_delete;
                                } else if (errorCode == ERROR_START_REFRESH) {
                                    errorTip = R.string.cc_group_content_program_start_refresh;
                                }
                                else if (errorCode == ERROR_FINISH_REFRESH) {
                                    errorTip = R.string.cc_group_content_program_finish_refresh;
                                }
                                else if (isReverse){
                                    errorTip = R.string.cc_group_content_cancel_reverse_fail;
                                } else {
                                    errorTip = R.string.cc_group_content_reverse_fail;
                                }
                                if (errorTip > 0) {
                                    ToastUtils.show(
                                            AppConfig6.getInstance().getContext(),
                                            errorTip);
                                }
                                reverseState.setValue(false);
                            }
                        }));
    }

    /**
     * Rebuilds the course item on the stored board first, then publishes the given board, which
     * may be null.
     */
    private void applyBoard(GroupContentBoardVo board) {
        updateBoardCourseItem();
        boardState.setValue(board);
    }

    /**
     * True for ALL_PROGRAM, ALL_PROGRAMME and PROGRAM_PROGRAMME.
     */
    private boolean hasContent(GroupContentCourseType courseType) {
        return courseType != GROUP_CONTENT_COURSE_TYPE_ERROR
                && courseType != GROUP_CONTENT_COURSE_TYPE_EMPTY;
    }

    /**
     * Switches to the given series: cancels only an earlier structure request, resets caches and
     * sort order, and sets seriesId before the request, so detail responses for the previous
     * series are dropped.
     */
    public void loadSeriesStructure(final long seriesId) {
        seriesDisposables.clear();
        usedContentIds.clear();
        unitNames.clear();
        contentUnits.clear();
        unitGroups.clear();
        sortDirection = ORDER_DESC;
        this.seriesId = seriesId;
        seriesDisposables.add(GroupContentApi.instance().getContentStructs(seriesId).subscribe(new Consumer<ContentListStrutsVo>() {
            @Override
            public void accept(ContentListStrutsVo data) throws Exception {
                int count = 0;
                GroupProgramListGroup unitGroup;
                // Shadows the field; the groups are built locally, then appended to the field and
                // posted.
                List<GroupProgramListGroup> unitGroups = new ArrayList<>();
                if (data != null && !CollectionUtils.isEmpty(data.getUnitList())) {

                    boolean selected = true;
                    for (ContentUnitListVo unit : data.getUnitList()) {
                        // Units without ids add no group and no count, though all units still go
                        // into contentUnits.
                        if (!CollectionUtils.isEmpty(unit.getContentIdList())) {
                            count += unit.getContentIdList().size();

                            List<Integer> indexList = unit.getContentIndex();
                            List<GroupProgramListItemVo> programs = new ArrayList<>();
                            for (int i = 0; i < unit.getContentIdList().size(); i++) {
                                GroupProgramListItemVo program = new GroupProgramListItemVo();
                                program.setVideoId(unit.getContentIdList().get(i));
                                if (indexList != null && i < indexList.size()) {
                                    program.setIndex(indexList.get(i));
                                }
                                program.setRichStyle(data.isRichStyle());
                                program.setUnitId(unit.getUnitId());

                                programs.add(program);
                            }

                            if (unit.getUnitId() == 0) {
                                unitGroup = new ToggleProgramGroup();
                                ((ToggleProgramGroup) unitGroup).setExpanded(selected);
                            } else {
                                unitGroup = new ExpandableProgramGroup();
                            }
                            unitGroup.setPrograms(programs);
                            unitGroup.setGroupId(unit.getUnitId());
                            unitGroups.add(unitGroup);
                            selected = false;
                        }
                    }
                    contentUnits.addAll(data.getUnitList());
                    GroupContentViewModel.this.unitGroups.addAll(unitGroups);
                    // Details are requested for at most PAGE_SIZE ids from the front of the
                    // structure.
                    loadUnitContentDetails(limitUnitContents(data.getUnitList()));
                }
                // Posted even when the structure has no units, with count 0 and an empty item
                // list.
                SeriesPageResult result = new SeriesPageResult();
                result.setCount(count);
                result.setSeriesId(seriesId);
                result.setItems(unitGroups);
                seriesPage.setValue(result);
            }
        }, new RemoteConsumer() {
            @Override
            public void onFail(int errorCode, String message) {
                // Two codes share the null tip text; other codes show no toast, and an error
                // result is posted in every case.
                int errorTip = 0;
                if (errorCode == nullErrorCode) {
                    errorTip = R.string.cc_group_programme_null_tip;
                } else if (errorCode == ERROR_PROGRAMME_NULL) {
                    errorTip = R.string.cc_group_programme_null_tip;
                } else if (errorCode == ERROR_PROGRAMME_DELETE) {
                    errorTip = R.string.cc_group_programme_delete;
                }
                if (errorTip > 0) {
                    ToastUtils.show(
                            AppConfig6.getInstance().getContext(),
                            errorTip);
                }
                SeriesPageResult result = new SeriesPageResult();
                result.setSeriesId(seriesId);
                result.setError(true);
                seriesPage.setValue(result);
            }
        }));
    }

    public LiveValue<GroupContentPage> getContentPage() {
        return contentPage;
    }

    public LiveValue<GroupContentLoadStatus> getLoadStatus() {
        return loadStatus;
    }

    public LiveValue<GroupContentPage> getMorePage() {
        return morePage;
    }

    public LiveValue<GroupContentLoadStatus> getMoreLoadStatus() {
        return moreLoadStatus;
    }

    public LiveValue<GroupContentBoardVo> getBoardState() {
        return boardState;
    }

    public LiveValue<GroupUserDotStatus> getUserDotStatus() {
        return userDotStatus;
    }

    public LiveValue<GroupContentCourseType> getCourseTypeState() {
        return courseTypeState;
    }

    public LiveValue<Set<Long>> getRemovedContentIds() {
        return removedContentIds;
    }

    public LiveValue<GroupContentPage> getReorderedPage() {
        return reorderedPage;
    }

    public LiveValue<Boolean> getReverseState() {
        return reverseState;
    }

    public LiveValue<SeriesPageResult> getSeriesPage() {
        return seriesPage;
    }
    /**
     * Clears both disposable sets, then calls release on GroupContentApi.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposables != null) {
            disposables.clear();
        }
        if (seriesDisposables != null) {
            seriesDisposables.clear();
        }
        GroupContentApi.release();
    }

}
