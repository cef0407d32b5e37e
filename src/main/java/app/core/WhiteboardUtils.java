/*
 * Static whiteboard helpers: one centers an aspect-fitted rectangle inside a source area, the
 * other resolves the display name of a notification's operator.
 */
package app.core;

import android.text.TextUtils;

import com.quavivik.ralnotor.business.logic.object.TGroupUserInfo;
import com.quavivik.ralnotor.business.logic.object.TGroupWBAuthorizeNotify;

import java.util.Arrays;

public class WhiteboardUtils {

    /**
     * Returns the width, height, x offset and y offset of the largest rectangle with des's aspect
     * ratio centered in src; despite its name, desRatio holds src's ratio. For des 16x9 and src
     * 1000x1000 the else branch gives 1000 by 562, with offsets 0 and 219.
     */
    public static int[] computeFitRect(int desW, int desH, int srcW, int srcH) {
        int[] result = new int[4];
        Arrays.fill(result, 0);
        float desRatio = (float) srcW / srcH;
        float srcRatio = (float) desW / desH;
        int scaleW = 0;
        int scaleH = 0;
        if (desRatio > srcRatio) {
            scaleH = srcH;
            scaleW = (int) (srcH * desW * 1.0F / desH);
        } else {
            scaleW = srcW;
            scaleH = (int) (srcW * desH * 1.0F / desW);
        }
        result[0] = scaleW;
        result[1] = scaleH;
        result[2] = (srcW - scaleW) / 2;
        result[3] = (srcH - scaleH) / 2;
        return result;
    }

    public static String getOperatorName(TGroupWBAuthorizeNotify notify) {
        String name = "";
        // A null list yields zero iterations and the empty name.
        int size = notify.getList() == null ? 0 : notify.getList().size();
        for (int i = 0; i < size; i++) {
            TGroupUserInfo userInfo = (TGroupUserInfo) notify.getList().get(i);
            if (userInfo == null) {
                continue;
            }
            // The last match wins; the group nickname is preferred, then the nickname, then the
            // account.
            if (notify.getOperatorId() == userInfo.getUserId()) {
                name = TextUtils.isEmpty(userInfo.getGNick()) ? (TextUtils.isEmpty(userInfo.getNick()) ? userInfo.getAccount() : userInfo.getNick()) : userInfo.getGNick();
            }
        }
        return name;
    }
}
