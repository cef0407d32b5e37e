package app.core;

import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingLimitedListVo;
import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingReplyVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingVo;
import java.util.List;

public interface RatingProvider {

    void getRating(String targetId, boolean createdByMe, String userId, ResultCallback<RatingVo> callback);

    void createRating(String targetId, String subTargetId, float score, List<Integer> tags, String invitationCode, boolean createByPlayer, ResultCallback<RatingCreateVo> callback);

    void createRatingReply(String targetId, String subTargetId, String text, String invitationCode, ResultCallback<RatingReplyVo> callback);

    void getTags(ResultCallback<RatingTagVo> callback);

    void getUserRating(String targetId, String subTargetId, String invitationCode, ResultCallback<UserRatingVo> callback);

    void getLimitedRatingList(int index, String invitationCode, ResultCallback<RatingLimitedListVo> callback);

    void getRatingList(int index, int size, int byLatest, String videoId, int hasContent, String invitationCode, ResultCallback<RatingListVo> callback);

    void likeRating(String targetId, String subTargetId, String invitationCode, ResultCallback<Boolean> callback);

    void unlikeRating(String targetId, String subTargetId, String invitationCode, ResultCallback<Boolean> callback);

    void reportRating(String targetId, String subTargetId, int type, String feedback, String invitationCode, ResultCallback<Boolean> callback);

}
