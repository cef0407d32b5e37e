/*
 * Watches the SMS content provider and, on each change, scans recent messages for a verification
 * code. scanInbox reads the bodies newer than windowMs, newest first, and takes the first body in
 * which pattern finds a match. It cuts characters start to end from that match and reports them to
 * the listener, or reports an empty string when no usable match exists. register and close must be
 * paired to add and remove the observer.
 */
package app.core;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class SmsCodeReader {

    public static String DEFAULT_PATTERN = "【示例站】[0-9]{6}";
    private static final long DEFAULT_WINDOW_MS = 10 * 60 * 1000;// 10mins
    private static Uri SMS_URI = Uri.parse("content://sms/");
    private static int DEFAULT_START = 5;
    /**
     * With the default pattern the match is five bracket-and-name characters then six digits,
     * length 11, so substring(5, 11) yields just the digits, for example 123456.
     */
    private static int DEFAULT_END = 11;

    private String pattern = DEFAULT_PATTERN;
    private long windowMs = DEFAULT_WINDOW_MS;
    private int start = DEFAULT_START;
    private int end = DEFAULT_END;
    private Context context;
    private SmsCodeListener listener;
    /**
     * Bound to the constructing thread's Looper, so the reader must be built on a thread that has
     * one; onChange and scanInbox run there.
     */
    private Handler handler = new Handler();
    private ContentObserver observer = new ContentObserver(handler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            scanInbox();
        }
    };

    public SmsCodeReader(Context context, SmsCodeListener listener) {
        this(context, listener, DEFAULT_PATTERN, DEFAULT_WINDOW_MS, DEFAULT_START, DEFAULT_END);
    }

    public SmsCodeReader(Context context, SmsCodeListener listener, String pattern, long windowMs, int start,
                         int end) {
        this.context = context;
        this.listener = listener;
        this.pattern = pattern;
        this.windowMs = windowMs;
        this.start = start;
        this.end = end;
    }

    public void register() {
        context.getContentResolver().registerContentObserver(SMS_URI, true, observer);
    }

    public void close() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void scanInbox() {
        String[] projection = {"body"};
        // Only rows dated after now minus the window are read; with the default 600000 ms and now
        // at 1000000, the cutoff is 400000.
        String selection = " date >  " + (System.currentTimeMillis() - windowMs);
        Cursor cursor = context.getContentResolver().query(SMS_URI, projection, selection, null, "date desc");
        if (null == cursor) {
            return;
        }

        String code = "";
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String body = cursor.getString(0);
            Pattern p = Pattern.compile(pattern);
            if (TextUtils.isEmpty(body)) {
                continue;
            }
            Matcher match = p.matcher(body);
            if (match.find()) {
                String matchStr = match.group();
                // A match shorter than end, or a negative start, is skipped and the next older
                // message is tried.
                if (TextUtils.isEmpty(matchStr) || start < 0 || end > matchStr.length()) {
                    continue;
                }
                code = matchStr.substring(start, end);
                if (null != listener) {
                    this.listener.onCodeFound(code);
                }
                break;
            }
        }

        // The empty string tells the listener that no code was found.
        if (TextUtils.isEmpty(code) && null != listener) {
            this.listener.onCodeFound(code);
        }
        cursor.close();
    }

    public static interface SmsCodeListener {
        void onCodeFound(String code);
    }
}
