package app.core;

import kotlin.Metadata;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 7}, d2 = {"BOARD_CONTENT_TYPE_ASSIGNMENT", "", "BOARD_CONTENT_TYPE_BEIYAN", "BOARD_CONTENT_TYPE_FILE", "BOARD_CONTENT_TYPE_NOTICE", "BOARD_CONTENT_TYPE_PROGRAM", "BOARD_CONTENT_TYPE_TOPIC", "bridge_release"}, d1 = "\0\n\n\0\n\u0002\u0010\b\n\u0002\b\u0006\"\u000e\u0010\0\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0002\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0003\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0004\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0005\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\"\u000e\u0010\u0006\u001a\u00020\u0001X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0007", k = 2)
public final class BoardContentType {
    public static final int BOARD_CONTENT_TYPE_ASSIGNMENT = 1;
    public static final int BOARD_CONTENT_TYPE_BEIYAN = 2;
    public static final int BOARD_CONTENT_TYPE_FILE = 3;
    public static final int BOARD_CONTENT_TYPE_NOTICE = 4;
    public static final int BOARD_CONTENT_TYPE_PROGRAM = 5;
    public static final int BOARD_CONTENT_TYPE_TOPIC = 6;
}
