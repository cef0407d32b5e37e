/*
 * Lesson-info parser marked deprecated: it loads the same JNI library in its static initializer,
 * builds an XmlDocument from a path and lesson id, and returns its lesson info.
 */
package app.core;

import android.util.Log;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

@Deprecated
public class LegacyDocumentParser {
    private static final String TAG = "OCSXmlParser";

    static {
        try {
            System.loadLibrary("parser_module_jni");
        } catch (Exception e) {
            Log.e(TAG, "load parser_module_jni.so error!");
        }
    }

    public static LessonInfo parseLessonInfo(String xmlPath, String lessonId) {
        XmlDocument xmlDocument = XmlDocument.create(xmlPath, lessonId);
        return xmlDocument.getLessonInfo();
    }
}
