package app.core;

import android.util.Pair;
import com.quavivik.ralnotor.business.content.vo.ContentBaseListVo;
import com.quavivik.ralnotor.business.person.object.IsSellerResVo;
import com.quavivik.ralnotor.business.person.object.PersonCardVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowCountVo;
import com.quavivik.ralnotor.business.person.object.PersonFollowResVo;
import com.quavivik.ralnotor.business.person.object.SearchFansVo;
import com.quavivik.ralnotor.business.person.object.UserBaseInfoVo;
import com.quavivik.ralnotor.business.tgroup.fission.object.ChargeGroupListResVo;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.personal.ClassToRemindVo;
import com.quavivik.ralnotor.model.personal.FocusFansVo;
import com.quavivik.ralnotor.model.personal.FullFocusVo;
import com.quavivik.ralnotor.model.personal.ReverseAlertVo;
import com.quavivik.ralnotor.model.personal.SellerInfoVo;
import com.quavivik.ralnotor.model.personal.SellerSignInfoVo;
import java.util.List;

public interface PersonApi {

    void getPersonCard(String accessToken, int userId, ResultCallback<PersonCardVo> callback);

    void follow(String accessToken, int userId, ResultCallback<PersonFollowResVo> callback);

    void unfollow(String accessToken, int userId, ResultCallback<Integer> callback);

    void getFollowCount(int userId, ResultCallback<PersonFollowCountVo> callback);

    void getFollowingList(String accessToken, int userId, String lastTimeline, int pageSize, ResultCallback<FocusFansVo> callback);

    void getFansList(String accessToken, int userId, String lastTimeline, int pageSize, ResultCallback<FocusFansVo> callback);

    void getRelationStatus(String accessToken, int userId, ResultCallback<Integer> callback);

    void getClassToRemind(String accessToken, int userId, ResultCallback<ClassToRemindVo> callback);

    void getClassToRemindDetail(String accessToken, int userId, ResultCallback<ClassToRemindVo> callback);

    void getUserHead(int userId, int size, ResultCallback<UserHeadInfoVo> callback);

    void getUserHeadList(List<Integer> userIds, int avatarSize, ResultCallback<List<UserHeadInfoVo>> callback);

    void getReverseAlert(int userId, String accessToken, ResultCallback<ReverseAlertVo> callback);

    void searchFans(int userId, String keyword, long groupId, int pageId, int pageSize, ResultCallback<SearchFansVo> callback);

    void getFullFocus(String accessToken, ResultCallback<FullFocusVo> callback);

    void getContentList(String accessToken, int userId, long lastTimeline, int pageSize, ResultCallback<ContentBaseListVo> callback);

    void getFollowingListPage(String accessToken, long groupId, int userId, String lastTimeline, int pageSize, ResultCallback<FocusFansVo> callback);

    void isSeller(int userId, ResultCallback<IsSellerResVo> callback);

    void saveProfile(String accessToken, int groupId, String proofImage, String reason, int reportType, int reportedUserId, ResultCallback<Boolean> callback);

    void getUserBaseInfo(int userId, ResultCallback<UserBaseInfoVo> callback);

    void getSellerInfo(String accessToken, ResultCallback<SellerInfoVo> callback);

    void fetchStatusData(String accessToken, ResultCallback<String> callback);

    void getSellerSignInfo(int userId, ResultCallback<SellerSignInfoVo> callback);

    public void getChargeGroupList(String accessToken, int userId, int start, int limit, long timeline, ResultCallback<ChargeGroupListResVo> callback);

    void searchChargeGroupList(String accessToken, int start, int limit, long timeline, String type, ResultCallback<ChargeGroupListResVo> callback);

    void setRemark(String accessToken, int userId, String remark, ResultCallback<Boolean> callback);

    void getUserProfile(String accessToken, int userId, ResultCallback<UserProfile> callback);

    void getSellerSignState(ResultCallback<Pair<SellerSignInfoVo, Integer>> callback);

}
