/*
 * String keys and integer codes shared by quiz classes; their values are only declared here.
 */
package app.core;

public final class QuizConstants {
	
	public static final String JNI_CALLBACK_KEY = "jni_callback_quiz";
	public static final String QUIZ_CODE_KEY	= "quiz_code";
	public final static int CODE_TYPE_C = 34;
	public final static int CODE_TYPE_B = 32;
	public final static int CODE_TYPE_A = 33;
	public final static int SCORE_REQUEST_CODE = 35;
}
