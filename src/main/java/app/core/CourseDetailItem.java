package app.core;

import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.widget.expandablerecyclerview.BaseExpandableRecyclerViewAdapter;

/**
 * A row group of the course detail and study lists; without lessons and not expandable unless a subclass says so.
 */
public abstract class CourseDetailItem implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<LessonInfoVo> {

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public LessonInfoVo getChildAt(int childIndex) {
        return null;
    }

    @Override
    public boolean isExpandable() {
        return false;
    }
}
