package app.core;

import android.app.Application;

import com.quavivik.icek.NativeEnumType;

/** The group tests' session, for the screens' tests outside app.core: no one signed in, the student or the teacher logged in. */
public final class GroupTestSession {

    private GroupTestSession() {
    }

    /** The account module as the app's start injects it, with no one signed in. */
    public static void startAnonymous() {
        AccountLoginManager.getInstance().injectDependencies(null, new ResultInfo() {
            public String getTitle() { return null; }
            public String getDisplayText() { return null; }
            public int getResultCode() { return NativeEnumType.LoginTokenFromType.LOGIN_ANONYMOUS_TYPE.value(); }
        }, null, null);
    }

    /** The student signed in and logged in to the chat server as the app does (the server must be up); true once done. */
    public static boolean logIn(Application app) throws Exception {
        ChatUsersForTests.logInStudent(app);
        return true;
    }

    /** The teacher (the seeded groups' owner) signed in and logged in as logIn does it for the student. */
    public static void logInTeacher(Application app) throws Exception {
        ChatUsersForTests.logIn(app, "teacher", "teacher123");
    }

    /** Logs out again, so the next test's session starts as a new one, and stops the server. */
    public static void logOut(Application app) throws InterruptedException {
        ChatUsersForTests.logOut(app);
    }
}
