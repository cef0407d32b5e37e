/*
 * Lazily created singleton that keeps no data of its own; every query and save goes to the session
 * roster store from StoreProvider.
 */
package app.core;

import java.util.List;

/**
 * 管理已缓存的课程
 */
public class CourseCacheManager {

    /**
     * volatile is needed for the double-checked locking below, so other threads never see a
     * half-built instance.
     */
    private static volatile CourseCacheManager instance;
    private static final byte[] lock = new byte[0];

    private CourseCacheManager(){
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static CourseCacheManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two racing
        // threads from each creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CourseCacheManager();
                }
            }
        }
        return instance;
    }


    /**
     * 添加课程
     *
     * @return 是否加入成功
     */
    public boolean saveCourse(CourseStudyRecordVo course) {
        if (course == null){
            return false;
        }
        // Removes any stored course with the same name before saving, so the new record replaces
        // it. A null course returns false without touching the store.
        StoreProvider.getSessionRosterStore().removeCourseByName(course.getCourseName());
        return StoreProvider.getSessionRosterStore().saveTask(course);
    }

    /**
     * 查询是否已经缓存该课程
     */
    public boolean hasCourse(long courseId) {
        return StoreProvider.getSessionRosterStore().containsCourse(courseId);
    }

    public boolean isCacheEmpty() {
        return StoreProvider.getSessionRosterStore().isEmpty();
    }

    public CourseStudyRecordVo getCourse(long courseId) {
        return StoreProvider.getSessionRosterStore().getTask(courseId);
    }

    /**
     * @return 返回所有的、已经缓存的课程集合
     */
    public List<CourseStudyRecordVo> getAllCourses() {
        return StoreProvider.getSessionRosterStore().getTasks();
    }
}
