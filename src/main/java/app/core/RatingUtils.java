package app.core;

import kotlin.Metadata;
import kotlin.jvm.JvmOverloads;
import org.jetbrains.annotations.NotNull;

/**
 * 星级工具类
 */

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 10}, k = 1, d1 = {"\u0000\"\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0010\b\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u001a\u0010\u0007\u001a\u00020\u00062\u0006\u0010\b\u001a\u00020\u00062\b\b\u0002\u0010\t\u001a\u00020\nH\u0007J\u000e\u0010\u000b\u001a\u00020\u00062\u0006\u0010\u0005\u001a\u00020\u0006\u00a8\u0006\f"}, d2 = {"Lcom/quavivik/hsrating/RatingUtils;", "", "()V", "formatStar", "", "star", "", "roundFloat", "num", "decimals", "", "roundStar", "library_release"})
public final class RatingUtils {
    public static final RatingUtils INSTANCE = new RatingUtils();

    /**
     * 保留x.5 位数
     */
    public final float roundStar(float star) {
        //49.4999 取值 49.5, 49.5 取值 49.5, 49.7 取值 49.5;
        float rounded = roundFloat(star, 0);
        float result = ((float) Math.round(rounded));
        return result > rounded ? result - 0.5f : result;
    }

    /**
     * 按默认参数调用 roundFloat，defaultMask 第 2 位置位时 decimals 取 1
     */
    @JvmOverloads
    public static float roundFloat$default(RatingUtils utils, float num, int decimals, int defaultMask, Object marker) {
        return utils.roundFloat(num, (defaultMask & 2) != 0 ? 1 : decimals);
    }

    /**
     * 保留几位小数
     *
     * @param decimals 精度，结果按 1/(10 * decimals) 取整；不大于 0 时按 1 处理
     */
    @JvmOverloads
    public final float roundFloat(float num, int decimals) {
        float scale = (decimals > 0 ? decimals : 1) * 10;
        float result = ((float) Math.round(num * scale));
        return result / scale;
    }

    /**
     * 保留一位小数
     */
    @JvmOverloads
    public final float roundFloat(float num) {
        return roundFloat$default(this, num, 0, 2, null);
    }

    /**
     * 保留合适位数小数显示星级
     */
    @NotNull()
    public final String formatStar(float star) {
        return DateStringConverter.format(roundStar(star), 1) + "";
    }

    private RatingUtils() {
        super();
    }
}
