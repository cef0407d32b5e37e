package app.core;

import com.quavivik.ralnotor.http.model.BaseResponseSingleData;
import com.quavivik.ralnotor.module.vo.WechatRemindInfoVO;

import java.util.Map;

import io.reactivex.Observable;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/remote/WechatRemindApi;", "", "getRemindInfo", "Lio/reactivex/Observable;", "Lcom/quavivik/ralnotor/http/model/BaseResponseSingleData;", "Lcom/quavivik/ralnotor/module/vo/WechatRemindInfoVO;", "setRemind", "userId", "", "body", "", "", "Companion", "ccgkkt_qqRelease"}, d1 = {"\0,\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\t\n\0\n\u0002\u0010$\n\u0002\u0010\u000e\n\u0002\b\u0002\bf\u0018\0 \f2\u00020\u0001:\u0001\fJ\u0014\u0010\u0002\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u0003H'J4\u0010\u0006\u001a\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\u00050\u00040\u00032\b\b\u0001\u0010\u0007\u001a\u00020\b2\u0014\b\u0001\u0010\t\u001a\u000e\u0012\u0004\u0012\u00020\u000b\u0012\u0004\u0012\u00020\u000b0\nH'\u00a8\u0006\r"}, k = 1)
public interface WechatRemindApi {
    public static final Companion COMPANION = Companion.INSTANCE;
    @NotNull
    public static final String KEY_USER_ID = "userId";

    @GET("/sns/v1.1/user/me/remind_info")
    @NotNull
    Observable<BaseResponseSingleData<WechatRemindInfoVO>> getRemindInfo();

    @POST("/sns/v1.1/user/{userId}/remind")
    @NotNull
    Observable<BaseResponseSingleData<WechatRemindInfoVO>> setRemind(@Path("userId") long userId, @Body @NotNull Map<String, String> map);

    @Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/remote/WechatRemindApi$Companion;", "", "()V", "KEY_USER_ID", "", "ccgkkt_qqRelease"}, d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"}, k = 1)
    public static final class Companion {
        static final Companion INSTANCE = new Companion();
        @NotNull
        public static final String KEY_USER_ID = "userId";

        private Companion() {
        }
    }
}
