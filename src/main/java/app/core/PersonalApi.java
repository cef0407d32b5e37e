package app.core;

import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.personal.SellerInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;
import java.util.List;

public interface PersonalApi {

    void setFocusAt(String accessToken, int userId, ErrorResultCallback<String> callback);

    void getFocusState(String accessToken, int userId, ErrorResultCallback<String> callback);

    void removeFocus(String accessToken, int userId, ErrorResultCallback<String> callback);

    void getFocusCount(int userId, ErrorResultCallback<String> callback);

    void listFocusFans(String accessToken, int userId, String lastTimeline, int pageSize, ErrorResultCallback<FocusFansVo> callback);

    void getFocusFans(String accessToken, int userId, String lastTimeline, int pageSize, ErrorResultCallback<FocusFansVo> callback);

    void getFocusDefault(String accessToken, int userId, ErrorResultCallback<String> callback);

    void getClassToRemindDefault(String accessToken, int userId, ErrorResultCallback<ClassToRemindVo> callback);

    void getClassToRemind(String accessToken, int userId, ErrorResultCallback<ClassToRemindVo> callback);

    void getFullFocus(String accessToken, ErrorResultCallback<FullFocusVo> callback);

    void setFocusFlag(int userId, int size, ErrorResultCallback<String> callback);

    void setFocusList(List<Integer> userIds, int size, ErrorResultCallback<String> callback);

    void getFocusByName(int userId, String accessToken, ErrorResultCallback<String> callback);

    void setFocusRemind(int userId, String keyword, long groupId, int pageId, int pageSize, ErrorResultCallback<String> callback);

    void setFocusTimed(String accessToken, int userId, long lastTimeline, int pageSize, ErrorResultCallback<String> callback);

    void listFocusByTime(String accessToken, long groupId, int userId, String lastTimeline, int pageSize, ErrorResultCallback<FocusFansVo> callback);

    void getFocusById(int userId, ErrorResultCallback<String> callback);

    void listFocusDetail(String accessToken, int groupId, String proofImage, String reason, int reportType, int reportedUserId, ErrorResultCallback<String> callback);

    void getSellerInfo(String accessToken, ErrorResultCallback<SellerInfoVo> callback);

    void getFocusSummary(String accessToken, ErrorResultCallback<String> callback);

    public void setFocusLegacy(String accessToken, int userId, int start, int limit, long timeline, ErrorResultCallback<String> callback);

    void setFocusRemindTimed(String accessToken, int start, int limit, long timeline, String type, ErrorResultCallback<String> callback);

    void setFocusNamed(String accessToken, int userId, String remark, ErrorResultCallback<String> callback);

    void cancelFocus(String accessToken, int userId, ErrorResultCallback<String> callback);

    void getSellerSignInfo(int userId, ErrorResultCallback<SellerSignInfoVo> callback);

}
