/*
 * Converts the two families of server rating value objects into the rating view library's models:
 * the RatingVo/RatingItemInfo family and the CC*Vo family. The library models are Rating,
 * RatingTag, RatingAllTags and RatingContentImpl. Each build method starts from a content object,
 * converts the item list and the current user's rating, and wraps them in a RatingPageState with
 * RatingHeaderData. Every method is static and keeps no state of its own. The CC*Vo path also
 * reads the shared RatingTagCache for the full tag catalogue of a business type, so it depends on
 * that cache being filled first. Null or empty lists become empty lists, and a missing user rating
 * becomes null.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.evaluate.impl.RatingContentImpl;
import com.quavivik.ralnotor.evaluate.model.CCRatingInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingItemInfoVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingTagVo;
import com.quavivik.ralnotor.evaluate.model.CCRatingUserVo;
import com.quavivik.ralnotor.evaluate.model.CCUserRatingInfoVo;
import com.quavivik.ralnotor.model.business.RatingItemInfo;
import com.quavivik.ralnotor.model.business.RatingListVo;
import com.quavivik.ralnotor.model.business.RatingTagInfo;
import com.quavivik.ralnotor.model.business.RatingVo;
import com.quavivik.ralnotor.model.business.RatingVo.RatingInfo;
import com.quavivik.ralnotor.model.business.RatingVo.RatingVideoInfo;
import com.quavivik.ralnotor.model.business.UserRatingInfo;
import com.quavivik.ralnotor.model.business.UserRatingVo;
import com.quavivik.hsrating.model.Creator;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.Rating.RatingReply;
import com.quavivik.hsrating.model.RatingAllTags;
import com.quavivik.hsrating.model.RatingContentResult;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hsrating.model.RatingUpdateResult;
import com.quavivik.hsrating.model.RatingsResult;
import com.quavivik.hsrating.view.RatingHeaderView;

import java.util.ArrayList;
import java.util.List;

public class RatingConverter {

    /**
     * Returns null only when liveRating itself is null. When only its data is missing, a page is
     * still built with zero average, zero count, no own rating and an empty RatingAllTags.
     */
    public static RatingPageState buildRatingPage(boolean canRating, RatingVo liveRating, List<RatingItemInfo> liveRatingItems) {
        if (liveRating == null) {
            return null;
        }

        // toRatingContent and toRatingList both accept null input, so these run before the data
        // check and always yield a non-null content and list.
        RatingContentImpl ratingContentImpl = toRatingContent(liveRating.getData());
        List<Rating> ratingList = toRatingList(liveRatingItems);

        float avgStart = 0.0f;
        long ratingCount = 0;
        Rating myRating = null;
        RatingAllTags ratingAllTags;

        if (liveRating.getData() != null) {
            avgStart = liveRating.getData().getStarAvg();
            ratingCount = liveRating.getData().getRatingCount();
            myRating = toRating(liveRating.getData().getUserRatingInfo());
            // The header's "current" tags are the tags on this content, and its "all" tags are the
            // catalogue the server sent alongside them.
            ratingAllTags = toAllTags(liveRating.getData().getTags(), liveRating.getData().getAllTags());
        } else {
            ratingAllTags = new RatingAllTags();
        }
        RatingHeaderView.RatingHeaderData itr = new RatingHeaderView.RatingHeaderData(avgStart, ratingCount, myRating, ratingAllTags);
        return new RatingPageState(ratingList, ratingContentImpl, itr, canRating);
    }

    /**
     * ratingListVo must be non-null. The code sets the status code unconditionally, but it fills
     * the total and items only when both data and its item list exist. Otherwise the total stays
     * at the result's default.
     */
    public static RatingsResult toRatingsResult(RatingListVo ratingListVo) {
        RatingsResult reuslt = new RatingsResult();
        reuslt.setCode(ratingListVo.getStatus());
        if (ratingListVo.getData() != null && ratingListVo.getData().getItems() != null) {
            reuslt.setTotalCount(ratingListVo.getData().getTotal());
            reuslt.getDatas().addAll(toRatingList(ratingListVo.getData().getItems()));
        }
        return reuslt;
    }

    /**
     * The status code is copied as is. The data is null when the user has no rating, which
     * toRating signals with a user id of 0.
     */
    public static RatingUpdateResult toRatingUpdateResult(UserRatingVo userRatingVo) {
        RatingUpdateResult reuslt = new RatingUpdateResult();
        reuslt.setCode(userRatingVo.getStatus());
        reuslt.setData(toRating(userRatingVo.getData()));
        return reuslt;
    }

    public static RatingContentResult<RatingContentImpl> toRatingContentResult(RatingVo uratingVo) {
        RatingContentResult<RatingContentImpl> ratingResult = new RatingContentResult();
        ratingResult.setCode(uratingVo.getStatus());
        ratingResult.setData(toRatingContent(uratingVo.getData()));
        return ratingResult;
    }


    /**
     * A null input and a rating user id of 0 both mean "no rating by this user" and give null.
     * Callers such as the page header treat null as not yet rated.
     */
    public static Rating toRating(UserRatingInfo userRatingInfo) {
        if (userRatingInfo == null || userRatingInfo.getRatingUserId() == 0) {
            return null;
        }
        Rating rating = new Rating();
        rating.setStar(userRatingInfo.getStars());
        rating.setComment(userRatingInfo.getRatingContent());
        rating.setCreateDate(userRatingInfo.getCreateTime());
        rating.setLastUpdateDate(userRatingInfo.getUpdateTime());
        rating.setStick(userRatingInfo.isStick());
        //construct creator
        Creator creator = new Creator();
        creator.setHujiangid(userRatingInfo.getRatingUserId());
        // TextUtils.isEmpty covers both null and "", so an absent or blank nickname falls back to
        // the user name.
        creator.setName(
                TextUtils.isEmpty(userRatingInfo.getRatingNickName()) ? userRatingInfo.getRatingUserName() : userRatingInfo.getRatingNickName());
        creator.setImageUrl(userRatingInfo.getRatingUserAvatar());
        rating.setCreator(creator);

        //construct reply
        List<RatingReply> replyList = new ArrayList<>();
        RatingReply reply = rating.new RatingReply();
        reply.setContent(userRatingInfo.getReplyContent());
        reply.setHujiangid(userRatingInfo.getReplyUserId());
        reply.setCreateDate(userRatingInfo.getReplyTime());
        replyList.add(reply);

        rating.setReplies(replyList);
        //construct tag
        rating.setTags(toRatingTags(userRatingInfo.getTags()));
        return rating;
    }

    /**
     * Null and empty input both give an empty list. Unlike toRating, no item is skipped for a zero
     * user id, and no tags are set.
     */
    private static List<Rating> toRatingList(List<RatingItemInfo> ratingItemInfos) {
        List<Rating> ratingList = new ArrayList<>();
        if (ratingItemInfos != null && ratingItemInfos.size() > 0) {
            for (RatingItemInfo ratingItemInfo : ratingItemInfos) {
                Rating rating = new Rating();
                //construct simple
                rating.setId(ratingItemInfo.getRatingUserId());
                rating.setComment(ratingItemInfo.getRatingContent());
                rating.setCreateDate(ratingItemInfo.getCreateTime());
                rating.setLastUpdateDate(ratingItemInfo.getUpdateTime());
                rating.setStar(ratingItemInfo.getStars());
                rating.setStick(ratingItemInfo.isStick());
                //construct creator
                Creator creator = new Creator();
                creator.setHujiangid(ratingItemInfo.getRatingUserId());
                creator.setName(
                        TextUtils.isEmpty(ratingItemInfo.getRatingNickName()) ? ratingItemInfo.getRatingUserName() : ratingItemInfo.getRatingNickName());
                creator.setImageUrl(ratingItemInfo.getRatingUserAvatar());
                rating.setCreator(creator);

                //construct reply
                List<RatingReply> replyList = new ArrayList<>();
                RatingReply reply = rating.new RatingReply();
                reply.setContent(ratingItemInfo.getReplyContent());
                reply.setHujiangid(ratingItemInfo.getReplyUserId());
                replyList.add(reply);

                rating.setReplies(replyList);

                ratingList.add(rating);
            }
        }
        return ratingList;
    }

    /**
     * A null ratingInfo yields a RatingContentImpl with only its defaults. Video fields are filled
     * only when video info is present, while the star average, count and tags come from ratingInfo
     * itself.
     */
    private static RatingContentImpl toRatingContent(RatingInfo ratingInfo) {
        RatingContentImpl ratingContentImpl = new RatingContentImpl();
        if (ratingInfo != null) {
            RatingVideoInfo videoInfo = ratingInfo.getRatingVideo();
            if (videoInfo != null) {
                ratingContentImpl.setContentID(videoInfo.getVideoId());
                ratingContentImpl.setContentTitle(videoInfo.getVideoName());
                // The numeric video user id becomes its decimal string by concatenation, for
                // example 42 becomes "42".
                ratingContentImpl.setCreatorID(videoInfo.getVideoUserId() + "");
            }
            ratingContentImpl.setStar(ratingInfo.getStarAvg());
            ratingContentImpl.setRatingTimes(ratingInfo.getRatingCount());
            ratingContentImpl.setRatingTags(toAllTags(ratingInfo.getTags(), ratingInfo.getAllTags()));
        }
        return ratingContentImpl;
    }


    /**
     * The numeric tag sum is stored as a string, so a sum of 7 becomes "7". Null or empty input
     * gives an empty list.
     */
    public static List<RatingTag> toRatingTags(List<RatingTagInfo> ratingTagInfos) {
        List<RatingTag> ratingTags = new ArrayList<>();
        if (ratingTagInfos != null && ratingTagInfos.size() > 0) {
            for (RatingTagInfo tmp : ratingTagInfos) {
                RatingTag tag = new RatingTag();
                tag.setId(tmp.getTagId());
                tag.setSum(tmp.getSum() + "");
                tag.setTitle(tmp.getTitle());
                ratingTags.add(tag);
            }
        }
        return ratingTags;
    }

    /**
     * Both lists go through toRatingTags, so a null list on either side becomes an empty list
     * rather than null.
     */
    private static RatingAllTags toAllTags(List<RatingTagInfo> current, List<RatingTagInfo> all) {
        RatingAllTags ratingAllTags = new RatingAllTags();
        ratingAllTags.setCurrent(toRatingTags(current));
        ratingAllTags.setAll(toRatingTags(all));
        return ratingAllTags;
    }

    /**
     * The object id and creator id become decimal strings via String.valueOf. The tag catalogue
     * for the result comes from RatingTagCache, chosen by businessType.
     */
    public static RatingContentImpl toRatingContentFromVo(int businessType, CCRatingInfoVo ccRatingInfoVo) {
        RatingContentImpl ratingContentImpl = new RatingContentImpl();
        if (ccRatingInfoVo != null) {
            ratingContentImpl.setContentID(String.valueOf(ccRatingInfoVo.getObjectId()));
            ratingContentImpl.setContentTitle(ccRatingInfoVo.getTitle());
            ratingContentImpl.setCreatorID(String.valueOf(ccRatingInfoVo.getCreatedUserId()));
            ratingContentImpl.setStar(ccRatingInfoVo.getStarAvg());
            ratingContentImpl.setRatingTimes(ccRatingInfoVo.getRatingCount());
            ratingContentImpl.setRatingTags(toAllTagsFromVo(businessType, ccRatingInfoVo.getTags()));
        }
        return ratingContentImpl;
    }

    /**
     * Unlike toAllTags, the "all" list is taken from the cached catalogue for businessType rather
     * than from the server object.
     */
    private static RatingAllTags toAllTagsFromVo(int businessType, List<CCRatingTagVo> all) {
        RatingAllTags ratingAllTags = new RatingAllTags();
        ratingAllTags.setCurrent(toRatingTagsFromVo(all));
        // If the cache has no tags for this business type, this returns null. toRatingTagsFromVo
        // then turns that into an empty "all" list.
        List<CCRatingTagVo> tagInfos = RatingTagCache.getInstance().getTags(businessType);
        ratingAllTags.setAll(toRatingTagsFromVo(tagInfos));
        return ratingAllTags;
    }

    /**
     * This is the same per-tag mapping as toRatingTagList. A sum of 12 is stored as "12", and null
     * or empty input gives an empty list.
     */
    public static List<RatingTag> toRatingTagsFromVo(List<CCRatingTagVo> entity) {
        List<RatingTag> ratingTags = new ArrayList<>();
        if (entity != null && entity.size() > 0) {
            for (CCRatingTagVo tmp : entity) {
                RatingTag tag = new RatingTag();
                tag.setId(tmp.getTagId());
                tag.setSum(tmp.getSum() + "");
                tag.setTitle(tmp.getTitle());
                ratingTags.add(tag);
            }
        }
        return ratingTags;
    }

    /**
     * This maps tags exactly as toRatingTagsFromVo does. RatingEntryImpl uses it for the cached
     * catalogue shown in the rating dialog.
     */
    public static List<RatingTag> toRatingTagList(List<CCRatingTagVo> entity) {
        List<RatingTag> ratingTags = new ArrayList<>();
        if (entity != null && entity.size() > 0) {
            for (CCRatingTagVo tmp : entity) {
                RatingTag tag = new RatingTag();
                tag.setId(tmp.getTagId());
                tag.setSum(tmp.getSum() + "");
                tag.setTitle(tmp.getTitle());
                ratingTags.add(tag);
            }
        }
        return ratingTags;
    }

    public static Rating toRatingFromVo(CCUserRatingInfoVo entity) {
        // A missing user object and a user id of 0 are both treated as "not rated" and give null.
        // This is checked first because the creator below dereferences the user.
        if (entity == null || entity.getRatingUser() == null || entity.getRatingUser().getUserId() == 0) {
            return null;
        }

        Rating rating = new Rating();
        rating.setStar(entity.getStars());
        rating.setComment(entity.getRatingContent());
        rating.setCreateDate(entity.getCreatedTime());
        // Unlike toRating, this path sets no stick flag.
        rating.setLastUpdateDate(entity.getUpdatedTime());
        //construct creator
        CCRatingUserVo ratingUserVo = entity.getRatingUser();

        Creator creator = new Creator();
        creator.setHujiangid(ratingUserVo.getUserId());
        creator.setName(TextUtils.isEmpty(ratingUserVo.getNickName()) ? ratingUserVo.getUserName() : ratingUserVo.getNickName());
        creator.setImageUrl(ratingUserVo.getAvatar());
        rating.setCreator(creator);

        //construct reply
        List<RatingReply> replyList = new ArrayList<>();
        RatingReply reply = rating.new RatingReply();
        reply.setContent(entity.getReplyContent());
        reply.setHujiangid(entity.getRepliedUserId());
        reply.setCreateDate(entity.getRepliedTime());
        replyList.add(reply);

        rating.setReplies(replyList);
        //construct tag
        rating.setTags(toRatingTagList(entity.getTags()));
        return rating;
    }

    /**
     * Null or empty input gives an empty list. Each item's id is its rating user id, as in
     * toRatingList.
     */
    public static List<Rating> toRatingListFromVo(List<CCRatingItemInfoVo> entity) {
        List<Rating> ratingList = new ArrayList<>();
        if (entity != null && entity.size() > 0) {
            for (CCRatingItemInfoVo ratingItemInfo : entity) {
                Rating rating = new Rating();
                //construct simple
                rating.setId(ratingItemInfo.getRatingUserId());
                rating.setComment(ratingItemInfo.getRatingContent());
                rating.setCreateDate(ratingItemInfo.getCreatedTime());
                rating.setLastUpdateDate(ratingItemInfo.getUpdatedTime());
                rating.setStar(ratingItemInfo.getStars());
                rating.setStick(ratingItemInfo.isStickSet());
                //construct creator
                CCRatingUserVo ratingUserT = ratingItemInfo.getRatingUser();

                // A missing rating user leaves the rating without a creator. Its creator id would
                // come from the item's own ratingUserId, not from the user object.
                Creator creator = null;
                if (ratingItemInfo.getRatingUser() != null) {
                    creator = new Creator();
                    creator.setHujiangid(ratingItemInfo.getRatingUserId());
                    creator.setName(
                            TextUtils.isEmpty(ratingUserT.getNickName()) ? ratingUserT.getUserName() : ratingUserT.getNickName());
                    creator.setImageUrl(ratingUserT.getAvatar());
                    rating.setCreator(creator);
                }

                //construct reply
                List<RatingReply> replyList = new ArrayList<>();
                RatingReply reply = rating.new RatingReply();
                reply.setContent(ratingItemInfo.getReplyContent());
                reply.setHujiangid(ratingItemInfo.getRepliedUserId());
                replyList.add(reply);

                rating.setReplies(replyList);

                ratingList.add(rating);
            }
        }
        return ratingList;
    }

    /**
     * Returns null only when ratingInfoVo is null. The user's own rating comes from the separate
     * cCUserRatingInfoVo, and a null list of items gives an empty rating list.
     */
    public static RatingPageState buildRatingPageFromVo(int businessType, boolean canRating, CCRatingInfoVo ratingInfoVo, CCUserRatingInfoVo
            cCUserRatingInfoVo, List<CCRatingItemInfoVo> infoVo) {

        if (ratingInfoVo == null) {
            return null;
        }

        RatingContentImpl ratingContentImpl = toRatingContentFromVo(businessType, ratingInfoVo);
        // The business type is set after conversion, because toRatingContentFromVo uses it only to
        // pick cached tags and does not store it.
        ratingContentImpl.setBusinessType(businessType);
        List<Rating> ratingList = toRatingListFromVo(infoVo);

        float avgStart = 0.0f;
        long ratingCount = 0;
        Rating myRating = null;

        RatingAllTags ratingAllTags = null;
        if (ratingInfoVo != null) {
            avgStart = ratingInfoVo.getStarAvg();
            ratingCount = ratingInfoVo.getRatingCount();
            myRating = toRatingFromVo(cCUserRatingInfoVo);
            // This converts the tags a second time, reading the cache again, so the header and the
            // content hold separate RatingAllTags built from the same source.
            ratingAllTags = toAllTagsFromVo(businessType, ratingInfoVo.getTags());
        } else {
            ratingAllTags = new RatingAllTags();
        }
        RatingHeaderView.RatingHeaderData itr = new RatingHeaderView.RatingHeaderData(avgStart, ratingCount, myRating, ratingAllTags);
        return new RatingPageState(ratingList, ratingContentImpl, itr, canRating);
    }
}
