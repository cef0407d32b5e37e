package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import org.jetbrains.annotations.NotNull;

@Metadata(
   mv = {1, 1, 1},
   bv = {1, 0, 0},
   k = 2,
   d1 = {"\u0000\u000e\n\u0000\n\u0002\u0010\u000b\n\u0000\n\u0002\u0010\u000e\n\u0000\u001a\u000e\u0010\u0000\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003¨\u0006\u0004"},
   d2 = {"isNumeric", "", "string", "", "HSUtils-compileReleaseKotlin"}
)
public final class StringUtilsKt {
   public static final boolean isNumeric(@NotNull String string) {
      Intrinsics.checkNotNullParameter(string, "string");
      CharSequence sequence = (CharSequence)string;
      return (new Regex("\\d+")).matches(sequence);
   }
}
