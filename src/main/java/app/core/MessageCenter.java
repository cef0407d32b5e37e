/*
 * Stores a user's inbox messages in a local database and returns them as Message lists, cursors or
 * one Gson-built JSON document. One shared instance is created from the first Activity passed to
 * getInstance and keeps that activity's application context for broadcasts. Every per-user query
 * uses the same filter: not deleted, owned by the user, and either with an empty expiry or
 * expiring after the current local time. A successful addMessage sends an ordered broadcast, and
 * the activity classes set here become the targets of the message and user Intents.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quavivik.msgbox.db.MessageDataBase;
import com.quavivik.msgbox.domain.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageCenter {

	/**
	 * These extra keys and the action include leading and trailing spaces, so senders and
	 * receivers must use the constants rather than retyping the text.
	 */
	public static final String EXTRA_USER_ID = " userid_key ";

	public static final String EXTRA_MESSAGE = " data_message_key ";

	public static final String ACTION_ADD_MESSAGE = " msgcenter_add_message ";

	/**
	 * cursorToJson uses the literal 100L, the same value.
	 */
	public static final int SYSTEM_CHANNEL_ID = 100;
	public static final String SYSTEM_CHANNEL_NAME = "系统通知";
	public static final String SYSTEM_ICON_URL = "http://images.example/mobile/image/message.png";

	public static final int RESULT_OK = 0;
	public static final String SUCCESS_MESSAGE = "操作成功";

	private Context context;
	private MessageDataBase database;
	private Class<? extends Activity> messageActivity;
	private Class<? extends Activity> userActivity;

	/**
	 * The user id is concatenated at the end, so callers append ordering and paging after it. An
	 * empty expired_time means the message never expires.
	 */
	private static final String UNEXPIRED_FOR_USER_WHERE = " where (expired_time=\"\" or expired_time>datetime('now','localtime')) and is_delete=0 and user_id=";

	private static MessageCenter instance;
	private Gson gson = new Gson();

	private MessageCenter(Activity activity) {
		this.database = new MessageDataBase(activity);
		// The application context is kept rather than the activity, and addMessage broadcasts
		// through it.
		this.context = activity.getApplication();
	}

	/**
	 * Only the first call's activity is used; the activity given in later calls is ignored.
	 */
	public static MessageCenter getInstance(Activity activity) {
		if (instance == null) {
			instance = new MessageCenter(activity);
		}
		return instance;
	}

	public Class<? extends Activity> getMessageActivity() {
		return messageActivity;
	}

	public void setMessageActivity(Class<? extends Activity> messageActivity) {
		this.messageActivity = messageActivity;
	}

	public Class<? extends Activity> getUserActivity() {
		return userActivity;
	}

	public void setUserActivity(Class<? extends Activity> userActivity) {
		this.userActivity = userActivity;
	}

	public Intent buildMessageIntent(Context context, Message message) {
		Intent intent = new Intent(context, this.messageActivity);
		intent.putExtra(EXTRA_MESSAGE, message);
		return intent;
	}

	public Intent buildUserIntent(Context context, long userId) {
		Intent intent = new Intent(context, this.userActivity);
		intent.putExtra(EXTRA_USER_ID, userId);
		return intent;
	}

	public MessageDataBase getDatabase() {
		return this.database;
	}

	/**
	 * The broadcast goes out only after a successful insert, with no receiver permission.
	 */
	public boolean addMessage(Message message) {
		boolean ret = this.database.insert(message);
		if (ret && this.context != null) {
			Intent intent = new Intent(ACTION_ADD_MESSAGE);
			this.context.sendOrderedBroadcast(intent, null);
		}
		return ret;
	}

	public boolean removeMessage(Message message) {
		return this.database.markDeleted(message);
	}

	public List<Message> queryMessages(long userId) {
		return this.database.query(UNEXPIRED_FOR_USER_WHERE + userId);
	}

	/**
	 * pageIndex is zero-based and results are newest first; for example, page 2 with size 10 gives
	 * limit 10 offset 20.
	 */
	public List<Message> queryMessagePage(long userId, int pageIndex,
			int pageSize) {
		return this.database
				.query(UNEXPIRED_FOR_USER_WHERE + userId
						+ " order by create_time"
						+ " desc limit " + pageSize + " offset " + pageIndex
						* pageSize);
	}

	public Cursor queryMessageCursor(long userId) {
		return this.database.rawQuery("select * from "
				+ " HJ_MESSAGE_BOX " + UNEXPIRED_FOR_USER_WHERE + userId,
				null);
	}

	public Cursor queryMessageCursorPage(long userId, int pageIndex,
			int pageSize) {
		// the table and filter can't be bound as parameters, only limit and offset
		return this.database
				.rawQuery("select * from  HJ_MESSAGE_BOX " + UNEXPIRED_FOR_USER_WHERE + userId
						+ " order by create_time"
						+ " desc limit ? offset ?", new String[] {
						"" + pageSize, "" + (pageIndex * pageSize) });
	}

	public String queryMessagesJson(long userId) {
		// cursorToJson walks the whole cursor, and the cursor is closed here once the JSON is
		// built.
		Cursor cursor = queryMessageCursor(userId);
		String json = cursorToJson(cursor);
		cursor.close();
		return json;
	}

	public String queryMessagesJsonPage(long userId, int pageIndex, int pageSize) {
		Cursor cursor = queryMessageCursorPage(userId, pageIndex, pageSize);
		String json = cursorToJson(cursor);
		cursor.close();
		return json;
	}

	public boolean markMessageRead(int id) {
		// The lookup is by row id alone, with no user or expiry filter. It returns true whenever
		// the row exists, even if the message was already read.
		List<Message> messages = this.database.query("where _id=" + id);
		if (messages != null && !messages.isEmpty()) {
			Message m = messages.get(0);
			if (!m.isRead()) {
				m.setRead(true);
				this.database.update(m);
			}
			return true;
		} else {
			return false;
		}
	}

	public void markAllRead() {
		// Sets every row to read, for all users.
		this.database.updateAll("set is_read=1");
	}

	public int getUnreadCount(long userId) {
		// Counts only messages that pass the unexpired, not-deleted filter for this user.
		return countUnread(queryMessages(userId));
	}

	public int countUnread(List<Message> messages) {
		int count = 0;
		for (Message m : messages) {
			if (!m.isRead()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Always builds the same envelope: result code 0, one group whose id is the current time in
	 * milliseconds, and one system type holding a message for each cursor row.
	 */
	private String cursorToJson(Cursor cursor) {
		MessageBundle result = new MessageBundle();
		result.setCode(RESULT_OK);
		result.setMessage(SUCCESS_MESSAGE);

		MessageBundle.MessageTypeGroup data = new MessageBundle.MessageTypeGroup();
		data.setId(System.currentTimeMillis());

		List<MessageBundle.MessageType> types = new ArrayList<MessageBundle.MessageType>();
		MessageBundle.MessageType type = new MessageBundle.MessageType();
		type.setIconUrl(SYSTEM_ICON_URL);
		type.setName(SYSTEM_CHANNEL_NAME);
		type.setId(100L);
		List<MessageBundle.Message2> messages = new ArrayList<MessageBundle.Message2>();
		// On an empty cursor, isAfterLast is already true after moveToFirst, so an empty message
		// list is serialized.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MessageBundle.Message2 message = new MessageBundle.Message2();
			// Columns are read by position (3 id, 4 title, 6 url, 7 image), so this depends on the
			// table's column order.
			message.setId(cursor.getInt(3));
			message.setTitle(nullToEmpty(cursor.getString(4)));
			message.setImageUrl(nullToEmpty(cursor.getString(7)));
			message.setUrl(nullToEmpty(cursor.getString(6)));
			messages.add(message);
			cursor.moveToNext();
		}
		type.setMessages(messages);
		types.add(type);
		data.setTypes(types);
		result.setData(data);

		return gson.toJson(result);
	}

	private String nullToEmpty(String src) {
		// null, blank text, or the literal "null" after trimming become ""; any other string is
		// returned untrimmed.
		if (src == null || TextUtils.isEmpty(src.trim())
				|| "null".equals(src.trim())) {
			return "";
		}
		return src;
	}

}
