/*
 * Declares asynchronous rating operations. Reads, creates and replies deliver typed Vo models,
 * while check, delete and update report a String. checkRating, deleteRating and getUserRating
 * share the argument order channel, ratingId, token.
 */
package app.core;

import com.quavivik.ralnotor.model.business.RatingCreateVo;
import com.quavivik.ralnotor.model.business.RatingLimitedListVo;
import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingReplyVo;
import com.quavivik.ralnotor.model.business.RatingTagVo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.UserRatingVo;

import java.util.List;

public interface RatingService {

    void checkRating(
            String channel, String ratingId, String token,
            ResponseCallback<String> callback
    );

    void createRating(
            String channel, String content, float score,
            List<Integer> tags, String images, boolean anonymous,
            ResponseCallback<RatingCreateVo> callback
    );

    /**
     * Paging values come before channel here, unlike most members. scoreMin is an int, whereas
     * createRating takes its score as a float.
     */
    void listRatings(
            int pageOffset, int pageSize, int ratingType, String channel, int scoreMin,
            String sortBy, ResponseCallback<RatingListVo> callback
    );

    void listLimitedRatings(
            int pageOffset, String channel,
            ResponseCallback<RatingLimitedListVo> callback
    );

    void deleteRating(
            String channel, String ratingId, String token,
            ResponseCallback<String> callback
    );

    void getRating(
            String channel, boolean includeReplies, String ratingId,
            ResponseCallback<RatingVo> callback
    );

    void updateRating(
            String channel, String ratingId, int status,
            String extra, String images,
            ResponseCallback<String> callback
    );

    void replyRating(
            String channel, String content, String images,
            String ratingId, ResponseCallback<RatingReplyVo> callback
    );

    void getUserRating(
            String channel, String ratingId, String token,
            ResponseCallback<UserRatingVo> callback
    );

    /**
     * The only member with no channel argument.
     */
    void getRatingTags(
            ResponseCallback<RatingTagVo> callback
    );
}
