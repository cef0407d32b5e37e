package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.timetable.vo.ContentMarkVo;
import com.quavivik.ralnotor.module.timetable.vo.CourseInfoVO;
import com.quavivik.ralnotor.module.timetable.vo.CourseVO;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import retrofit2.http.Body;
import retrofit2.http.POST;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/remote/TimetableApi;", "", "getContentMark", "Lio/reactivex/Observable;", "Lcom/quavivik/ralnotor/http/model/BaseResponseSingleData;", "Lcom/quavivik/ralnotor/module/timetable/vo/ContentMarkVo;", "body", "", "", "getCourseList", "Lcom/quavivik/ralnotor/module/timetable/vo/CourseInfoVO;", "mCourseVO", "Lcom/quavivik/ralnotor/module/timetable/vo/CourseVO;", "setRedDotRead", "Ljava/util/HashMap;", "", "Lkotlin/collections/HashMap;", "Companion", "ccgkkt_qqRelease"}, d1 = {"\0>\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010$\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\b\u0002\bf\u0018\0 \u00112\u00020\u0001:\u0001\u0011J*\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\u0014\b\u0001\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\b0\u0007H'J\u001e\u0010\t\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\n0\u00040\u00032\b\b\u0001\u0010\u000b\u001a\u00020\fH'JF\u0010\r\u001a*\u0012&\u0012$\u0012 \u0012\u001e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\u000f0\u000ej\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\u000f`\u00100\u00040\u00032\u0014\b\u0001\u0010\u0006\u001a\u000e\u0012\u0004\u0012\u00020\b\u0012\u0004\u0012\u00020\b0\u0007H'\u00a8\u0006\u0012"}, k = 1)
public interface TimetableApi {
    public static final Companion COMPANION = Companion.INSTANCE;
    @NotNull
    public static final String KEY_END_DATE = "endTime";
    @NotNull
    public static final String KEY_START_DATE = "startTime";

    @POST("/find/v1.1/schedule/content_list")
    @NotNull
    Observable<BaseResponseSingleData<CourseInfoVO>> getCourseList(@Body @NotNull CourseVO courseVO);

    @POST("/find/v1.1/schedule/content_mark")
    @NotNull
    Observable<BaseResponseSingleData<ContentMarkVo>> getContentMark(@Body @NotNull Map<String, String> map);

    @POST("/find/v1.1/schedule/red_dot_read")
    @NotNull
    Observable<BaseResponseSingleData<HashMap<String, Boolean>>> setRedDotRead(@Body @NotNull Map<String, String> map);

    @Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/remote/TimetableApi$Companion;", "", "()V", "KEY_END_DATE", "", "KEY_START_DATE", "ccgkkt_qqRelease"}, d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0006"}, k = 1)
    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        @NotNull
        public static final String KEY_END_DATE = "endTime";
        @NotNull
        public static final String KEY_START_DATE = "startTime";

        private Companion() {
        }
    }
}
