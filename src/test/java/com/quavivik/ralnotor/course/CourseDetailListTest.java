package com.quavivik.ralnotor.course;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.course.common.remote.model.vo.CourseDetailVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.LessonInfoVo;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.CourseDetailAdapter;
import app.core.CourseDetailItem;
import app.core.CourseHeaderItem;
import app.core.DefaultCatalogueItem;
import app.core.TeacherGroup;
import app.core.TitleItem;

/** The course detail list as the detail screen builds it: each row from its delegate, a unit with no name shows its lessons under an empty head. */
@RunWith(RobolectricTestRunner.class)
// the detail list's rows as its adapter binds them, below the screen: MainApplication's start is not what it checks
@Config(application = Application.class)
public class CourseDetailListTest {

    @Test
    public void detailRowsShowTheCourseItsTeacherAndItsLessons() {
        Application app = RuntimeEnvironment.getApplication();
        CourseDetailVo course = new CourseDetailVo();
        List<CourseDetailItem> items = new ArrayList<>();
        CourseHeaderItem head = new CourseHeaderItem();
        head.setCourseName("Everyday English");
        items.add(head);
        TeacherGroup teacher = new TeacherGroup();
        TeacherInfoVo teacherInfo = new TeacherInfoVo();
        teacherInfo.setNickName("Ms Lee");
        teacherInfo.setRelationStatus(TeacherInfoVo.RELATION_STATUS_MYSELF);
        teacher.setTeacherInfo(teacherInfo);
        items.add(teacher);
        items.add(new TitleItem("Catalogue"));
        DefaultCatalogueItem unit = new DefaultCatalogueItem();
        LessonInfoVo lesson = new LessonInfoVo();
        lesson.setLessonName("At the Shop");
        unit.setLessons(Collections.singletonList(lesson));
        items.add(unit);

        CourseDetailAdapter adapter = new CourseDetailAdapter(app, course, items);
        adapter.expandGroup(unit);
        FrameLayout parent = new FrameLayout(app);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }

        assertEquals(5, rows.size());
        assertEquals("Everyday English", text(rows.get(0), R.id.course_detail_name_text_view));
        assertEquals("Ms Lee", text(rows.get(1), R.id.course_teacher_name_text_view));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.course_teacher_follow_text_view).getVisibility());
        assertEquals("Catalogue", text(rows.get(2), R.id.course_detail_tag_text_view));
        assertEquals("1. At the Shop", text(rows.get(4), R.id.course_detail_lesson_name_text_view));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
