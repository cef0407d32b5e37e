/*
 * Turns ISO-8601-style timestamps into short Chinese display strings, measured against a supplied
 * current time. formatDateTime drives the flow: it normalizes the input to "yyyy-MM-dd HH:mm" in
 * the device time zone and extracts an "HH:mm" time. When the year matches, it prefixes a relative
 * label (今天, 明天, a weekday, or 下 plus a weekday) or else "MM-dd". In any other year it prefixes
 * the full "yyyy-MM-dd". The parsing helpers create their SimpleDateFormat on each call and return
 * "" or false on parse failure instead of throwing.
 */
package app.core;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    public static String formatDateTime(long currentTimeMillis, String dateStr, String timeStr) {
        try {
            if (TextUtils.isEmpty(dateStr) || TextUtils.isEmpty(timeStr)) {
                return "";
            }

            String realStartTime = normalizeDateTime(dateStr);
            String timeStartStr = formatTime(realStartTime);

            // The year check, the label, the date and the time all use dateStr's normalized,
            // device-local form.
            if (isSameYear(new Date(currentTimeMillis),
                new SimpleDateFormat("yyyy-MM-dd").parse(realStartTime))) {
                StringBuilder sb = new StringBuilder();
                // 获取相对日期标签
                String daysStr = getRelativeDayLabel(currentTimeMillis, realStartTime);

                // 如果返回的日期标签不为空，则追加；否则格式化日期为 MM-dd
                if (!TextUtils.isEmpty(daysStr)) {
                    // A label is present here, giving results such as "明天 09:30"; the other branch
                    // gives "MM-dd HH:mm".
                    sb.append(daysStr);
                } else {
                    // The "yyyy-MM-dd" parse reads only the date prefix of realStartTime and
                    // ignores the " HH:mm" tail, because DateFormat.parse(String) need not consume
                    // the whole text.
                    String sdf = new SimpleDateFormat("MM-dd").format(
                            new SimpleDateFormat("yyyy-MM-dd").parse(realStartTime));
                    sb.append(sdf);
                }
                sb.append(' ');
                sb.append(timeStartStr);
                return sb.toString();
            } else {
                // In a different year formatDate keeps only the date part, so the result reads
                // "yyyy-MM-dd HH:mm".
                String yearMonthStr = formatDate(realStartTime);
                return yearMonthStr + ' ' + timeStartStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the steps above, including a parse failure, ends here with ""
            // instead of propagating.
            return "";
        }
    }

    public static String normalizeDateTime(String dateTime) {
        return convertIsoDateTime(dateTime);
    }

    /**
     * The source pattern expects seconds and an RFC 822 offset such as +0800. The parsed instant
     * is printed in the device's default time zone, so the hour shown can differ from the input's.
     */
    private static String convertIsoDateTime(String arg) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat srcFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        Date curDate = null;

        try {
            curDate = srcFormatter.parse(arg);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable input falls back to the current clock time, so formatDateTime then formats
        // "now" instead of returning "".
        long milliSeconds = curDate == null ? System.currentTimeMillis() : curDate.getTime();

        return formatter.format(new Date(milliSeconds));
    }

    public static String formatDate(String dateStr) {
        // 创建日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Round-trips through the same pattern, which drops anything after the date and keeps
        // "yyyy-MM-dd"; a parse failure returns "".
        try {
            // 解析日期字符串为 Date 对象
            Date date = sdf.parse(dateStr);
            // 返回格式化后的日期字符串
            return sdf.format(date);
        } catch (Exception ignored) {
        }
        // 如果解析失败，返回空字符串
        return "";
    }

    /**
     * dateStr must be in "yyyy-MM-dd HH:mm" form. Returns "" for targets before today's midnight
     * or after the end of next week, and also on parse failure.
     */
    public static String getRelativeDayLabel(long deviceTime, String dateStr) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String ret = "";
        Calendar curCalendar = Calendar.getInstance();

        try {
            // 将传入的日期字符串解析为 Date 对象
            Date targetDate = formatter.parse(dateStr);
            // 根据传入的 deviceTime 设置 Calendar 对象
            curCalendar.setTimeInMillis(deviceTime);
            // 设置时：0
            curCalendar.set(Calendar.HOUR_OF_DAY, 0);
            // 设置分：0
            curCalendar.set(Calendar.MINUTE, 0);
            // 设置秒：0
            curCalendar.set(Calendar.SECOND, 0);
            // Midnight of deviceTime's day in the device time zone; this is the earliest instant
            // that gets a label.
            curCalendar.set(Calendar.MILLISECOND, 0);
            // 获取当天零点的时间戳
            long todayBeginTm = curCalendar.getTimeInMillis();

            // 设置一周的第一天为星期一
            curCalendar.setFirstDayOfWeek(Calendar.MONDAY);
            // 获取当前日期的星期几
            int todayWeek = curCalendar.get(Calendar.DAY_OF_WEEK);

            // 计算当前周结束的时间戳
            if (Calendar.SUNDAY != todayWeek) {
                // Calendar numbers the days SUNDAY=1 to SATURDAY=7, with MONDAY=2, so this moves
                // to the next Monday midnight: from Wednesday (4) it adds 2 - 4 + 7 = 5 days.
                curCalendar.add(Calendar.DATE,
                    curCalendar.getFirstDayOfWeek() - todayWeek + 7);
            } else {
                // 周日是本周最后一天，本周在明天零点结束
                curCalendar.add(Calendar.DATE, 1);
            }
            // Both week ends act as inclusive upper bounds in the comparisons below.
            long nowWeekEndTm = curCalendar.getTimeInMillis();

            // 计算下一周结束的时间戳
            curCalendar.add(Calendar.DATE, 7);
            long nextWeekEndTm = curCalendar.getTimeInMillis();

            // 获取目标日期的时间戳
            long currentDateTm = targetDate.getTime();

            // 判断目标日期在当前周或下周的情况
            if (currentDateTm >= todayBeginTm) {
                if (currentDateTm <= nowWeekEndTm) {
                    curCalendar.setTime(targetDate);
                    int calendarWeek = curCalendar.get(Calendar.DAY_OF_WEEK);
                    if (calendarWeek == todayWeek) {
                        ret = "今天";
                    } else if (calendarWeek == todayWeek % 7 + 1) {
                        ret = "明天";
                    } else {
                        // 获取目标日期对应的中文星期几
                        ret = getChineseWeekday(calendarWeek);
                    }
                } else if (currentDateTm <= nextWeekEndTm) {
                    curCalendar.setTime(targetDate);
                    // 获取目标日期对应的中文星期几，并添加“下”前缀表示下周
                    ret = "下" + getChineseWeekday(
                        curCalendar.get(Calendar.DAY_OF_WEEK));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Expects Calendar DAY_OF_WEEK values 1 to 7; any other value returns "".
     */
    public static String getChineseWeekday(int dayOfWeek) {
        String ret = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                ret = "周日";
                break;
            case Calendar.MONDAY:
                ret = "周一";
                break;
            case Calendar.TUESDAY:
                ret = "周二";
                break;
            case Calendar.WEDNESDAY:
                ret = "周三";
                break;
            case Calendar.THURSDAY:
                ret = "周四";
                break;
            case Calendar.FRIDAY:
                ret = "周五";
                break;
            case Calendar.SATURDAY:
                ret = "周六";
                break;
        }
        return ret;
    }

    public static String formatTime(String dateStr) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = formatter.parse(dateStr);

            // Reads the fields through the deprecated Date getters in the default time zone, the
            // same zone the formatter parsed in.
            int minutes = date.getMinutes();
            int hours = date.getHours();
            StringBuilder hoursStr = new StringBuilder(hours + "");
            StringBuilder minutesStr = new StringBuilder(minutes + "");
            // Pads each part to two digits, so 9 hours and 5 minutes becomes "09:05".
            if (hours < 10) {
                hoursStr.insert(0, "0");
            }
            if (minutes < 10) {
                minutesStr.insert(0, "0");
            }
            StringBuilder sb = new StringBuilder();
            sb.append(hoursStr);
            sb.append(':');
            sb.append(minutesStr);
            return sb.toString();
        } catch (Exception ignored) {
        }

        return "";
    }

    /**
     * 将两个日期以"yyyy-MM-dd"格式转换成Date类型后，判断两个日期是否是同一年
     */
    public static boolean isSameYear(String date0, String date1) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Both strings must begin with "yyyy-MM-dd"; a failure on either one returns false.
            Date dt0 = formatter.parse(date0);
            Date dt1 = formatter.parse(date1);
            return isSameYear(dt0, dt1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断两个日期是否是同一年
     */
    public static boolean isSameYear(Date dt0, Date dt1) {
        // Compares only the YEAR field, using the default calendar and time zone.
        Calendar cal0 = Calendar.getInstance();
        cal0.setTime(dt0);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(dt1);

        // 比较两个日期年份
        return cal0.get(Calendar.YEAR) == cal1.get(Calendar.YEAR);
    }
}
