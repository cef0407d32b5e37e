/*
 * Module bridge for the course feature. install registers three services and a scheme handler, and
 * stop unregisters the same keys. connect uploads locally cached lesson-study records. The upload
 * reads the cache on the IO scheduler and maps every record into one report request. After that
 * request emits, it emits whether the cache is now empty; with no cached records it emits true at
 * once.
 */
package app.core;

import io.reactivex.ObservableOnSubscribe;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.app.Application;

import com.quavivik.ralnotor.course.common.remote.model.vo.ReportCompleteLessonVo;

import java.util.ArrayList;
import java.util.List;

public class CoreModuleInitializer extends DefaultModuleBridge {

    @Override
    public void install(Application application) {
        super.install(application);

        // Each key class maps to its implementation. stop removes exactly these three keys, so any
        // key added here needs a matching unregister there.
        ServiceRegistry.getInstance().register(DurationTracker.class, new CourseNavigator());
        ServiceRegistry.getInstance().register(StateListenerRegistry.class, new CallbackRegistry());
        ServiceRegistry.getInstance().register(CourseRouter.class, new CourseRouterImpl());
        SchemeRouter2.getInstance().registerModule(new CourseSchemeHandler());
    }

    @Override
    public void stop() {
        super.stop();
        ServiceRegistry.getInstance().unregister(DurationTracker.class);
        ServiceRegistry.getInstance().unregister(StateListenerRegistry.class);
        ServiceRegistry.getInstance().unregister(CourseRouter.class);

        SchemeRouter2.getInstance().unregisterModule(CourseSchemeHandler.class);
    }

    @Override
    public Observable<Boolean> connect(Application application) {
        return reportCompletedLessons();
    }

    /**
     * 上报已完成的课程
     */
    private Observable<Boolean> reportCompletedLessons() {
        return Observable.create((ObservableOnSubscribe<List<CourseStudyRecordVo>>) emitter -> {
            // Observable.create is lazy, so clearing count-downs and reading the cache happen only
            // when the Observable returned by connect is subscribed.
            CourseRatingManager.getInstance().clearCountDowns();
            emitter.onNext(CourseCacheManager.getInstance().getAllCourses());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .flatMap(records -> {
                    if (!CollectionUtils.isEmpty(records)) {
                        ReportCompleteLessonVo vo = new ReportCompleteLessonVo();
                        List<ReportCompleteLessonVo.Record> list = new ArrayList<>();
                        for (CourseStudyRecordVo record : records) {
                            ReportCompleteLessonVo.Record r = new ReportCompleteLessonVo.Record();
                            r.setLessonId(record.getLessonId());
                            r.setCourseId(record.getCourseId());
                            // Study time goes out as the progress and lesson duration as the
                            // total; for example, studyTime 300 and duration 1200 become
                            // studySchedule 300 and totalSchedule 1200.
                            r.setStudySchedule(record.getStudyTime());
                            r.setTotalSchedule(record.getLessonDuration());
                            list.add(r);
                        }
                        vo.setRecordList(list);
                        // The response passes through SingleResponseMapper on the fixed-pool
                        // scheduler. Only after it emits is the cache checked, so the Boolean
                        // tells whether the cache is empty after the upload. Errors from the
                        // request reach the subscriber as onError.
                        return RetrofitServiceFactory.create(CourseApi.class).reportFinishLesson(vo)
                                .map(new SingleResponseMapper())
                                .subscribeOn(ExecutorManager.getFixedPoolScheduler())
                                .flatMap(result -> Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
                                    emitter.onNext(CourseCacheManager.getInstance().isCacheEmpty());
                                    emitter.onComplete();
                                }));
                    } else {
                        // With no records there is nothing to report, so true is emitted straight
                        // away.
                        return Observable.just(true);
                    }
                });
    }

}
