package app.core;

import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.personal.SellerInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;
import java.util.List;

public interface PersonalApi {

    void setFocusAt(String accessToken, int userId, ResponseCallback<String> callback);

    void getFocusState(String accessToken, int userId, ResponseCallback<String> callback);

    void removeFocus(String accessToken, int userId, ResponseCallback<String> callback);

    void getFocusCount(int userId, ResponseCallback<String> callback);

    void listFocusFans(String accessToken, int userId, String lastTimeline, int pageSize, ResponseCallback<FocusFansVo> callback);

    void getFocusFans(String accessToken, int userId, String lastTimeline, int pageSize, ResponseCallback<FocusFansVo> callback);

    void getFocusDefault(String accessToken, int userId, ResponseCallback<String> callback);

    void getClassToRemindDefault(String accessToken, int userId, ResponseCallback<ClassToRemindVo> callback);

    void getClassToRemind(String accessToken, int userId, ResponseCallback<ClassToRemindVo> callback);

    void getFullFocus(String accessToken, ResponseCallback<FullFocusVo> callback);

    void setFocusFlag(int userId, int size, ResponseCallback<String> callback);

    void setFocusList(List<Integer> userIds, int size, ResponseCallback<String> callback);

    void getFocusByName(int userId, String accessToken, ResponseCallback<String> callback);

    void setFocusRemind(int userId, String keyword, long groupId, int pageId, int pageSize, ResponseCallback<String> callback);

    void setFocusTimed(String accessToken, int userId, long lastTimeline, int pageSize, ResponseCallback<String> callback);

    void listFocusByTime(String accessToken, long groupId, int userId, String lastTimeline, int pageSize, ResponseCallback<FocusFansVo> callback);

    void getFocusById(int userId, ResponseCallback<String> callback);

    void listFocusDetail(String accessToken, int groupId, String proofImage, String reason, int reportType, int reportedUserId, ResponseCallback<String> callback);

    void getSellerInfo(String accessToken, ResponseCallback<SellerInfoVo> callback);

    void getFocusSummary(String accessToken, ResponseCallback<String> callback);

    public void setFocusLegacy(String accessToken, int userId, int start, int limit, long timeline, ResponseCallback<String> callback);

    void setFocusRemindTimed(String accessToken, int start, int limit, long timeline, String type, ResponseCallback<String> callback);

    void setFocusNamed(String accessToken, int userId, String remark, ResponseCallback<String> callback);

    void cancelFocus(String accessToken, int userId, ResponseCallback<String> callback);

    void getSellerSignInfo(int userId, ResponseCallback<SellerSignInfoVo> callback);

}
