/*
 * Tracks, for each course, the seconds left before rating is allowed. Only one countdown runs at a
 * time. startCountDown stops any running timer, resumes from the seconds stored for that course
 * (or the given length), then ticks once a second on the main thread, writing the remaining
 * seconds into the map. A value of 0, written on completion or by markCourseRated, is what
 * RatingPermissionChecker accepts.
 */
package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;


/**
 * 课程打分管理类,用于管理各课程的打分倒计时。
 */
public class CourseRatingManager {

    private static final String TAG = "CourseRatingManager";
    private static final byte[] lock = new byte[0];
    private static volatile CourseRatingManager instance;

    /**
     * 记录所有课程期望剩余时长
     */
    private Map<Long, Integer> timeDownMap = new HashMap<>();

    /**
     * Holds the one running interval; clear() disposes it but leaves the container usable for the
     * next start.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 3 * 60 = 180 seconds; each startCountDown overwrites it with its argument.
     */
    private int defaultCountDown = 3 * 60;
    /**
     * Working counter of the course now ticking, shared with the subscriber below.
     */
    private int countDown = defaultCountDown;

    private CourseRatingManager() {
    }

    public static CourseRatingManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null){
                    instance = new CourseRatingManager();
                }
            }
        }
        return instance;
    }

    public synchronized void startCountDown(final long courseId, int countDown) {
        this.defaultCountDown = countDown;
        // Must follow the default assignment so the counter starts from the new length; it also
        // stops the previous course's timer.
        resetCountDown();
        // 如果该课程已在倒计时中，获取实时倒计时；否则设置为默认时长
        if (timeDownMap.containsKey(courseId)) {
            // A course already in the map resumes. One stored at 0 becomes 1 after the increment,
            // so take(1) emits once, the counter drops back to 0, and completion writes 0 again.
            this.countDown = timeDownMap.get(courseId);
        } else {
            timeDownMap.put(courseId, this.countDown);
        }

        Logger.d(TAG, "startCourseTimeDown start --> courseId :: " + courseId + " || mCourseRatingTimeDown :: " + this.countDown);
        // interval 立即发射第一个值且每次发射都会减一，所以先自增一
        this.countDown++;
        // Example with 180: the counter becomes 181, and take(181) emits at 0 to 180 seconds. The
        // first tick writes 180 and the last writes 0, then completion writes 0.
        disposables.add(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(this.countDown)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object value) throws Exception {
                        onNext((Long) value);
                    }

                    public void onNext(@NonNull Long aLong) throws Exception {
                        // Decrements the shared field rather than a per-course copy, which holds
                        // because only one course ticks at a time.
                        --CourseRatingManager.this.countDown;
                        Logger.d(TAG, "startCourseTimeDown --> update mCourseRatingTimeDown :: " + CourseRatingManager.this.countDown);
                        // 更新剩余时间
                        timeDownMap.put(courseId, CourseRatingManager.this.countDown);
                    }
                }, new Consumer() {
                            @Override
                            public void accept(@NonNull Object value) throws Exception {
                                onError((Throwable) value);
                            }

                            public void onError(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                timeDownMap.put(courseId, 0);
                            }
                        }
                )
        );
    }

    /**
     * Stops the timer and restores the counter to the default. The map keeps the last seconds
     * written, so the next start for that course resumes from there.
     */
    public void resetCountDown(){
        disposables.clear();
        countDown = defaultCountDown;
    }

    public void markCourseRated(long courseId) {
        resetCountDown();
        // 0 is the value RatingPermissionChecker treats as allowed.
        timeDownMap.put(courseId, 0); // 标记此课程已打分
    }

    /**
     * Returns the live map itself, which RatingPermissionChecker reads.
     */
    Map<Long, Integer> getTimeDownMap(){
        return timeDownMap;
    }

    /**
     * With the map cleared, every course starts again from the full length.
     */
    public void clearCountDowns(){
        if (timeDownMap != null)
            timeDownMap.clear();
    }

    public int getDefaultCountDown(){
        return defaultCountDown;
    }


    /**
     * Does not touch a running timer; the value is used by the next reset and by the minute hint
     * in RatingPermissionChecker.
     */
    public void setDefaultCountDown(int defaultCountDown){
        this.defaultCountDown = defaultCountDown;
    }

}
