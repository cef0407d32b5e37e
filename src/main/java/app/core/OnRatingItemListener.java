package app.core;

import android.widget.ImageView;

import com.quavivik.hsrating.model.Rating;

/**
 * Actions on one rating of a rating list: its author's avatar, and the creator's reply, stick and
 * complain choices from the item's "more" menu.
 */
public interface OnRatingItemListener {
    void displayCreatorAvatar(ImageView avatarView, String avatarUrl);

    void onReplyItemClick(int position, Rating.RatingReply reply);

    void onStickItemClick(int position, Rating rating);

    void onComplainItemClick(String complainContent, int complainType, Rating rating);
}
