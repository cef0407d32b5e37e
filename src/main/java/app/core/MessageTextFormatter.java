/*
 * Turns a message into display text. A null message gives an empty string; otherwise isSelf picks
 * between a formatter for the user's own messages and one for others' messages.
 */
package app.core;

import android.support.annotation.NonNull;

import com.quavivik.ralnotor.model.business.MessageVo;

/**
 * 格式化信息
 */

public class MessageTextFormatter {

    public static String formatMessage(boolean isSelf, MessageVo message) {
        if (message == null) {
            return "";
        }

        return isSelf ? formatSelfText(message) : formatOtherText(message);
    }

    private static String formatSelfText(@NonNull MessageVo message) {

        return null;
    }

    private static String formatOtherText(MessageVo message) {

        return null;
    }

}
