package app.core;

import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;

import java.util.List;

/**
 * A unit of a course's catalogue as a row group: its title, number and id, whether its lessons can be studied (played), and its lessons, shown while it is expanded.
 */
public class CourseLessonGroup extends CourseDetailItem {
    private String title;
    private int index;
    private long unitId;
    private boolean studyable;
    private boolean playable;
    private List<LessonInfoVo> children;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public boolean isStudyable() {
        return studyable;
    }

    public void setStudyable(boolean studyable) {
        this.studyable = studyable;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public List<LessonInfoVo> getChildren() {
        return children;
    }

    public void setChildren(List<LessonInfoVo> children) {
        this.children = children;
    }

    public List<LessonInfoVo> getLessons() {
        return children;
    }

    public void setLessons(List<LessonInfoVo> lessons) {
        this.children = lessons;
    }

    @Override
    public int getChildCount() {
        return children == null ? 0 : children.size();
    }

    @Override
    public LessonInfoVo getChildAt(int childIndex) {
        return children.get(childIndex);
    }

    @Override
    public boolean isExpandable() {
        return true;
    }
}
