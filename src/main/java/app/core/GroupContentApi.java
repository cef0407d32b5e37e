package app.core;

import android.util.Pair;

import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramListVo;
import com.quavivik.ralnotor.business.content.vo.GroupProgramVo;
import com.quavivik.ralnotor.business.content.vo.QueryContentUnitListDataVo;
import com.quavivik.ralnotor.business.group.object.GroupContentBoardVo;
import com.quavivik.ralnotor.business.group.object.GroupUserDotStatus;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.http.rxjava.functions.RemoteResultException;
import com.quavivik.ralnotor.model.content.ContentUnitListVo;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The group content screen's requests as streams on the main thread: the board (GroupApiService) and the
 * group's programmes, programs and units (the programme service, ProgramService). A failed request ends its
 * stream with a RemoteResultException that carries the server's code.
 */
public class GroupContentApi {

    /** The programmes up to this many show as one pager with the first one's units; more list one a row. */
    private static final int SERIES_PAGER_MAX = 10;

    private static GroupContentApi instance;

    private final GroupApiService groupApi = RetrofitServiceFactory.create(GroupApiService.class);

    public static synchronized GroupContentApi instance() {
        if (instance == null) {
            instance = new GroupContentApi();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    private interface Request<T> {
        void send(String token, ResultCallback<T> callback);
    }

    private static String token() {
        return AccountLoginManager.getInstance().isLoggedIn() ? CcAccountStore.getInstance().getAccessToken() : "";
    }

    private static <T> Observable<T> request(final Request<T> request) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> emitter) {
                request.send(token(), new ResultCallback<T>() {
                    @Override
                    public void onSuccess(T data) {
                        emitter.onNext(data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(Integer code, String message) {
                        emitter.tryOnError(new RemoteResultException(code == null ? -1 : code, message));
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static ProgramService programs() {
        return ServiceLocator.getInstance().getCacheRepository();
    }

    public Observable<BaseResponseSingleData<GroupUserDotStatus>> getUserDotStatus(long groupId) {
        return groupApi.getUserDotStatus(groupId).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BaseResponseSingleData<GroupContentBoardVo>> getBoard(long groupId) {
        return groupApi.getContentBoard(groupId, AccountLoginManager.getInstance().getUserId())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** The board with the course content; a board that failed to load is null in the pair. */
    public Observable<Pair<GroupContentBoardVo, GroupProgramLoadState>> getBoardPage(long groupId, int count) {
        Observable<BaseResponseSingleData<GroupContentBoardVo>> board = getBoard(groupId)
                .onErrorReturnItem(new BaseResponseSingleData<GroupContentBoardVo>());
        return Observable.zip(board, getCourseContent(groupId, count),
                (data, content) -> Pair.create(data.getData(), content));
    }

    /**
     * The group's programmes; with none, its single programs; with ten or fewer, the first programme's units.
     * Never fails: a failed step is told by the state.
     */
    public Observable<GroupProgramLoadState> getCourseContent(final long groupId, final int count) {
        final GroupProgramLoadState state = new GroupProgramLoadState();
        return getProgramPage(groupId, 0, count).flatMap(programmes -> {
            state.setProgrammes(programmes);
            if (programmes.getTotal() == 0) {
                return getProgramList(groupId, 0, count, 1).map(list -> {
                    state.setProgramList(list);
                    return state;
                });
            }
            if (programmes.getTotal() <= SERIES_PAGER_MAX && programmes.getData() != null
                    && !programmes.getData().isEmpty()) {
                return getContentStructs(programmes.getData().get(0).getSeriesId()).map(units -> {
                    state.setUnitStructs(units);
                    return state;
                }).onErrorReturn(error -> {
                    state.setUnitsFailed(true);
                    return state;
                });
            }
            return Observable.just(state);
        }).onErrorReturn(error -> {
            state.setException(error instanceof Exception ? (Exception) error : new Exception(error));
            return state;
        });
    }

    public Observable<GroupProgramVo> getProgramPage(final long groupId, final int start, final int count) {
        return request((token, callback) -> programs().loadGroupProgram(token, (int) groupId, start, count, callback));
    }

    public Observable<GroupProgramListVo> getProgramList(final long groupId, final int start, final int count,
                                                         final int sort) {
        return request((token, callback) -> programs().loadGroupPrograms(token, (int) groupId, count, start, sort,
                callback));
    }

    public Observable<ContentListStrutsVo> getContentStructs(final long seriesId) {
        return request((token, callback) -> programs().loadContentStructs(token, seriesId, 1, callback));
    }

    public Observable<QueryContentUnitListDataVo> getUnitContents(final List<ContentUnitListVo> units,
                                                                  final long seriesId) {
        return request((token, callback) -> programs().queryContentUnits(token, units, 1, seriesId, callback));
    }

    /** Reserves the program's class, or cancels its reservation; true when the server did it. */
    public Observable<Boolean> setReverse(final long programId, final boolean cancel) {
        return request((token, callback) -> {
            if (cancel) {
                programs().cancelReserve(token, String.valueOf(programId), callback);
            } else {
                programs().reserveProgram(token, String.valueOf(programId), callback);
            }
        });
    }
}
