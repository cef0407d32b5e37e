package com.quavivik.ralnotor.distribution.object;

import com.quavivik.ralnotor.distribution.R;

/**
 * The states of an application to promote a teacher's goods, with the word, colour and background that the
 * application list's button shows for each; an application still pending is the one to accept.
 */
public enum PromoterApplyStatusEnum {
    APPLYING(0, R.string.promote_apply_accept, R.color.promote_color_orange, R.drawable.promote_apply_button_bg),
    ACCEPTED(1, R.string.promote_apply_accepted, R.color.promote_grey_color_99, R.drawable.promote_apply_done_bg),
    REJECTED(2, R.string.promote_apply_rejected, R.color.promote_grey_color_99, R.drawable.promote_apply_done_bg);

    private final int id;
    private final int displayNameId;
    private final int nameColor;
    private final int bgResId;

    PromoterApplyStatusEnum(int id, int displayNameId, int nameColor, int bgResId) {
        this.id = id;
        this.displayNameId = displayNameId;
        this.nameColor = nameColor;
        this.bgResId = bgResId;
    }

    public int getId() {
        return id;
    }

    private static PromoterApplyStatusEnum of(int id) {
        for (PromoterApplyStatusEnum status : values()) {
            if (status.id == id) {
                return status;
            }
        }
        return APPLYING;
    }

    public static int getDisplayNameId(int id) {
        return of(id).displayNameId;
    }

    public static int getNameColor(int id) {
        return of(id).nameColor;
    }

    public static int getBgResId(int id) {
        return of(id).bgResId;
    }
}
