package app.core;

import com.quavivik.ralnotor.evaluate.model.CCRatingCreateVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingReplyVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingResultVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingTagVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingComplainBodyVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingCreateBodyVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingReplyBodyVo;
import com.quavivik.ralnotor.evaluate.model.body.CCRatingStickBodyVo;
import com.quavivik.ralnotor.http.model.BaseResponseItemListData;
import com.quavivik.ralnotor.http.model.BaseResponseListData;
import com.quavivik.ralnotor.http.model.BaseResponseSingleData;

import app.core.fqb;
import app.core.ipb;
import app.core.iph;
import app.core.ipl;
import app.core.ipn;
import app.core.ipq;
import app.core.ipw;
import app.core.ipy;

/**
 * Declares rating endpoints. Every method is abstract and carries only a relative path plus
 * parameter annotations. Each "{objectId}" or "{userId}" segment in a path pairs with a parameter
 * annotated with the same string, so renaming one side means renaming the other.
 */
public interface RatingApi2 {

    /**
     * These names are reused inside annotation values, which must be compile-time constants.
     * PARAM_BUSINESS_TYPE + ": " + 3 folds to "businessType: 3". The create, reply, stick, unstick
     * and complain calls and loadRatingInfo carry that fixed string. The other reads pass
     * businessType as an argument instead.
     */
    String PARAM_BUSINESS_TYPE = "businessType";
    String PARAM_OBJECT_ID = "objectId";
    String PARAM_CREATED_USER_ID = "createdUserId";

    /**
     * 获取评价信息
     *
     * @return 评论的基本信息
     */
    @iph(ˏ = "rating/v1.1/object/load")
    @ipn(ˋ = PARAM_BUSINESS_TYPE + ": " + 3)
    fqb<BaseResponseSingleData<CCRatingInfoVo>> loadRatingInfo(@ipy(ˊ = PARAM_BUSINESS_TYPE) int businessType,
                                                              @ipy(ˊ = PARAM_CREATED_USER_ID) int createdUserId,
                                                              @ipy(ˊ = PARAM_OBJECT_ID) long objectId,
                                                              @ipy(ˊ = "sourceUrl") String sourceUrl,
                                                              @ipy(ˊ = "title") String title);

    /**
     * 创建评论
     */
    @ipn(ˋ = PARAM_BUSINESS_TYPE + ": " + 3)
    @ipq(ॱ = "rating/v1.1/object/{objectId}")
    fqb<BaseResponseSingleData<CCRatingCreateVo>> createRating(@ipw(ॱ = "objectId") long objectId, @ipb CCRatingCreateBodyVo body);

    /**
     * 回复评论
     */
    @ipn(ˋ = PARAM_BUSINESS_TYPE + ": " + 3)
    @ipq(ॱ = "rating/v1.1/object/{objectId}/rating-reply")
    fqb<BaseResponseSingleData<CCRatingReplyVo>> replyRating(@ipw(ॱ = "objectId") long objectId, @ipb CCRatingReplyBodyVo body);

    /**
     * 置顶评论
     */
    @ipn(ˋ = PARAM_BUSINESS_TYPE + ": " + 3)
    @ipq(ॱ = "rating/v1.1/object/{objectId}/rating-stick")
    fqb<BaseResponseSingleData<CCRatingResultVo>> stickRating(@ipw(ॱ = "objectId") long objectId, @ipb CCRatingStickBodyVo body);

    /**
     * 获取指定用户的评论信息
     */
    @iph(ˏ = "rating/v1.1/user/{userId}/rating-info/{objectId}")
    fqb<BaseResponseSingleData<CCUserRatingInfoVo>> getUserRatingInfo(
            @ipw(ॱ = "userId") String userId,
            @ipw(ॱ = "objectId") long objectId,
            @ipl(ˊ = "businessType") int businessType);

    /**
     * 获取评论标签
     */
    @iph(ˏ = "rating/v1.1/tags")
    fqb<BaseResponseListData<CCRatingTagVo>> getRatingTags(
            @ipl(ˊ = "businessType") int businessType);

    /**
     * 获取我的评论
     */
    @iph(ˏ = "rating/v1.1/me/rating-info/{objectId}")
    fqb<BaseResponseSingleData<CCUserRatingInfoVo>> getMyRatingInfo(
            @ipw(ॱ = "objectId") long objectId,
            @ipl(ˊ = "businessType") int businessType
    );

    /**
     * 获取评论列表
     */
    @iph(ˏ = "rating/v1.1/object/{objectId}/rating-list")
    fqb<BaseResponseItemListData<CCRatingItemInfoVo>> getRatingList(
            @ipw(ॱ = "objectId") long objectId,
            @ipl(ˊ = "businessType") int businessType,
            @ipy(ˊ = "desc") boolean desc,
            @ipy(ˊ = "includeContent") boolean includeContent,
            @ipy(ˊ = "orderBy") int orderBy,
            @ipy(ˊ = "pageNo") int pageNo,
            @ipy(ˊ = "pageSize") int pageSize,
            @ipy(ˊ = "stick") boolean stick
    );

    /**
     * 投诉评论
     */
    @ipn(ˋ = PARAM_BUSINESS_TYPE + ": " + 3)
    @ipq(ॱ = "rating/v1.1/object/{objectId}/rating-complain")
    fqb<BaseResponseSingleData<CCRatingResultVo>> complainRating(
            @ipw(ॱ = "objectId") long objectId,
            @ipb CCRatingComplainBodyVo ccRatingComplainBodyVo
    );

    /**
     * 取消置顶评论
     */
    @ipn(ˋ = PARAM_BUSINESS_TYPE + ": " + 3)
    @ipq(ॱ = "rating/v1.1/object/{objectId}/rating-unstick")
    fqb<BaseResponseSingleData<CCRatingResultVo>> unstickRating(
            @ipw(ॱ = "objectId") long objectId,
            @ipb CCRatingStickBodyVo body
    );
}
