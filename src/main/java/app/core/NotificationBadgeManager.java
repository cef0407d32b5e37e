/*
 * Keeps the launcher badge in step with an unread count held in currentCount. On most devices
 * updateCount passes the count to ShortcutBadger. On the manufacturer the code matches, the badge
 * rides on notifications instead: a map from id to NotificationRecord tracks each notification's
 * share, the add, update and cache calls fill that map, updateCount tops the shares up to the
 * total, and clear empties it. Every change reposts the notifications it touches.
 */
package app.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.quavivik.ralnotor.manager.ChatNoticationManager;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationBadgeManager {
	
	/**
	 * Counts up to this value are applied on every change; a larger count is applied only until
	 * one apply call returns true, so 150 is shown once and a later 160 is skipped.
	 */
	private static final int MAX_DIRECT_COUNT = 100;
	
	private static byte[] lock = new byte[0];
	
	private static volatile NotificationBadgeManager instance = null;
	
	private int currentCount = 0;
	
	/**
	 * A hash map's iteration order is not insertion order, so the "first" record that other
	 * methods adjust is whichever entry the map yields first.
	 */
	private Map<Integer, NotificationRecord> notifications = new ConcurrentHashMap<Integer, NotificationRecord>();
	
	/**
	 * True until a new id reaches updateNotification; that first record is stored without being
	 * posted. clear sets it back to true.
	 */
	private boolean firstNotify = true;
	
	private boolean overflowShown = false;
	
	public static NotificationBadgeManager getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new NotificationBadgeManager();
				}
				return instance;
			}
		}
		return instance;
	}
	
	public void updateCount(Context context, int count) {
		// A zero or negative count clears the badge; an unchanged positive count does nothing, for
		// example current 5 and count 5.
		if (count > 0) {
			if (getCurrentCount() != count) {
				setCurrentCount(count);
				if (!Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
					if (count <= MAX_DIRECT_COUNT) {
						ShortcutBadger.applyCount(context.getApplicationContext(), count);
					} else {
						if (!overflowShown) {
							overflowShown = ShortcutBadger.applyCount(context.getApplicationContext(), count);
						}
					}
				} else {
					refreshXiaomiNotifications(context, count);
				}
			}
		} else {
			setCurrentCount(count);
			ShortcutBadger.removeCount(context.getApplicationContext());
		}
	}

	private void refreshXiaomiNotifications(Context context, int count) {
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			int cumulate = 0;
			for(NotificationRecord noti : notifications.values()) {
				cumulate += noti.getBadgeCount();
			}
			// Example: records carrying 2 and 3 with a count of 8 give a delta of 3, so the first
			// record becomes 5 or 6 and the sum reaches 8. A count at or below the sum, or an
			// empty map, changes nothing.
			int delta = count - cumulate;
			if (delta > 0) {
				Iterator<Entry<Integer, NotificationRecord>> iter = notifications.entrySet().iterator();
				if (iter.hasNext()) {
					Entry<Integer, NotificationRecord> entry = iter.next();
					NotificationRecord record = entry.getValue();
					int badgeCount = delta + record.getBadgeCount();
					record.setBadgeCount(badgeCount);
					postNotification(context, record.getNotification(), entry.getKey(), badgeCount);
				}
			}
		}
	}
	
	private void postNotification(Context context, Notification notification, int id, int count) {
		NotificationManager manager = (NotificationManager) 
				context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// The count is applied to the Notification before it is posted.
		ShortcutBadger.applyNotification(context.getApplicationContext(), notification, count);
		if (manager != null) {
			manager.notify(id, notification);
		}
	}
	
	public void updateNotification(Context context, int id, Notification notification, int delta) {
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			if (notifications.containsKey(id)) {
				NotificationRecord record = notifications.get(id);
				// delta is added as given, so a negative delta lowers both counts.
				record.setTotalCount(record.getTotalCount() + delta);
				record.setBadgeCount(record.getBadgeCount() + delta);
				record.setNotification(notification);
				postNotification(context, notification, id, record.getBadgeCount());
			} else {
				NotificationRecord record = new NotificationRecord();
				record.setTotalCount(delta);
				record.setBadgeCount(delta);
				record.setNotification(notification);
				notifications.put(id, record);
				if (!firstNotify) {
					postNotification(context, notification, id, delta);
				} else {
					firstNotify = false;
				}
			}
		}
	}
	
	public void addNotification(Context context, int id, Notification notification) {
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			if (notifications.containsKey(id)) {
				NotificationRecord record = notifications.get(id);
				// An existing record keeps its counts; only its notification is replaced and
				// reposted with its current share.
				record.setTotalCount(record.getTotalCount());
				record.setBadgeCount(record.getBadgeCount());
				record.setNotification(notification);
				postNotification(context, notification, id, record.getBadgeCount());
			} else {
				// The first record takes the whole current count, so one notification carries the
				// full badge.
				if (notifications.size() == 0) {
					NotificationRecord record = new NotificationRecord();
					record.setTotalCount(1);
					record.setBadgeCount(getCurrentCount());
					record.setNotification(notification);
					postNotification(context, notification, id, record.getBadgeCount());
					notifications.put(id, record);
				} else {
					NotificationRecord record = new NotificationRecord();
					record.setTotalCount(1);
					record.setBadgeCount(1);
					record.setNotification(notification);
					postNotification(context, notification, id, record.getBadgeCount());
					// The new record takes 1 from the first existing record, which keeps the sum
					// unchanged: a share of 5 becomes 4 plus 1.
					Iterator<Entry<Integer, NotificationRecord>> iter = notifications.entrySet().iterator();
					if (iter.hasNext()) {
						Entry<Integer, NotificationRecord> entry = iter.next();
						int badgeCount = entry.getValue().getBadgeCount() - 1;
						entry.getValue().setBadgeCount(badgeCount);
						postNotification(context, entry.getValue().getNotification(), entry.getKey(), badgeCount);
					}
					notifications.put(id, record);
				}
			}
		}
	}
	
	/**
	 * Stores a record with both counts set to 1 without posting it, replacing any record already
	 * held under this id.
	 */
	public void cacheNotification(Context context, int id, Notification notification) {
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			NotificationRecord record = new NotificationRecord();
			record.setTotalCount(1);
			record.setBadgeCount(1);
			record.setNotification(notification);
			notifications.put(id, record);
		}
	}
	
	public void clear() {
		// currentCount and the badge itself are left as they are.
		if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
			ChatNoticationManager.getInstance().cancelAllNotifications();
			notifications.clear();
			firstNotify = true;
		}
	}
	
	private void setCurrentCount(int count) {
		currentCount = count;
	}
	
	private int getCurrentCount() {
		return currentCount;
	}
}
