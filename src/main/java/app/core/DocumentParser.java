/*
 * Static entry points that build native-backed XML and JSON document objects from a file path and
 * return lesson information or whiteboard and laser element lists. The JNI library is loaded in
 * the static initializer, so the load is attempted before any of these methods runs.
 */
package app.core;

import android.util.Log;

import com.quavivik.ocs.player.djinni.JsonDocument;
import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.WbElementInfo;
import com.quavivik.ocs.player.djinni.XmlDocument;

import java.util.ArrayList;

public class DocumentParser {
    private static final String TAG = "OCSXmlParser";

    static {
        // Runs once at class initialization; a load failure, including UnsatisfiedLinkError, is
        // only logged, so the class still initializes.
        try {
            System.loadLibrary("parser_module_jni");
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e(TAG, "load parser_module_jni.so error!");
        }
    }

    public static LessonInfo parseLessonInfo(String xmlPath, String lessonId) {
        XmlDocument xmlDocument = XmlDocument.create(xmlPath, lessonId);
        return xmlDocument.getLessonInfo();
    }

    public static LessonInfo parseLessonInfoFromSource(String xmlPath) {
        XmlDocument xmlDocument = XmlDocument.createWithSource(xmlPath);
        return xmlDocument.getLessonInfo();
    }

    public static ArrayList<WbElementInfo> parseWhiteboardElements(String jsonPath, String lessonId) {
        JsonDocument jsonDocument = JsonDocument.create(jsonPath);
        return jsonDocument.getWhiteboardElementListInfo(lessonId);
    }

    public static ArrayList<WbElementInfo> parseLaserElements(String jsonPath, String lessonId) {
        JsonDocument jsonDocument = JsonDocument.create(jsonPath);
        return jsonDocument.getLaserElementListInfo(lessonId);
    }
}
