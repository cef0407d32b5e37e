package app.core;

import android.content.Context;
import android.content.res.Resources;

import com.quavivik.ralnotor.R;
import com.quavivik.ralnotor.module.timetable.calendar.TimeQuantum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Calendar;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/module/timetable/util/CalendarUtil;", "", "()V",
        "Companion", "ccgkkt_qqRelease"}, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004", k = 1)
public final class CalendarUtil {

    public static final Companion Companion;

    private static int morningStart = 420;

    private static int noonStart = 660;

    private static int eveningStart = 1140;

    private static int afternoonStart = 900;

    static {
        Companion = new Companion(null);
        morningStart = 420;
        noonStart = 660;
        afternoonStart = 900;
        eveningStart = 1140;
    }

    public static final int getMorningStart() {
        return morningStart;
    }

    public static final int getAfternoonStart() {
        return afternoonStart;
    }

    public static final int getEveningStart() {
        return eveningStart;
    }

    public static final int getNoonStart() {
        return noonStart;
    }

    @Metadata(bv = {1, 0, 2}, mv = {1, 1, 9}, d2 = {"Lcom/quavivik/ralnotor/module/timetable/util/CalendarUtil$Companion;", "",
            "()V", "AFTERNOON", "", "getAFTERNOON", "()I", "EVENING", "getEVENING", "MORNING", "getMORNING", "NOON",
            "getNOON", "convertToMonth", "", "month", "context", "Landroid/content/Context;", "convertToWeek", "week",
            "getTimeQuantum", "Lcom/quavivik/ralnotor/module/timetable/calendar/TimeQuantum;", "ccgkkt_qqRelease"}, d1 = "\0*\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\t\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001a\u0010\r\u001a\u0004\u0018\u00010\u000e2\u0006\u0010\u000f\u001a\u00020\u00042\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011J\u001a\u0010\u0012\u001a\u0004\u0018\u00010\u000e2\u0006\u0010\u0013\u001a\u00020\u00042\b\u0010\u0010\u001a\u0004\u0018\u00010\u0011J\u0006\u0010\u0014\u001a\u00020\u0015R\u0014\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0082D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006\u00a8\u0006\u0016", k = 1)
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final int morningStart() {
            return CalendarUtil.getMorningStart();
        }

        private final int noonStart() {
            return CalendarUtil.getNoonStart();
        }

        private final int afternoonStart() {
            return CalendarUtil.getAfternoonStart();
        }

        private final int eveningStart() {
            return CalendarUtil.getEveningStart();
        }

        @Nullable
        public final String getWeekText(int week, @Nullable Context context) {
            Resources resources;
            String[] stringArray;
            if (context != null && (resources = context.getResources()) != null) {
                stringArray = resources.getStringArray(R.array.week_array);
            } else {
                stringArray = null;
            }
            return stringArray != null && ((Object[]) stringArray).length == 7 && week >= 1 ? stringArray[week] : stringArray != null ? stringArray[0] : null;
        }

        @Nullable
        public final String getMonthText(int month, @Nullable Context context) {
            Resources resources;
            String[] stringArray;
            if (context != null && (resources = context.getResources()) != null) {
                stringArray = resources.getStringArray(R.array.month_array);
            } else {
                stringArray = null;
            }
            return stringArray != null && ((Object[]) stringArray).length == 12 && month >= 1 ? stringArray[month - 1] : stringArray != null ? stringArray[0] : null;
        }

        @NotNull
        public final TimeQuantum getTimeQuantum() {
            TimeQuantum quantum;
            Calendar calendar = Calendar.getInstance();


            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            int currentMinute = hour * 60 + minute;
            int markMorning = morningStart();
            int markMorningEnd = noonStart() - 1;

            if (markMorning <= currentMinute && markMorningEnd >= currentMinute) {
                quantum = TimeQuantum.MORNING;
            } else {
                int markNoon = noonStart();
                int markNoonEnd = afternoonStart() - 1;
                if (markNoon <= currentMinute && markNoonEnd >= currentMinute) {
                    quantum = TimeQuantum.NOON;
                } else {
                    int markAfternoon = afternoonStart();
                    int markAfternoonEnd = eveningStart() - 1;
                    if (markAfternoon <= currentMinute && markAfternoonEnd >= currentMinute) {
                        quantum = TimeQuantum.AFTERNOON;
                    } else {
                        quantum = TimeQuantum.EVENING;
                    }
                }
            }

            return quantum;
        }
    }
}
