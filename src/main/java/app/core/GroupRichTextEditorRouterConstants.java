/*
 * Keeps intent keys and three request codes in private static fields, each read through a static
 * getter. A nested Companion calls those getters, so both paths give the same value. Only the
 * initializers assign the fields. The request codes 1000, 1001 and 1002 differ from each other and
 * from the 2001 used in CommentRouterConstants.
 */
package app.core;

import org.jetbrains.annotations.NotNull;

/**
 * 编辑页相关
 *
 */
public final class GroupRichTextEditorRouterConstants {

    /**
     * Created once during class initialization; the Companion's private constructor keeps code
     * outside this class from creating another instance.
     */
    public static final Companion Companion = new Companion();

    @NotNull
    private static String KEY_INTENT_RESULT_DATA = "intent_result_data";

    // 内容变化
    @NotNull
    private static String KEY_INTENT_RESULT_DATA_CONTENT_CHANGE = "intent_result_data_content_change";

    @NotNull
    private static String KEY_INTENT_OPTION = "intent_option";

    /**
     * The take-photo code 1002 and the pick-photo code 1000 sit beside the general code 1001; keep
     * all three distinct when changing any, or one request could no longer be told apart from
     * another.
     */
    private static int KEY_INTENT_REQUEST_CODE_MEDIA_TAKE_PHOTOT = 1002;

    private static int KEY_INTENT_REQUEST_CODE_MEDIA_PICK_PHOTOT = 1000;

    private static int KEY_INTENT_REQUEST_CODE = 1001;

    @NotNull
    private static String KEY_INTENT_RESULT_DATA_UNIQUE_ID =
            "intent_result_data_unique_id";

    @NotNull
    public static final String getKEY_INTENT_OPTION() {
        return KEY_INTENT_OPTION;
    }

    public static final int getKEY_INTENT_REQUEST_CODE_MEDIA_TAKE_PHOTOT() {
        return KEY_INTENT_REQUEST_CODE_MEDIA_TAKE_PHOTOT;
    }

    public static final int getKEY_INTENT_REQUEST_CODE_MEDIA_PICK_PHOTOT() {
        return KEY_INTENT_REQUEST_CODE_MEDIA_PICK_PHOTOT;
    }

    public static final int getKEY_INTENT_REQUEST_CODE() {
        return KEY_INTENT_REQUEST_CODE;
    }

    @NotNull
    public static final String getKEY_INTENT_RESULT_DATA() {
        return KEY_INTENT_RESULT_DATA;
    }

    @NotNull
    public static final String getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE() {
        return KEY_INTENT_RESULT_DATA_CONTENT_CHANGE;
    }

    @NotNull
    public static final String getKEY_INTENT_RESULT_DATA_UNIQUE_ID() {
        return KEY_INTENT_RESULT_DATA_UNIQUE_ID;
    }

    /**
     * Stateless: each method forwards to the outer static getter of the same name, so callers may
     * use either path.
     */
    public static final class Companion {

        @NotNull
        public final String getKEY_INTENT_OPTION() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_OPTION();
        }

        public final int getKEY_INTENT_REQUEST_CODE_MEDIA_TAKE_PHOTOT() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_REQUEST_CODE_MEDIA_TAKE_PHOTOT();
        }

        public final int getKEY_INTENT_REQUEST_CODE_MEDIA_PICK_PHOTOT() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_REQUEST_CODE_MEDIA_PICK_PHOTOT();
        }

        public final int getKEY_INTENT_REQUEST_CODE() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_REQUEST_CODE();
        }

        @NotNull
        public final String getKEY_INTENT_RESULT_DATA() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_RESULT_DATA();
        }

        @NotNull
        public final String getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_RESULT_DATA_CONTENT_CHANGE();
        }

        @NotNull
        public final String getKEY_INTENT_RESULT_DATA_UNIQUE_ID() {
            return GroupRichTextEditorRouterConstants.getKEY_INTENT_RESULT_DATA_UNIQUE_ID();
        }

        private Companion() {
        }
    }
}
