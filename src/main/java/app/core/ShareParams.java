/*
 * Holds share content in a mutable, chainable form and converts it to and from the share library's
 * ShareModel. create starts a chain and each setter returns this. The three converters copy title,
 * description, link, image URL and tag, and pass media through CCBaseShareMedia.convert in each
 * direction. shareType is not carried into ShareModel, so a round trip resets it to TYPE_DEFAULT
 * unless fromShareModelWithType supplies it.
 */
package app.core;

import com.quavivik.ralnotor.share.model.CCBaseShareMedia;
import com.quavivik.share.model.ShareModel;

/**
 * 分享参数构建与转化
 */
public class ShareParams {

    /**
     * The codes are not in declaration order: link 1, image 2, text 3, video 4, and 0 when none is
     * set.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_LINK = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_TEXT = 3;


    public int shareType = TYPE_DEFAULT;
    public String title;
    public String description;
    public String link;
    public String imageUrl;

    public CCBaseShareMedia media;
    /**
     * Arbitrary payload moved to and from ShareModel.mTag without being read here.
     */
    public Object tag;

    public static ShareParams create() {
        return new ShareParams();
    }

    public ShareParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareParams setDescription(String description) {
        this.description = description;
        return this;
    }

    public ShareParams setLink(String link) {
        this.link = link;
        return this;
    }

    public ShareParams setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ShareParams setMedia(CCBaseShareMedia media) {
        this.media = media;
        return this;
    }

    public ShareParams setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ShareParams setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    /**
     * A null input gives null. The returned model carries no type, because shareType is not
     * copied.
     */
    public static ShareModel toShareModel(ShareParams shareParams) {
        if (shareParams == null) {
            return null;
        }

        ShareModel shareModel = new ShareModel();
        shareModel.shareTitle = shareParams.title;
        shareModel.description = shareParams.description;
        shareModel.link = shareParams.link;
        shareModel.imageUrl = shareParams.imageUrl;
        shareModel.shareMedia = CCBaseShareMedia.convert(shareParams.media);
        shareModel.mTag = shareParams.tag;

        return shareModel;
    }

    public static ShareParams fromShareModel(ShareModel shareModel) {
        if (shareModel == null) {
            return null;
        }

        ShareParams shareParams = new ShareParams();
        shareParams.title = shareModel.shareTitle;
        shareParams.description = shareModel.description;
        shareParams.link = shareModel.link;
        shareParams.imageUrl = shareModel.imageUrl;
        shareParams.media = CCBaseShareMedia.convert(shareModel.shareMedia);
        shareParams.tag = shareModel.mTag;

        return shareParams;
    }

    /**
     * Makes the same copy as fromShareModel and adds the given type, e.g. TYPE_IMAGE gives
     * shareType 2.
     */
    public static ShareParams fromShareModelWithType(ShareModel shareModel, int type) {
        if (shareModel == null) {
            return null;
        }

        ShareParams shareParams = new ShareParams();
        shareParams.title = shareModel.shareTitle;
        shareParams.description = shareModel.description;
        shareParams.link = shareModel.link;
        shareParams.imageUrl = shareModel.imageUrl;
        shareParams.media = CCBaseShareMedia.convert(shareModel.shareMedia);
        shareParams.tag = shareModel.mTag;
        shareParams.shareType = type;

        return shareParams;
    }
}
