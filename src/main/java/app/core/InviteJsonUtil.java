/*
 * Builds and reads invite JSON strings holding an inviteId, an info text, a status and,
 * optionally, an attach string. The build methods put the fields into an org.json object and
 * serialize it. Each parse method first runs the string through parseJson, then reads one field,
 * printing any failure and returning a fixed default instead of throwing.
 */
package app.core;

import org.json.JSONObject;

public class InviteJsonUtil {
    
    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACCEPTED = 1;
    public static final int STATUS_REJECTED = 2;
    
    /**
     * The status is written as given. The STATUS_ constants cover 0 to 2, but any int is accepted.
     * If a put fails, the error is printed and the fields already put are still serialized.
     */
    public static String buildInvite(long inviteId, String info, int status) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("inviteId", inviteId);
            jsonObj.put("info", info);
            jsonObj.put("status", status);            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
    
    /**
     * Same as buildInvite, plus an attach field, which parseAttach reads back.
     */
    public static String  buildInviteWithAttach(long inviteId, String info, int status, String attach) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("inviteId", inviteId);
            jsonObj.put("info", info);
            jsonObj.put("status", status);
            jsonObj.put("attach", attach);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }
    
    /**
     * Returns 0, the same value as STATUS_PENDING, when the string cannot be parsed or holds no
     * readable status.
     */
    public static int parseStatus(String jsonStr) {
        JSONObject jsonObj = parseJson(jsonStr);
        int status = 0;
        try {
            status = jsonObj.getInt("status");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
    
    /**
     * Returns an empty string when info cannot be read. parseAttach applies the same default to
     * attach.
     */
    public static String parseInfo(String jsonStr) {
        JSONObject jsonObj = parseJson(jsonStr);
        String info = "";
        try {
            info = jsonObj.getString("info");
        }catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static String parseAttach(String jsonStr) {
        JSONObject jsonObject = parseJson(jsonStr);
        String attach = "";

        try {
            attach = jsonObject.getString("attach");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attach;
    }

    /**
     * Defaults to -1 when no inviteId can be read, unlike parseStatus, which defaults to 0.
     */
    public static long parseInviteId(String jsonStr) {
        JSONObject jsonObject = parseJson(jsonStr);
        long inviteId = -1;

        try {
            inviteId = jsonObject.getLong("inviteId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inviteId;
    }
    
    /**
     * For null or malformed input, the exception is printed and an empty object is returned. Each
     * parse method's field read then fails and yields its default.
     */
    private static JSONObject parseJson(String jsonStr) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj = new JSONObject(jsonStr);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
}
