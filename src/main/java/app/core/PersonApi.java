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

    void getPersonCard(String str, int i, DataCallback<PersonCardVo> callback);

    void follow(String str, int userId, DataCallback<PersonFollowResVo> callback);

    void unfollow(String str, int userId, DataCallback<Integer> callback);

    void getFollowCount(int i, DataCallback<PersonFollowCountVo> callback);

    void getFollowingList(String str, int i, String str2, int i2, DataCallback<FocusFansVo> callback);

    void getFansList(String str, int i, String str2, int i2, DataCallback<FocusFansVo> callback);

    void getRelationStatus(String str, int i, DataCallback<Integer> callback);

    void getClassToRemind(String str, int i, DataCallback<ClassToRemindVo> callback);

    void getClassToRemindDetail(String str, int i, DataCallback<ClassToRemindVo> callback);

    void getUserHead(int i, int i2, DataCallback<UserHeadInfoVo> callback);

    void getUserHeadList(List<Integer> list, int i, DataCallback<List<UserHeadInfoVo>> callback);

    void getReverseAlert(int i, String str, DataCallback<ReverseAlertVo> callback);

    void searchFans(int i, String str, long j, int i2, int i3, DataCallback<SearchFansVo> callback);

    void getFullFocus(String str, DataCallback<FullFocusVo> callback);

    void getContentList(String str, int i, long j, int i2, DataCallback<ContentBaseListVo> callback);

    void getFollowingListPage(String str, long j, int i, String str2, int i2, DataCallback<FocusFansVo> callback);

    void isSeller(int i, DataCallback<IsSellerResVo> callback);

    void saveProfile(String str, int i, String str2, String str3, int i2, int i3, DataCallback<Boolean> callback);

    void getUserBaseInfo(int i, DataCallback<UserBaseInfoVo> callback);

    void getSellerInfo(String str, DataCallback<SellerInfoVo> callback);

    void fetchStatusData(String str, DataCallback<String> callback);

    void getSellerSignInfo(int i, DataCallback<SellerSignInfoVo> callback);

    public void getChargeGroupList(String str, int i, int i2, int i3, long j, DataCallback<ChargeGroupListResVo> callback);

    void searchChargeGroupList(String str, int i, int i2, long j, String str2, DataCallback<ChargeGroupListResVo> callback);

    void setRemark(String str, int userId, String remark, DataCallback<Boolean> callback);

    void getUserProfile(String str, int i, DataCallback<UserProfile> callback);

    void getSellerSignState(DataCallback<Pair<SellerSignInfoVo, Integer>> callback);

}
