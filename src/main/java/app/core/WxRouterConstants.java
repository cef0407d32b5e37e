/*
 * Holds routing values as mutable static state. Every private field has a static getter and
 * setter, and the nested Companion forwards each call to them, so a value set through either path
 * is read back through both. The identity and scene fields start as short numeric strings, while
 * the business string and the Activity class stay null until something sets them. Static fields
 * initialize in declaration order, and WX_FROM_IDENTITY is copied from the teacher value during
 * that step, so later changes to the teacher value do not reach the current identity.
 */
package app.core;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 微信相关的常量
 *
 */
public final class WxRouterConstants {

    @Nullable
    private static String WX_FROM_BUSINESS;
    @NotNull
    private static String WX_FROM_IDENTITY_STUDENT = "1";   // 1-学员角色

    /**
     * Must stay above WX_FROM_IDENTITY: static fields initialize top to bottom, and that field's
     * initializer reads this one through the Companion, so moving it lower would make the default
     * identity null instead of "0".
     */
    @NotNull
    private static String WX_FROM_IDENTITY_TEACHER = "0";

    /**
     * Must also be assigned before WX_FROM_IDENTITY is initialized; if it were declared lower,
     * that initializer would call a method on a null reference and class initialization would
     * throw.
     */
    public static final Companion Companion = new Companion();

    /**
     * The object through which callers reach the same static values.
     */
    public static final WxRouterConstants INSTANCE = new WxRouterConstants();

    // 默认取教师身份
    @NotNull
    private static String WX_FROM_IDENTITY = Companion.getWX_FROM_IDENTITY_TEACHER();

    @NotNull
    private static String WX_INTENT_KEY_RESP_CODE = "wechat_resp_code";

    // 直播
    @NotNull
    private static String WX_SCENE_TYPE_APP_LIVE = "0";

    // 文章
    @NotNull
    private static String WX_SCENE_TYPE_ARTICAL = "1";

    /**
     * The scene codes run from "0" to "4", one per field, and the teacher identity also uses "0",
     * so compare scene and identity values only within their own group.
     */
    @NotNull
    private static String WX_SCENE_TYPE_GROUP_IM = "2";

    @NotNull
    private static String WX_SCENE_TYPE_PROGRAM_REVERSE = "3";

    @NotNull
    private static String WX_SCENE_TYPE_PROGRAM_REVIEW = "4";

    /**
     * Null until set; when set, it holds an Activity subclass, as the bounded wildcard requires at
     * compile time.
     */
    @Nullable
    private static Class<? extends Activity> WX_FROM_CLAZZ;
    
    @Nullable
    public static final String getWxFromBusiness() {
        return WX_FROM_BUSINESS;
    }

    /**
     * Stores the value as given, null included; nothing here validates it.
     */
    public static final void setWxFromBusiness(@Nullable String value) {
        WX_FROM_BUSINESS = value;
    }

    @NotNull
    public static final String getWxFromIdentityStudent() {
        return WX_FROM_IDENTITY_STUDENT;
    }

    public static final void setWxFromIdentityStudent( @NotNull String value) {
        WX_FROM_IDENTITY_STUDENT = value;
    }

    @Nullable
    public static final Class<? extends Activity> getWxFromClazz() {
        return WX_FROM_CLAZZ;
    }

    public static final void setWxFromClazz(@Nullable Class<? extends Activity> value) {
        WX_FROM_CLAZZ = value;
    }

    @NotNull
    public static final String getWxFromIdentityTeacher() {
        return WX_FROM_IDENTITY_TEACHER;
    }

    /**
     * Changes only the teacher field; WX_FROM_IDENTITY keeps what it got at class initialization
     * or from setWxFromIdentity. For example, after setWxFromIdentityTeacher("5"),
     * getWxFromIdentity() still returns "0" unless it is set separately.
     */
    public static final void setWxFromIdentityTeacher(@NotNull String value) {
        WX_FROM_IDENTITY_TEACHER = value;
    }

    @NotNull
    public static final String getWxFromIdentity() {
        return WX_FROM_IDENTITY;
    }

    /**
     * Overwrites the current identity; nothing restricts it to the student or teacher codes.
     */
    public static final void setWxFromIdentity( @NotNull String value) {
        WX_FROM_IDENTITY = value;
    }

    @NotNull
    public static final String getWxIntentKeyRespCode() {
        return WX_INTENT_KEY_RESP_CODE;
    }

    public static final void setWxIntentKeyRespCode(@NotNull String value ) {
        WX_INTENT_KEY_RESP_CODE = value;
    }


    // 直播
    @NotNull
    public static final String getWxSceneTypeAppLive() {
        return WX_SCENE_TYPE_APP_LIVE;
    }

    // 直播
    public static final void setWxSceneTypeAppLive(@NotNull String value ){
        WX_SCENE_TYPE_APP_LIVE = value;
    }

    // 文章
    @NotNull
    public static final String getWxSceneTypeArtical() {
        return WX_SCENE_TYPE_ARTICAL;
    }

    // 文章
    public static final void setWxSceneTypeArtical(@NotNull String value ){
        WX_SCENE_TYPE_ARTICAL = value;
    }

    @NotNull
    public static final String getWxSceneTypeGroupIm() {
        return WX_SCENE_TYPE_GROUP_IM;
    }

    public static final void setWxSceneTypeGroupIm(@NotNull String value ){
        WX_SCENE_TYPE_GROUP_IM = value;
    }

    @NotNull
    public static final String getWxSceneTypeProgramReverse() {
        return WX_SCENE_TYPE_PROGRAM_REVERSE;
    }

    public static final void setWxSceneTypeProgramReverse(@NotNull String value ){
        WX_SCENE_TYPE_PROGRAM_REVERSE = value;
    }

    @NotNull
    public static final String getWxSceneTypeProgramReview() {
        return WX_SCENE_TYPE_PROGRAM_REVIEW;
    }

    public static final void setWxSceneTypeProgramReview(@NotNull String value ){
        WX_SCENE_TYPE_PROGRAM_REVIEW = value;
    }

    /**
     * Has no state of its own: each get and set forwards to the outer static method, so
     * Companion.setWX_FROM_IDENTITY("1") makes getWxFromIdentity() return "1".
     */
    public static final class Companion {

        public final void setWX_FROM_BUSINESS(@Nullable String value) {
            WxRouterConstants.setWxFromBusiness(value);
        }

        @Nullable
        public final String getWX_FROM_BUSINESS() {
            return WxRouterConstants.getWxFromBusiness();
        }

        @NotNull
        public final String getWX_FROM_IDENTITY_STUDENT() {
            return WxRouterConstants.getWxFromIdentityStudent();
        }

        public final void setWX_FROM_IDENTITY_STUDENT(@NotNull String value) {
            WxRouterConstants.setWxFromIdentityStudent(value);
        }

        public final void setWX_FROM_CLAZZ(@Nullable Class<? extends Activity> value) {
            WxRouterConstants.setWxFromClazz(value);
        }

        @Nullable
        public final Class<? extends Activity> getWX_FROM_CLAZZ() {
            return WxRouterConstants.getWxFromClazz();
        }

        public final void setWX_FROM_IDENTITY_TEACHER(@NotNull String value) {
            WxRouterConstants.setWxFromIdentityTeacher(value);
        }

        @NotNull
        public final String getWX_FROM_IDENTITY_TEACHER() {
            return WxRouterConstants.getWxFromIdentityTeacher();
        }

        @NotNull
        public final String getWX_FROM_IDENTITY() {
            return WxRouterConstants.getWxFromIdentity();
        }

        public final void setWX_FROM_IDENTITY(@NotNull String value) {
            WxRouterConstants.setWxFromIdentity(value);
        }

        public final void setWX_INTENT_KEY_RESP_CODE(@NotNull String value) {
            WxRouterConstants.setWxIntentKeyRespCode(value);
        }

        @NotNull
        public final String getWX_INTENT_KEY_RESP_CODE() {
            return WxRouterConstants.getWxIntentKeyRespCode();
        }

        @NotNull
        public final String getWX_SCENE_TYPE_APP_LIVE() {
            return WxRouterConstants.getWxSceneTypeAppLive();
        }

        public final void setWX_SCENE_TYPE_APP_LIVE(@NotNull String value) {
            WxRouterConstants.setWxSceneTypeAppLive(value);
        }

        @NotNull
        public final String getWX_SCENE_TYPE_ARTICAL() {
            return WxRouterConstants.getWxSceneTypeArtical();
        }

        public final void setWX_SCENE_TYPE_ARTICAL(@NotNull String value) {
            WxRouterConstants.setWxSceneTypeArtical(value);
        }

        @NotNull
        public final String getWX_SCENE_TYPE_GROUP_IM() {
            return WxRouterConstants.getWxSceneTypeGroupIm();
        }

        public final void setWX_SCENE_TYPE_GROUP_IM(@NotNull String value) {
            WxRouterConstants.setWxSceneTypeGroupIm(value);
        }

        @NotNull
        public final String getWX_SCENE_TYPE_PROGRAM_REVERSE() {
            return WxRouterConstants.getWxSceneTypeProgramReverse();
        }

        public final void setWX_SCENE_TYPE_PROGRAM_REVERSE(@NotNull String value) {
            WxRouterConstants.setWxSceneTypeProgramReverse(value);
        }

        @NotNull
        public final String getWX_SCENE_TYPE_PROGRAM_REVIEW() {
            return WxRouterConstants.getWxSceneTypeProgramReview();
        }

        public final void setWX_SCENE_TYPE_PROGRAM_REVIEW(@NotNull String value) {
            WxRouterConstants.setWxSceneTypeProgramReview(value);
        }

        /**
         * Private, so code outside WxRouterConstants cannot create another instance; the Companion
         * field holds the only one.
         */
        private Companion() {
        }
    }
}
