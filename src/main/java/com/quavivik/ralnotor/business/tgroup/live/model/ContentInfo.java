package com.quavivik.ralnotor.business.tgroup.live.model;

/**
 * One piece of content shown in the live room and whose it is: a courseware (relay video, file, desktop,
 * ppt, whiteboard: the same order as the courseware fragment's types) or a video of the teacher or a
 * student.
 */
public class ContentInfo {

    public enum Type {
        relay_video, file, desktop, ppt, white_board, video_teacher, video_student
    }

    public Type type;
    public int userID;

    public ContentInfo() {
    }

    public ContentInfo(Type type, int userID) {
        this.type = type;
        this.userID = userID;
    }

    /** Whether this is courseware rather than a teacher's or student's video. */
    public boolean isCourse() {
        return type != null && type.ordinal() < Type.video_teacher.ordinal();
    }
}
