package com.quavivik.ralnotor.course.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitItemVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonUnitListVo;
import com.quavivik.ralnotor.uikit.AbstractActivity;

import org.aspectj.lang.JoinPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AccountLoginManager;
import app.core.CacheRecord;
import app.core.CatalogueAdapter;
import app.core.CatalogueChild;
import app.core.CatalogueGroup;
import app.core.CourseApi;
import app.core.DownloadParams;
import app.core.OCSDownloadManager;
import app.core.Observable2;
import app.core.RemoteConsumer;
import app.core.RequestErrorHandler;
import app.core.ResponseTransformsKt;
import app.core.RetrofitServiceFactory;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

/**
 * 课程缓存目录: a course's units and lessons to pick for offline study; the picked lessons are downloaded in slices
 * with the learner's sign that each lesson's detail carries. Lessons stored already can't be picked.
 */
public class CourseDownloadCatalogueActivity extends AbstractActivity implements CatalogueAdapter.CatalogueNameProvider,
        CatalogueAdapter.CatalogueSelectListener {
    private static final String EXTRA_COURSE_ID = "course_id";
    private static final String EXTRA_COURSE_NAME = "course_name";

    /** Opens the catalogue of a course, as the study screen's download button does. */
    public static final Launcher launcher = new Launcher();

    private final List<CatalogueGroup> groups = new ArrayList<>();
    private final Map<Integer, String> unitNames = new HashMap<>();
    private final Map<Long, LessonInfoVo> lessons = new HashMap<>();
    private final List<Long> selectedIds = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private CourseApi courseService;
    private CatalogueAdapter adapter;
    private ExpandableListView catalogueList;
    private long courseId;
    private String courseName;

    public static class Launcher {
        public void start(Context context, long courseId, String courseName) {
            Intent intent = new Intent(context, CourseDownloadCatalogueActivity.class);
            intent.putExtra(EXTRA_COURSE_ID, courseId);
            intent.putExtra(EXTRA_COURSE_NAME, courseName);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_course_activity_download_catalogue);
        courseId = getIntent().getLongExtra(EXTRA_COURSE_ID, 0L);
        courseName = getIntent().getStringExtra(EXTRA_COURSE_NAME);
        ((TextView) findViewById(R.id.catalogue_title)).setText(courseName);
        adapter = new CatalogueAdapter(groups, this, this);
        catalogueList = (ExpandableListView) findViewById(R.id.catalogue_list);
        catalogueList.setAdapter(adapter);
        findViewById(R.id.catalogue_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadSelected();
            }
        });
        courseService = RetrofitServiceFactory.createAuthenticatedService(CourseApi.class);
        loadCatalogue();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    /** The course's units, then the names of their lessons. */
    private void loadCatalogue() {
        disposables.add(ResponseTransformsKt.transform(courseService.getCourseStructs(courseId, 1))
                .subscribe(new Consumer<LessonUnitListVo>() {
                    @Override
                    public void accept(LessonUnitListVo unitList) {
                        List<Long> ids = new ArrayList<>();
                        if (unitList.getUnitList() != null) {
                            for (LessonUnitItemVo unit : unitList.getUnitList()) {
                                List<CatalogueChild> children = new ArrayList<>();
                                for (Long id : unit.getLessonIdList()) {
                                    children.add(new CatalogueChild(id, ids.size() + 1));
                                    ids.add(id);
                                }
                                groups.add(new CatalogueGroup(unit.getUnitId(), children));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        for (int i = 0; i < groups.size(); i++) {
                            catalogueList.expandGroup(i);
                        }
                        loadLessonNames(ids);
                        markStoredLessons();
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int code, String message) {
                        RequestErrorHandler.handle(CourseDownloadCatalogueActivity.this, code, message);
                    }
                }));
    }

    private void loadLessonNames(List<Long> ids) {
        if (ids.isEmpty()) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("lessonIds", ids);
        disposables.add(ResponseTransformsKt.transformToListItem(courseService.queryLessonList(courseId, params))
                .subscribe(new Consumer<List<LessonInfoVo>>() {
                    @Override
                    public void accept(List<LessonInfoVo> list) {
                        for (LessonInfoVo lesson : list) {
                            lessons.put(lesson.getLessonId(), lesson);
                            unitNames.put((int) lesson.getUnitId(), lesson.getUnitName());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new RemoteConsumer() {
                    @Override
                    public void onFail(int code, String message) {
                        RequestErrorHandler.handle(CourseDownloadCatalogueActivity.this, code, message);
                    }
                }));
    }

    /** Lessons of this course that are downloaded or downloading can't be picked again. */
    private void markStoredLessons() {
        OCSDownloadManager.getInstance().queryByCourseId(courseId, new Observable2.Matcher2<OCSDownloadInfo>() {
            @Override
            public boolean match(int state, OCSDownloadInfo[] infos) {
                for (OCSDownloadInfo info : infos != null ? infos : new OCSDownloadInfo[0]) {
                    for (CatalogueGroup group : groups) {
                        for (CatalogueChild child : group.getChildren()) {
                            if (child.getId() == info.getLessonId()) {
                                child.setDisabled(true);
                            }
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Each picked lesson's detail gives its sign and its course content; the lesson is then handed to the download
     * manager. The screen closes at once, so these requests are not disposed with it.
     */
    private void downloadSelected() {
        for (Long lessonId : new ArrayList<>(selectedIds)) {
            ResponseTransformsKt.transform(courseService.getLessonInfo(lessonId, 0))
                    .subscribe(new Consumer<LessonDetailVo>() {
                        @Override
                        public void accept(LessonDetailVo detail) {
                            OCSDownloadInfo info = new OCSDownloadInfo(null,
                                    String.valueOf(AccountLoginManager.getInstance().getUserId()),
                                    new CacheRecord(courseId, "", courseName),
                                    new DownloadParams(detail.getLessonId(), detail.getLessonName(), 5), 1);
                            info.setUserSign(detail.getUserSign());
                            info.setTenantId(String.valueOf(detail.getTenantId()));
                            // the course content that the download list asks the sign for, and its paid term
                            JsonObject extra = new JsonObject();
                            extra.addProperty("contentId", String.valueOf(detail.getLessonId()));
                            extra.addProperty("contentType", 1);
                            extra.addProperty("coursewareId", detail.getCoursewareId());
                            // the lesson's stream, which the study page asks of a kept lesson to play it offline
                            extra.addProperty("hlsUrl", detail.getHlsUrl());
                            if (detail.getCourseInfo() != null) {
                                extra.addProperty("charge", detail.getCourseInfo().isCharge());
                                extra.addProperty("effectiveEndTime", detail.getCourseInfo().getEffectiveEndTime());
                            }
                            // the lesson's number in the course, which my downloads order the course's lessons by
                            for (CatalogueGroup group : groups) {
                                for (CatalogueChild child : group.getChildren()) {
                                    if (child.getId() == detail.getLessonId()) {
                                        info.setLessonIndex(child.getIndex());
                                        extra.addProperty("childIndex", child.getIndex());
                                    }
                                }
                            }
                            info.setExtra(extra.toString());
                            info.setAutoStart(true);
                            OCSDownloadManager.getInstance().startDownload(info, null);
                        }
                    }, new RemoteConsumer() {
                        @Override
                        public void onFail(int code, String message) {
                            RequestErrorHandler.handle(CourseDownloadCatalogueActivity.this, code, message);
                        }
                    });
        }
        selectedIds.clear();
        finish();
    }

    @Override
    public String getGroupName(int groupId) {
        return unitNames.get(groupId);
    }

    @Override
    public String getLessonName(long lessonId) {
        LessonInfoVo lesson = lessons.get(lessonId);
        return lesson != null ? lesson.getLessonName() : null;
    }

    @Override
    public void onGroupChildrenSelected(int groupPosition, List<Long> ids, boolean selected) {
        for (Long id : ids) {
            onChildSelected(groupPosition, 0, id, selected);
        }
    }

    @Override
    public void onChildSelected(int groupPosition, int childPosition, long id, boolean selected) {
        selectedIds.remove(id);
        if (selected) {
            selectedIds.add(id);
        }
    }

    /** The woven body of onCreate that CourseDownloadCatalogueLaunchTask runs. */
    public static void onCreateAdvice(CourseDownloadCatalogueActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreate(savedInstanceState);
    }

    /** The advised setContentView call that CourseDownloadCatalogueTwinTask runs. */
    public static void setContentViewAdvice(CourseDownloadCatalogueActivity activity, CourseDownloadCatalogueActivity target,
            int layoutResID, JoinPoint joinPoint) {
        target.setContentView(layoutResID);
    }
}
