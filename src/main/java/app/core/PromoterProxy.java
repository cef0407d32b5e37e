package app.core;

import com.quavivik.ralnotor.model.business.PromoterPageListVo;
import com.quavivik.ralnotor.model.business.PromoterUserDetail;
import com.quavivik.ralnotor.model.business.PromoterUserLevelVo;
import com.quavivik.ralnotor.model.business.PromotersLevelSendVo;
import com.quavivik.ralnotor.model.business.PromotersListVo;
import com.quavivik.ralnotor.model.business.PromotersPowerListVo;
import java.util.List;

public interface PromoterProxy {

    void getPromoters(String token, int pageNo, int pageSize, int keywordType, ResultCallback<PromotersListVo> callback);

    void sendPromotersLevel(String token, String keyword, String header, int resultCount, int keywordType, List<PromotersLevelSendVo> list, ResultCallback<Boolean> callback);

    void getPromoterPage(String token, int pageNo, int pageSize, ResultCallback<PromoterPageListVo> callback);

    void getApplyStatus(String token, long applyUserId, int resourceId, long applyFlowId, ResultCallback<Integer> callback);

    void getPromoterRecords(String token, int pageNo, int pageSize, ResultCallback<PromoterPageListVo> callback);

    void checkPromoterAuth(String token, long promoterId, int categoryId, ResultCallback<Boolean> callback);

    void getPromoterUserDetail(String token, long userId, ResultCallback<PromoterUserDetail> callback);

    void checkIsPromoter(String token, long userId, ResultCallback<Boolean> callback);

    void getApplyCount(String token, ResultCallback<Integer> callback);

    void getPromoterLevels(String token, ResultCallback<List<PromoterUserLevelVo>> callback);

    void getPromotersPower(String token, int keyWordType, int keyWordId, int pageNo, int pageSize, int orderBy, int asc, ResultCallback<PromotersPowerListVo> callback);

    void hasPromoterPower(String token, int userId, int keywordType, ResultCallback<Boolean> callback);

}
