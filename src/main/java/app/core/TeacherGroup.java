package app.core;

import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;


/**
 * The teacher row of a course.
 */
public class TeacherGroup extends CourseDetailItem {
    private TeacherInfoVo teacherInfo;

    public TeacherInfoVo getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(TeacherInfoVo teacherInfo) {
        this.teacherInfo = teacherInfo;
    }
}
