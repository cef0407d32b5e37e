/*
 * Plain data holder for one barrage, a timed on-screen comment: public mutable fields with
 * defaults, read by BarrageApi.sendBarrage, which turns most of them into request parameters.
 */
package app.core;

import android.graphics.Color;

public class Barrage {
    public long id;
    public long appearanceAt;
    public long createAt;
    public long userId;
    public int barrageType = 0; //弹幕类型默认为0
    public long relationId;
    public int praise;
    public int model = 1;
    /**
     * Held as a signed ARGB int; sendBarrage converts it to its unsigned value before sending.
     */
    public int color = Color.WHITE;
    public int fontSize = 18;
    /**
     * sendBarrage does not send this field; it builds its reserve parameter from userName and
     * nickName instead.
     */
    public String reserve;
    public String content;
    public long reserveId1;
    public long reserveId2;
    public String userName;
    public String nickName;

    @Override
    public String toString() {
        // Prints every field, but the label reads BulletHell rather than the class name.
        return "BulletHell{" +
                "appearanceAt=" + appearanceAt +
                ", createAt=" + createAt +
                ", id=" + id +
                ", userId=" + userId +
                ", barrageType=" + barrageType +
                ", relationId=" + relationId +
                ", praise=" + praise +
                ", model=" + model +
                ", color=" + color +
                ", fontSize=" + fontSize +
                ", reserve='" + reserve + '\'' +
                ", content='" + content + '\'' +
                ", reserveId1=" + reserveId1 +
                ", reserveId2=" + reserveId2 +
                ", userName='" + userName + '\'' +
                ", nickName='" + nickName + '\'' +
                '}';
    }
}
