package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 1, 1},
   bv = {1, 0, 0},
   k = 2,
   d1 = {"\u0000\u001c\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0004\u001a>\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\b\u0002\u0010\u0006\u001a\u00020\u00072\b\b\u0002\u0010\b\u001a\u00020\u00072\b\b\u0002\u0010\t\u001a\u00020\u00072\b\b\u0002\u0010\n\u001a\u00020\u0007¨\u0006\u000b"},
   d2 = {"makeViewToast", "Landroid/widget/Toast;", "context", "Landroid/content/Context;", "customeView", "Landroid/view/View;", "gravity", "", "xOff", "yOff", "duration", "HSUtils-compileReleaseKotlin"}
)
public final class ViewToastKt {
   @NotNull
   public static final Toast makeViewToast(@NotNull Context context, @NotNull View customeView, int gravity, int xOff, int yOff, int duration) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(customeView, "customeView");
      Toast toast = new Toast(context);
      toast.setView(customeView);
      toast.setGravity(gravity, xOff, yOff);
      toast.setDuration(duration);
      return toast;
   }

   // Applies the default arguments selected by the bit mask
   @NotNull
   public static Toast makeViewToast$default(Context context, View customeView, int gravity, int xOff, int yOff, int duration, int mask, Object handler) {
      if (handler != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: makeViewToast");
      } else {
         if ((mask & 4) != 0) {
            gravity = Gravity.CENTER;
         }

         if ((mask & 8) != 0) {
            xOff = 0;
         }

         if ((mask & 16) != 0) {
            yOff = 0;
         }

         if ((mask & 32) != 0) {
            duration = 1;
         }

         return makeViewToast(context, customeView, gravity, xOff, yOff, duration);
      }
   }
}
