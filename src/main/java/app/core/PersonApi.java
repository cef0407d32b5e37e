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

    void getPersonCard(String str, int i, ResultCallback<PersonCardVo> callback);

    void follow(String str, int userId, ResultCallback<PersonFollowResVo> callback);

    void unfollow(String str, int userId, ResultCallback<Integer> callback);

    void getFollowCount(int i, ResultCallback<PersonFollowCountVo> callback);

    void getFollowingList(String str, int i, String str2, int i2, ResultCallback<FocusFansVo> callback);

    void getFansList(String str, int i, String str2, int i2, ResultCallback<FocusFansVo> callback);

    void getRelationStatus(String str, int i, ResultCallback<Integer> callback);

    void getClassToRemind(String str, int i, ResultCallback<ClassToRemindVo> callback);

    void getClassToRemindDetail(String str, int i, ResultCallback<ClassToRemindVo> callback);

    void getUserHead(int i, int i2, ResultCallback<UserHeadInfoVo> callback);

    void getUserHeadList(List<Integer> list, int i, ResultCallback<List<UserHeadInfoVo>> callback);

    void getReverseAlert(int i, String str, ResultCallback<ReverseAlertVo> callback);

    void searchFans(int i, String str, long j, int i2, int i3, ResultCallback<SearchFansVo> callback);

    void getFullFocus(String str, ResultCallback<FullFocusVo> callback);

    void getContentList(String str, int i, long j, int i2, ResultCallback<ContentBaseListVo> callback);

    void getFollowingListPage(String str, long j, int i, String str2, int i2, ResultCallback<FocusFansVo> callback);

    void isSeller(int i, ResultCallback<IsSellerResVo> callback);

    void saveProfile(String str, int i, String str2, String str3, int i2, int i3, ResultCallback<Boolean> callback);

    void getUserBaseInfo(int i, ResultCallback<UserBaseInfoVo> callback);

    void getSellerInfo(String str, ResultCallback<SellerInfoVo> callback);

    void fetchStatusData(String str, ResultCallback<String> callback);

    void getSellerSignInfo(int i, ResultCallback<SellerSignInfoVo> callback);

    public void getChargeGroupList(String str, int i, int i2, int i3, long j, ResultCallback<ChargeGroupListResVo> callback);

    void searchChargeGroupList(String str, int i, int i2, long j, String str2, ResultCallback<ChargeGroupListResVo> callback);

    void setRemark(String str, int userId, String remark, ResultCallback<Boolean> callback);

    void getUserProfile(String str, int i, ResultCallback<UserProfile> callback);

    void getSellerSignState(ResultCallback<Pair<SellerSignInfoVo, Integer>> callback);

}
