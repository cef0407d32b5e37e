package app.core;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import java.util.Arrays;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 1, 1},
   bv = {1, 0, 0},
   k = 2,
   d1 = {"\u0000\"\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u000e\n\u0000\n\u0002\u0010\u0011\n\u0002\u0010\u0000\n\u0002\b\u0002\u001a\u000e\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0001\u001a\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0002\u001a\u00020\u0001\u001a\u000e\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0002\u001a\u00020\u0001\u001a'\u0010\u0005\u001a\u00020\u00062\u0006\u0010\u0002\u001a\u00020\u00012\u0012\u0010\u0007\u001a\n\u0012\u0006\b\u0001\u0012\u00020\t0\b\"\u00020\t¢\u0006\u0002\u0010\n¨\u0006\u000b"},
   d2 = {"getResColor", "", "res", "getResDrawable", "Landroid/graphics/drawable/Drawable;", "getResString", "", "params", "", "", "(I[Ljava/lang/Object;)Ljava/lang/String;", "HSUtils-compileReleaseKotlin"}
)
public final class ResourceUtilsKt {
   @NotNull
   public static final String getResString(int res, @NotNull Object... params) {
      Intrinsics.checkNotNullParameter(params, "params");
      String value = AppConfig6.getInstance().getContext().getString(res, Arrays.copyOf(params, params.length));
      Intrinsics.checkNotNullExpressionValue(value, "RunTimeManager.instance(…t.getString(res, *params)");
      return value;
   }

   @NotNull
   public static final String getResString(int res) {
      String value = AppConfig6.getInstance().getContext().getString(res);
      Intrinsics.checkNotNullExpressionValue(value, "RunTimeManager.instance(…ionContext.getString(res)");
      return value;
   }

   @NotNull
   public static final Drawable getResDrawable(int res) {
      return ContextCompat.getDrawable(AppConfig6.getInstance().getContext(), res);
   }

   public static final int getResColor(int res) {
      return ContextCompat.getColor(AppConfig6.getInstance().getContext(), res);
   }
}
