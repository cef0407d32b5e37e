package app.core;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 9}, bv = {1, 0, 2}, d2 = {"findView", "T", "Landroid/view/View;", "Landroid/support/v4/app/Fragment;", "id", "", "(Landroid/support/v4/app/Fragment;I)Landroid/view/View;", "getResDrawable", "Landroid/graphics/drawable/Drawable;", "resId", "ralnotor_distribution_release"}, d1 = {"\u0000\u001e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u001a&\u0010\u0000\u001a\u0002H\u0001\"\n\b\u0000\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u0005H\u0086\b\u00a2\u0006\u0002\u0010\u0006\u001a\u0012\u0010\u0007\u001a\u00020\b*\u00020\u00032\u0006\u0010\t\u001a\u00020\u0005\u00a8\u0006\n"}, k = 2)
public final class FragmentViewsKt {

    private static final <T extends View> T findView(@NotNull Fragment fragment, int id) {
        View view;
        android.view.View rootView = fragment.getView();
        if (rootView != null) {
            view = rootView.findViewById(id);
        } else {
            view = null;
        }
        Intrinsics.reifiedOperationMarker(1, "T");
        return (T) view;
    }

    @NotNull
    public static final Drawable getResDrawable(@NotNull Fragment $receiver, int resId) {
        Intrinsics.checkParameterIsNotNull($receiver, "$receiver");
        Drawable drawable = $receiver.getResources().getDrawable(resId, null);
        Intrinsics.checkExpressionValueIsNotNull(drawable, "getResources().getDrawable(resId, null)");
        return drawable;
    }
}
