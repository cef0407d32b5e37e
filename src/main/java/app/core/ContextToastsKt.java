package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"getResColor", "", "Landroid/content/Context;", "resId", "getResDrawable", "Landroid/graphics/drawable/Drawable;", "showLongToast", "", "text", "", "showShortToast", "toast", "duration", "ralnotor_distribution_release"}, d1 = {"\u0000\"\n\u0000\n\u0002\u0010\b\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0010\u000e\n\u0002\b\u0004\u001a\u0012\u0010\u0000\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0001\u001a\u0012\u0010\u0004\u001a\u00020\u0005*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0001\u001a\u0012\u0010\u0006\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0001\u001a\u0012\u0010\u0006\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\b\u001a\u00020\t\u001a\u0012\u0010\n\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u0001\u001a\u0012\u0010\n\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\b\u001a\u00020\t\u001a\u001c\u0010\u000b\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00012\b\b\u0002\u0010\f\u001a\u00020\u0001\u001a\u001c\u0010\u000b\u001a\u00020\u0007*\u00020\u00022\u0006\u0010\b\u001a\u00020\t2\b\b\u0002\u0010\f\u001a\u00020\u0001\u00a8\u0006\r"}, k = 2)
public final class ContextToastsKt {

	public static final void showShortToast(@NotNull Context $receiver, int resId) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		ContextToastsKt.showToastRes($receiver, resId, Toast.LENGTH_SHORT);
	}

	public static final void showLongToast(@NotNull Context $receiver, int resId) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		ContextToastsKt.showToastRes($receiver, resId, Toast.LENGTH_LONG);
	}

	public static final void showShortToast(@NotNull Context $receiver, @NotNull String text) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		Intrinsics.checkParameterIsNotNull(text, "text");
		ContextToastsKt.showToastText($receiver, text, Toast.LENGTH_SHORT);
	}

	public static final void showLongToast(@NotNull Context $receiver, @NotNull String text) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		Intrinsics.checkParameterIsNotNull(text, "text");
		ContextToastsKt.showToastText($receiver, text, Toast.LENGTH_LONG);
	}

	public static final void showToastRes(@NotNull Context $receiver, int resId, int duration) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		Toast.makeText($receiver, resId, duration).show();
	}
	// Default-argument variant: bit 2 of mask means duration was omitted
	public static void showToastRes(android.content.Context context, int resId, int duration, int mask, java.lang.Object self) {
		showToastRes(context, resId, (mask & 2) != 0?Toast.LENGTH_SHORT:duration);
	}

	public static final void showToastText(@NotNull Context $receiver, @NotNull String text, int duration) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		Intrinsics.checkParameterIsNotNull(text, "text");
		Toast.makeText($receiver, (java.lang.CharSequence)text, duration).show();
	}
	// Default-argument variant: bit 2 of mask means duration was omitted
	public static void showToastText(android.content.Context context, java.lang.String text, int duration, int mask, java.lang.Object self) {
		showToastText(context, text, (mask & 2) != 0?Toast.LENGTH_SHORT:duration);
	}

	@NotNull
	public static final Drawable getResDrawable(@NotNull Context $receiver, int resId) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		Drawable drawable = $receiver.getResources().getDrawable(resId);
		Intrinsics.checkExpressionValueIsNotNull(drawable, "resources.getDrawable(resId)");
		return drawable;
	}

	public static final int getResColor(@NotNull Context $receiver, int resId) {
		Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
		return $receiver.getResources().getColor(resId);
	}
}
