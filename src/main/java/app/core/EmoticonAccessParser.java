package app.core;

import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;
import com.quavivik.ralnotor.emoticon.core.data.model.EmoticonType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes and reads a favorite sticker's "access": the JSON text the server keeps for it, which says
 * how to show it again — the emoticon code of a CODE sticker, or the picture address, thumbnail and
 * sizes of a URL sticker.
 */
public final class EmoticonAccessParser {

    public static final EmoticonAccessParser INSTANCE = new EmoticonAccessParser();

    private EmoticonAccessParser() {
    }

    public String toAccess(Emoticon emoticon) throws JSONException {
        JSONObject access = new JSONObject();
        if (emoticon.getType() == EmoticonType.CODE) {
            access.put("code", emoticon.getCode());
        } else {
            access.put("url", emoticon.getIconUri());
            access.putOpt("thumb", emoticon.getIconThumbUri());
            access.put("width", emoticon.getOriginalWidth());
            access.put("height", emoticon.getOriginalHeight());
            access.put("logic_width", emoticon.getLogicWidth());
            access.put("logic_height", emoticon.getLogicHeight());
        }
        return access.toString();
    }

    /** Sets the emoticon's code, or its picture address, thumbnail and sizes, from the access text. */
    public void parseAccess(String text, Emoticon emoticon) throws JSONException {
        JSONObject access = new JSONObject(text);
        if (access.has("code")) {
            emoticon.setCode(access.getString("code"));
        }
        if (access.has("url")) {
            emoticon.setIconUri(access.getString("url"));
            emoticon.setIconThumbUri(access.optString("thumb", null));
            emoticon.setOriginalWidth(access.optInt("width"));
            emoticon.setOriginalHeight(access.optInt("height"));
            emoticon.setLogicWidth(access.optInt("logic_width"));
            emoticon.setLogicHeight(access.optInt("logic_height"));
        }
    }
}
