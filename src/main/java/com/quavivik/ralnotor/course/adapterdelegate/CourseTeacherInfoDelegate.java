package com.quavivik.ralnotor.course.adapterdelegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.course.R;
import com.quavivik.ralnotor.course.common.remote.model.vo.TeacherInfoVo;

import java.util.List;

import app.core.CourseDetailItem;
import app.core.CourseGroupViewHolder;
import app.core.ImageViewExtKt2;
import app.core.TeacherGroup;

/**
 * Binds the course's teacher: avatar, name, followers and the follow button (hidden on the user's own course);
 * taps on the teacher and on the button go to the listener.
 */
public class CourseTeacherInfoDelegate extends CourseDetailBaseDelegate {
    private TeacherInfoListener listener;

    public interface TeacherInfoListener {
        void onTeacherFollowClick(TeacherInfoVo teacherInfoVo);

        void onTeacherClick(TeacherInfoVo teacherInfoVo);
    }

    public CourseTeacherInfoDelegate(Context context) {
        super(context);
    }

    public void setListener(TeacherInfoListener listener) {
        this.listener = listener;
    }

    @Override
    protected boolean isForViewType(@NonNull CourseDetailItem item, int position) {
        return item instanceof TeacherGroup;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return new TeacherViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_course_item_teacher_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull CourseDetailItem item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        final TeacherInfoVo teacher = ((TeacherGroup) item).getTeacherInfo();
        TeacherViewHolder teacherHolder = (TeacherViewHolder) holder;
        if (teacher == null) {
            return;
        }
        ImageViewExtKt2.displayAvatarImage(teacherHolder.avatarImage, teacher.getAvatar());
        teacherHolder.nameText.setText(TextUtils.isEmpty(teacher.getNickName()) ? teacher.getUserName() : teacher.getNickName());
        teacherHolder.followCountText.setText(context.getString(R.string.cc_content_follow_number, String.valueOf(teacher.getFollowedMeCount())));
        if (teacher.getRelationStatus() == TeacherInfoVo.RELATION_STATUS_MYSELF) {
            teacherHolder.followText.setVisibility(View.GONE);
        } else {
            teacherHolder.followText.setVisibility(View.VISIBLE);
            teacherHolder.followText.setText(teacher.isFollowed() ? R.string.cc_content_person_card_btn_cancel_follow : R.string.cc_content_person_card_btn_follow);
        }
        teacherHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTeacherClick(teacher);
                }
            }
        });
        teacherHolder.followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTeacherFollowClick(teacher);
                }
            }
        });
    }

    class TeacherViewHolder extends CourseGroupViewHolder {
        private ImageView avatarImage;
        private TextView nameText;
        private TextView followCountText;
        private TextView followText;

        public TeacherViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.course_teacher_avatar_image_view);
            nameText = (TextView) itemView.findViewById(R.id.course_teacher_name_text_view);
            followCountText = (TextView) itemView.findViewById(R.id.course_teacher_follow_count_text_view);
            followText = (TextView) itemView.findViewById(R.id.course_teacher_follow_text_view);
        }
    }
}
