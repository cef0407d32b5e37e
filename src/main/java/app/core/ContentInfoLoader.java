/*
 * Builds a single ContentInfoVo for a content page by combining asynchronous repository lookups
 * wrapped as RxJava Observables. loadContentInfo always runs the programme lookup, which chains
 * the programme fetch into a group fetch keyed by the programme's own group id. It zips that
 * lookup with one of two content branches chosen by the item id: a direct programme item plus its
 * content structure, or the first entry of the belonging-programme list plus that entry's
 * structure. Each lookup is a cold Observable.create, so nothing is requested until the result is
 * subscribed. A failed programme fetch errors the whole stream, while the group, list, item and
 * structure lookups replace failures with null or empty objects so the zip can still emit.
 */
package app.core;

import android.text.TextUtils;
import android.util.Pair;

import com.quavivik.ralnotor.business.content.vo.BelongProgrammeListDataVo;
import com.quavivik.ralnotor.business.content.vo.ContentListStrutsVo;
import com.quavivik.ralnotor.business.content.vo.ProgrammeItem2Vo;
import com.quavivik.ralnotor.business.group.object.GroupStatBaseInfo;
import com.quavivik.ralnotor.content.object.ContentInfoException;
import com.quavivik.ralnotor.content.ui.content.vo.ContentInfoVo;
import com.quavivik.ralnotor.model.content.ProgramInfoVo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

public class ContentInfoLoader {

    private static final String logTag = ContentInfoLoader.class.getSimpleName();

    public Observable<ContentInfoVo> loadContentInfo(final String groupId,
                                              final String programId, final String itemId) {
        // Stays -1 when itemId is null, empty or not a number; the parse error is only logged, so
        // "abc" silently takes the belonging-programme branch just like "0" or "-7".
        long id = -1;
        if (!TextUtils.isEmpty(itemId)) {
            try {
                id = Long.parseLong(itemId);
            } catch (Exception e) {
                Logger.e(logTag, e.toString());
            }
        }

        // A positive item id loads that programme directly, otherwise the first belonging programme is used
        if (id > 0) {
            // zip pairs the first emission of each side; since each source completes after its
            // first value, the result emits a single ContentInfoVo, or the error of whichever side
            // fails.
            return Observable.zip(loadProgrammeWithGroup(programId),
                    loadProgrammeContent(groupId, id),
                    new BiFunction<Pair<ProgramInfoVo, GroupStatBaseInfo>, Pair<ProgrammeItem2Vo, ContentListStrutsVo>, ContentInfoVo>() {
                        @Override
                        public ContentInfoVo apply(Pair<ProgramInfoVo, GroupStatBaseInfo> program,
                                                   Pair<ProgrammeItem2Vo, ContentListStrutsVo> content)
                                throws Exception {
                            // Copies the programme, the possibly-null group info, the programme
                            // item and its content structure into one value object; the pairs
                            // arrive in the same order as the sources given to zip.
                            ContentInfoVo contentInfoVo = new ContentInfoVo();
                            contentInfoVo.setProgramInfoVo(program.first);
                            contentInfoVo.setGroupStatBaseInfo(program.second);

                            contentInfoVo.setProgrammeInfoVo(content.first);
                            contentInfoVo.setContentListStrutsVo(content.second);

                            return contentInfoVo;
                        }
                    });
        } else {
            // Same combination as above, but the content side comes from the first belonging
            // programme, and both parts of that pair can be null when the list has no items.
            return Observable.zip(loadProgrammeWithGroup(programId),
                    loadBelongProgramme(groupId, programId),
                    new BiFunction<Pair<ProgramInfoVo, GroupStatBaseInfo>, Pair<ProgrammeItem2Vo, ContentListStrutsVo>, ContentInfoVo>() {
                        @Override
                        public ContentInfoVo apply(Pair<ProgramInfoVo, GroupStatBaseInfo> program,
                                                   Pair<ProgrammeItem2Vo, ContentListStrutsVo> content)
                                throws Exception {
                            ContentInfoVo contentInfoVo = new ContentInfoVo();
                            contentInfoVo.setProgramInfoVo(program.first);
                            contentInfoVo.setGroupStatBaseInfo(program.second);

                            contentInfoVo.setProgrammeInfoVo(content.first);
                            contentInfoVo.setContentListStrutsVo(content.second);

                            return contentInfoVo;
                        }
                    });
        }

    }

    /**
     * The group lookup runs only after the programme has loaded, because the group id is read from
     * the loaded ProgramInfoVo rather than taken from an argument.
     */
    private Observable<Pair<ProgramInfoVo, GroupStatBaseInfo>> loadProgrammeWithGroup(String programId) {
        return loadProgramInfo(programId)
                .flatMap(new Function<ProgramInfoVo, ObservableSource<Pair<ProgramInfoVo, GroupStatBaseInfo>>>() {
                    @Override
                    public ObservableSource<Pair<ProgramInfoVo, GroupStatBaseInfo>> apply(@NonNull ProgramInfoVo programInfo)
                            throws Exception {
                        return loadGroupBaseInfo(programInfo);
                    }
                });
    }

    /**
     * Public on its own; on success it emits the ProgramInfoVo and completes, and on failure it
     * errors with ContentInfoException carrying the repository's code and message.
     */
    public Observable<ProgramInfoVo> loadProgramInfo(final String programId) {
        return Observable.create(new ObservableOnSubscribe<ProgramInfoVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ProgramInfoVo> emitter) throws Exception {
                Logger.d(logTag, "getProgramInfo..........");
                ResultListener<ProgramInfoVo> resultListener = new ResultListener<ProgramInfoVo>() {
                    @Override
                    public void onSuccess(ProgramInfoVo data) {
                        Logger.d(logTag, "getProgramInfo..........success");
                        // The disposed check stops a late callback from pushing into a subscriber
                        // that has already gone away.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(data);
                            // Completing right after the value is what lets zip and flatMap
                            // finish; without it the combined stream would never complete.
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onFailure(Integer errorCode, String remind) {
                        Logger.d(logTag, "getProgramInfo..........fail");
                        Logger.d(logTag, "code : >>" + errorCode + "  message : >>" + remind);
                        if (!emitter.isDisposed()) {
                            emitter.onError(new ContentInfoException(errorCode, remind));
                        }
                    }
                };
                // Logged-out users request with an empty token instead of the stored one.
                String accessToken = AccountLoginManager.getInstance().isLoggedIn()
                        ? CcAccountStore.getInstance().getAccessToken() : "";
                ServiceLocator.getInstance().getCacheRepository().loadProgramInfoByKey(accessToken,
                        programId, resultListener);
            }
        });
    }

    /**
     * Never errors from the callback: success pairs the programme with its group info, failure
     * pairs it with null, so callers must treat the second element as optional.
     */
    private Observable<Pair<ProgramInfoVo, GroupStatBaseInfo>> loadGroupBaseInfo(final ProgramInfoVo programInfo) {
        return Observable.create(new ObservableOnSubscribe<Pair<ProgramInfoVo, GroupStatBaseInfo>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Pair<ProgramInfoVo, GroupStatBaseInfo>> emitter)
                    throws Exception {
                Logger.d(logTag, "getGroupBaseInfo..........");
                ServiceLocator.getInstance().getDeviceRepository().getGroupInfo(
                        programInfo.getGroupId(), 3, new ResultListener<GroupStatBaseInfo>() {
                            @Override
                            public void onSuccess(GroupStatBaseInfo result) {
                                Logger.d(logTag, "getGroupBaseInfo..........success");
                                if (!emitter.isDisposed()) {
                                    Pair<ProgramInfoVo, GroupStatBaseInfo> pair = new Pair<ProgramInfoVo, GroupStatBaseInfo>(
                                            programInfo, result);
                                    emitter.onNext(pair);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String remindMsg) {
                                Logger.d(logTag, "getGroupBaseInfo..........fail no group info");
                                // A missing group is not an error: emit the programme without group info
                                if (!emitter.isDisposed()) {
                                    Pair<ProgramInfoVo, GroupStatBaseInfo> pair = new Pair<ProgramInfoVo, GroupStatBaseInfo>(
                                            programInfo, null);
                                    emitter.onNext(pair);
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Loads the belonging-programme list first and then the structure of its first entry, since
     * the structure request needs that entry's series id.
     */
    private Observable<Pair<ProgrammeItem2Vo, ContentListStrutsVo>> loadBelongProgramme(final String groupId, final String programId) {
        return fetchBelongProgrammeList(groupId, programId)
                .flatMap(new Function<BelongProgrammeListDataVo, ObservableSource<Pair<ProgrammeItem2Vo, ContentListStrutsVo>>>() {
                    @Override
                    public ObservableSource<Pair<ProgrammeItem2Vo, ContentListStrutsVo>>
                    apply(BelongProgrammeListDataVo belongProgrammeListDataVo)
                            throws Exception {
                        return loadFirstProgrammeStruts(groupId, belongProgrammeListDataVo);
                    }
                });
    }

    private Observable<BelongProgrammeListDataVo> fetchBelongProgrammeList(final String groupId,
                                                                    final String programId) {
        return Observable.create(new ObservableOnSubscribe<BelongProgrammeListDataVo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<BelongProgrammeListDataVo>
                                          emitter) throws Exception {
                // Requests the belonging list with the fixed arguments 0 and 1; the listener goes
                // through ObserverWrappers.adaptResultListener before the repository gets it.
                ServiceLocator.getInstance().getCacheRepository().loadBelongPrograms(groupId,
                        programId, 0, 1, ObserverWrappers.adaptResultListener(new ResultListener<BelongProgrammeListDataVo>() {
                            @Override
                            public void onSuccess(BelongProgrammeListDataVo data) {
                                Logger.d(logTag, "getBelongProgrammeList..........success");
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String remindMsg) {
                                Logger.d(logTag, "getBelongProgrammeList..........fail no belong programme list");
                                // Emit an empty list so the combined stream still completes
                                if (!emitter.isDisposed()) {
                                    BelongProgrammeListDataVo programmeListDataVo = new BelongProgrammeListDataVo();
                                    emitter.onNext(programmeListDataVo);
                                    emitter.onComplete();
                                }
                            }
                        }));
            }
        });
    }

    /**
     * A null list or one without items short-circuits to a pair of two nulls with no repository
     * call; a failed list fetch also ends here when its placeholder object carries no items.
     */
    private Observable<Pair<ProgrammeItem2Vo, ContentListStrutsVo>> loadFirstProgrammeStruts(
            final String groupId, BelongProgrammeListDataVo belongProgrammeList) {
        if (belongProgrammeList == null || CollectionUtils.isEmpty(belongProgrammeList.getItems())) {
            return Observable.just(new Pair<ProgrammeItem2Vo, ContentListStrutsVo>(null, null));
        }

        // Only the first entry is used; the rest of the list is ignored.
        final ProgrammeItem2Vo firstItem = belongProgrammeList.getItems().get(0);
        return Observable.create(new ObservableOnSubscribe<Pair<ProgrammeItem2Vo, ContentListStrutsVo>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<ProgrammeItem2Vo, ContentListStrutsVo>> emitter) throws Exception {
                ServiceLocator.getInstance().getCacheRepository().
                        loadContentStructs(groupId, firstItem.getSeriesId(), 1, new ResultListener<ContentListStrutsVo>() {
                            @Override
                            public void onSuccess(ContentListStrutsVo result) {
                                Logger.d(logTag, "getProgrammeStruts..........success");
                                Pair<ProgrammeItem2Vo, ContentListStrutsVo> pair = new Pair<>(firstItem, result);
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(pair);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String remindMsg) {
                                Logger.d(logTag, "getProgrammeStruts..........fail programme struts from page is null");
                                if (!emitter.isDisposed()) {
                                    // On failure the entry is kept and the structure is null,
                                    // unlike loadProgrammeStruts, which substitutes an empty
                                    // object.
                                    Pair<ProgrammeItem2Vo, ContentListStrutsVo> pair = new Pair<>(firstItem, null);
                                    emitter.onNext(pair);
                                    emitter.onComplete();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Both lookups are subscribed together by zip and keyed by the same parsed item id; because
     * each falls back to an empty object, request failures here reach the caller as placeholder
     * objects rather than errors.
     */
    private Observable<Pair<ProgrammeItem2Vo, ContentListStrutsVo>> loadProgrammeContent(
            final String groupId, final long programmeId) {
        return Observable.zip(loadProgrammeItem(groupId, programmeId),
                loadProgrammeStruts(groupId, programmeId),
                new BiFunction<ProgrammeItem2Vo, ContentListStrutsVo, Pair<ProgrammeItem2Vo, ContentListStrutsVo>>() {
                    @Override
                    public Pair<ProgrammeItem2Vo, ContentListStrutsVo> apply(
                            ProgrammeItem2Vo programmeInfoVo, ContentListStrutsVo contentListStrutsVo)
                            throws Exception {
                        return new Pair<>(programmeInfoVo, contentListStrutsVo);
                    }
                });
    }

    private Observable<ContentListStrutsVo> loadProgrammeStruts(
            final String groupId, final long programmeId) {
        return Observable.create(new ObservableOnSubscribe<ContentListStrutsVo>() {
            @Override
            public void subscribe(ObservableEmitter<ContentListStrutsVo> programmeListStrutsEmitter) throws Exception {
                ServiceLocator.getInstance().getCacheRepository().loadContentStructs(groupId, programmeId, 1,
                        new ResultListener<ContentListStrutsVo>() {
                            @Override
                            public void onSuccess(ContentListStrutsVo result) {
                                Logger.d(logTag, "getProgrammeStruts..........success");
                                if (!programmeListStrutsEmitter.isDisposed()) {
                                    programmeListStrutsEmitter.onNext(result);
                                    programmeListStrutsEmitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String remindMsg) {
                                Logger.d(logTag, "getProgrammeStruts..........fail programme struts from page is null");
                                // A failed structure load yields an empty ContentListStrutsVo
                                // rather than null, so the direct-item branch never gets a null
                                // structure from a failure.
                                if (!programmeListStrutsEmitter.isDisposed()) {
                                    ContentListStrutsVo contentLists = new ContentListStrutsVo();
                                    programmeListStrutsEmitter.onNext(contentLists);
                                    programmeListStrutsEmitter.onComplete();
                                }
                            }
                        });
            }
        });
    }

    private Observable<ProgrammeItem2Vo> loadProgrammeItem(final String groupId, final long programmeId) {
        return Observable.create(new ObservableOnSubscribe<ProgrammeItem2Vo>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<ProgrammeItem2Vo> emitter)
                    throws Exception {
                ServiceLocator.getInstance().getCacheRepository().loadProgrammeItem(groupId, programmeId,
                        ObserverWrappers.adaptResultListener(new ResultListener<ProgrammeItem2Vo>() {
                            @Override
                            public void onSuccess(ProgrammeItem2Vo data) {
                                Logger.d(logTag, "getBelongProgrammeInfo..........success");
                                if (!emitter.isDisposed()) {
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Integer errCode, String remindMsg) {
                                Logger.d(logTag, "getBelongProgrammeInfo..........fail programmeinfo from page is null");
                                // Failure yields a blank ProgrammeItem2Vo so the zip in
                                // loadProgrammeContent still emits; its fields are whatever the
                                // default constructor leaves.
                                if (!emitter.isDisposed()) {
                                    ProgrammeItem2Vo data = new ProgrammeItem2Vo();
                                    emitter.onNext(data);
                                    emitter.onComplete();
                                }
                            }
                        }));
            }
        });
    }

}
