/*
 * Mutable record of one notification and its counts, read and adjusted by
 * NotificationBadgeManager.
 */
package app.core;

import android.app.Notification;

public class NotificationRecord {

	private int totalCount;
	
	/**
	 * The share of the badge this notification is posted with; the shares are summed across
	 * records to match the badge total.
	 */
	private int badgeCount;
	
	private Notification notification;
	
	public NotificationRecord() {
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}
	
}
