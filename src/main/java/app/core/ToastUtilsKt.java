package app.core;

import android.content.Context;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 1, 1},
   bv = {1, 0, 0},
   k = 2,
   d1 = {"\u0000\u0014\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\r\n\u0000\n\u0002\u0010\b\n\u0000\u001a\u000e\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003\u001a\u000e\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0004\u001a\u00020\u0005¨\u0006\u0006"},
   d2 = {"showToast", "", "text", "", "resId", "", "HSUtils-compileReleaseKotlin"}
)
public final class ToastUtilsKt {
   public static final void showToast(@NotNull CharSequence text) {
      Intrinsics.checkNotNullParameter(text, "text");
      ToastUtil.show(AppConfig6.getInstance().getContext(), text);
   }

   public static final void showToast(int resId) {
      Context context = AppConfig6.getInstance().getContext();
      ToastUtil.show(context, resId);
   }
}
