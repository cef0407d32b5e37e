/*
 * Holds a user's quiz answer, an integer index added to the inherited id and name, and converts it
 * to and from a JSON object. parseJson returns null for empty text or invalid JSON. A missing key
 * keeps its default: null strings and answer 0.
 */
package app.core;

import android.text.Html;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAnswer extends UserInfo2 {
	
	private int answer;
	
	public int getAnswer() {
		return answer;
	}
	public void setAnswer(int answer) {
		this.answer = answer;
	}
	
	public static UserAnswer parseJson(String json){
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		UserAnswer userAnswer = new UserAnswer();
		try {
			// Html.fromHtml first turns HTML entities such as &quot; back into characters, so
			// escaped text parses as JSON.
			JSONObject object = new JSONObject(Html.fromHtml(json).toString());
			if (object.has("userid")) {
				// getString also accepts a number, so the integer userid written by toJson comes
				// back as its decimal text.
				userAnswer.setUserId(object.getString("userid"));
			}
			if (object.has("username")) {
				userAnswer.setUserName(object.getString("username"));
			}
			if (object.has("answer")) {
				userAnswer.setAnswer(object.getInt("answer"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return userAnswer;
	}
	
	public static String toJson(int userId, String userName, int answer) {
		 JSONObject object = new JSONObject();
		 
		 try {
			object.put("userid", userId);
			object.put("username", userName);
			object.put("answer", answer);
		} catch (JSONException e) {
			// On failure the partly filled object is still returned as text.
			e.printStackTrace();
		}
		 
		 return object.toString();
	}
}
