/*
 * Maps raw download status codes onto the five STATUS_* values, with STATUS_UNKNOWN for anything
 * unlisted.
 */
package app.core;

public class DownloadStatusConverter {

	// 状态定义
	public final static int STATUS_PENDING = 0;
	public final static int STATUS_PAUSED = 1;
	public final static int STATUS_ACTIVE = 2;
	public final static int STATUS_COMPLETE = 3;
	public final static int STATUS_ERROR = 4;
	public final static int STATUS_UNKNOWN = -1;

	/**
	 * Example: 305 gives STATUS_COMPLETE (3), 303 gives STATUS_PAUSED (1), 204 gives
	 * STATUS_PENDING (0), and 200 falls to STATUS_UNKNOWN (-1); each call logs its input and
	 * result.
	 */
	public static int convertStatus(int ocsDownloadStatus) {
		int result = STATUS_UNKNOWN;
		switch (ocsDownloadStatus) {
			case 305:
				result = STATUS_COMPLETE;
				break;
			case 188:
			case 190:
			case 191:
			case 192:
			case 197:
			case 300:
			case 301:
			case 302:
			case 304:
			case 307:
				result = STATUS_ACTIVE;
				break;
			case 193:
			case 196:
			case 303:
			case 306:
				result = STATUS_PAUSED;
				break;
			case 204:
				result = STATUS_PENDING;
				break;
			default:
				result = STATUS_UNKNOWN;
				break;
		}
		Logger.debug("OCSDownloadStatusUtil", String.format("convertDownloadStatus: ocsDownloadStatus= %d; result status = %d", ocsDownloadStatus, result));
		return result;
	}
}
