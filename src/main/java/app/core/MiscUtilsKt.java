package app.core;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlin.Metadata;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(
   mv = {1, 1, 1},
   bv = {1, 0, 0},
   k = 2,
   d1 = {"\u0000<\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010 \n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0004\u001a\u0016\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004\u001a\u0016\u0010\u0005\u001a\u00020\u00012\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\u0004\u001a\u0016\u0010\t\u001a\u00020\u00042\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004\u001a\u000e\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0001\u001a*\u0010\r\u001a\f\u0012\u0006\u0012\u0004\u0018\u00010\u000f\u0018\u00010\u000e2\u0010\u0010\u0010\u001a\f\u0012\u0006\u0012\u0004\u0018\u00010\u000f\u0018\u00010\u00112\u0006\u0010\u0012\u001a\u00020\u0004\u001a)\u0010\u0013\u001a\u0002H\u0014\"\u0004\b\u0000\u0010\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u0002H\u00142\u0006\u0010\u0018\u001a\u0002H\u0014¢\u0006\u0002\u0010\u0019¨\u0006\u001a"},
   d2 = {"addAlpha", "", "originalColor", "alpha", "", "formatNumber", "value", "", "keepNumber", "getAlphaColor", "getDrawable", "Landroid/graphics/drawable/GradientDrawable;", "color", "getRandomArrayFromList", "", "", "list", "", "number", "select", "T", "isTrue", "", "param1", "param2", "(ZLjava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", "HSUtils-compileReleaseKotlin"}
)
public final class MiscUtilsKt {
   public static final <T> T select(boolean isTrue, T param1, T param2) {
      return isTrue ? param1 : param2;
   }

   @NotNull
   public static final String formatNumber(float value, int keepNumber) {
      String result;
      try {
         if (keepNumber <= 0) {
            return String.valueOf(Math.round(value));
         }

         // The pattern gets one "0" per kept decimal digit
         StringBuilder patternBuilder = new StringBuilder("#0.");
         String[] zeros = new String[keepNumber];
         int i = 0;
         int lastZero = keepNumber - 1;
         if (0 <= lastZero) {
            while(true) {
               zeros[i] = "0";
               if (i == lastZero) {
                  break;
               }

               ++i;
            }
         }

         Object[] parts = (Object[])zeros;
         if (parts.length == 0) {
            throw new UnsupportedOperationException("Empty array can't be reduced.");
         }

         Object joined = parts[0];
         int index = 1;
         int lastIndex = ArraysKt.getLastIndex(parts);
         if (1 <= lastIndex) {
            while(true) {
               String s = (String)parts[index];
               joined = (String)joined + s;
               if (index == lastIndex) {
                  break;
               }

               ++index;
            }
         }

         String pattern = patternBuilder.append((String)joined).toString();
         DecimalFormat decimalFormat = new DecimalFormat(pattern);
         result = decimalFormat.format(value);
         Intrinsics.checkNotNullExpressionValue(result, "DecimalFormat(\"#0.\" + Ar…-> i + s }).format(value)");
      } catch (Exception e) {
         result = String.valueOf(value);
      }

      return result;
   }

   @Nullable
   public static final List<Object> getRandomArrayFromList(@Nullable List<? extends Object> list, int number) {
      if (list != null && list.size() != 0) {
         List sourceList = CollectionsKt.mutableListOf(new Object[0]);
         Collection targetList = (Collection)sourceList;
         targetList.addAll((Collection)list);
         List destList = CollectionsKt.mutableListOf(new Object[0]);
         if (number > 0 && number <= list.size()) {
            Random r = new Random();
            List result = ArraysKt.toMutableList(new Object[number]);
            int i = 0;
            int lastIndex = number - 1;
            if (0 <= lastIndex) {
               while(true) {
                  if (sourceList.size() > 0) {
                     int index = r.nextInt(sourceList.size());
                     result.set(i, sourceList.get(index));
                     sourceList.remove(index);
                  }

                  if (i == lastIndex) {
                     break;
                  }

                  ++i;
               }
            }

            return result;
         } else {
            destList.addAll(targetList);
            Collections.shuffle(destList);
            return destList;
         }
      } else {
         return null;
      }
   }

   @NotNull
   public static final GradientDrawable getDrawable(@NotNull String color) {
      Intrinsics.checkNotNullParameter(color, "color");
      GradientDrawable gd = new GradientDrawable();
      gd.setShape(1);
      gd.setColor(Color.parseColor(color));
      return gd;
   }

   @NotNull
   public static final String addAlpha(@NotNull String originalColor, int alpha) {
      Intrinsics.checkNotNullParameter(originalColor, "originalColor");
      String alphaHex = Long.toHexString(alpha);
      if (alphaHex.length() == 1) {
         alphaHex = "0" + alphaHex;
      }

      return StringsKt.replace(originalColor, "#", "#" + alphaHex, false);
   }

   public static final int getAlphaColor(@NotNull String originalColor, int alpha) {
      Intrinsics.checkNotNullParameter(originalColor, "originalColor");
      return Color.parseColor(addAlpha(originalColor, alpha));
   }
}
