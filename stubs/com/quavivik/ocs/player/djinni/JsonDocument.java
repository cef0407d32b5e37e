// Stand-in for the lesson engine's native whiteboard document parser (player core, not rebuilt): reads a JSON
// file {"whiteboard": [...], "laser": [...]} whose items carry id, type, color, pen, font, points, text,
// drawTime and eraseTime into the engine's WbElementInfo records.
package com.quavivik.ocs.player.djinni;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class JsonDocument {

    private final JSONObject root;

    private JsonDocument(JSONObject root) {
        this.root = root;
    }

    /** The document in the file; an unreadable file gives one with no items. */
    public static JsonDocument create(String jsonPath) {
        try {
            return new JsonDocument(new JSONObject(new String(Files.readAllBytes(new File(jsonPath).toPath()),
                    StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return new JsonDocument(new JSONObject());
        }
    }

    public ArrayList<WbElementInfo> getWhiteboardElementListInfo(String lessonId) {
        return items("whiteboard");
    }

    public ArrayList<WbElementInfo> getLaserElementListInfo(String lessonId) {
        return items("laser");
    }

    private ArrayList<WbElementInfo> items(String key) {
        ArrayList<WbElementInfo> list = new ArrayList<>();
        JSONArray array = root.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            list.add(new WbElementInfo(o.optInt("id"), o.optInt("type"), o.optString("color"),
                    (float) o.optDouble("pen", 1), (float) o.optDouble("font", 0), o.optString("points"),
                    o.optString("text"), o.optDouble("drawTime"), o.optDouble("eraseTime")));
        }
        return list;
    }
}
