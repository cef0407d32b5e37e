package com.quavivik.ralnotor.business.logic.object;

/**
 * Which subscription list a SubscribeListRequest asks for: subscribed programmes or subscribed courses.
 */
public enum BookingType {
    BOOKING_TYPE_PLIST(1),
    BOOKING_TYPE_MCLIST(2);

    private final int type;

    BookingType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
