package app.core;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.View;
import kotlin.Metadata;
import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 0, 2}, bv = {1, 1, 10}, k = 2, d1 = {"\u0000\u0016\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0000\n\u0002\u0010\b\n\u0002\b\u0002\u001a(\u0010\u0000\u001a\u0002H\u0001\"\n\b\u0000\u0010\u0001\u0018\u0001*\u00020\u0002*\u00020\u00032\b\b\u0001\u0010\u0004\u001a\u00020\u0005H\u0086\b\u00a2\u0006\u0002\u0010\u0006\u00a8\u0006\u0007"}, d2 = {"findView", "T", "Landroid/view/View;", "Landroid/support/v4/app/Fragment;", "id", "", "(Landroid/support/v4/app/Fragment;I)Landroid/view/View;", "library_release"})
public final class FragmentViewKt {
    private static final <T extends View> T findView(@NotNull() Fragment fragment, @IdRes() int id) {
        View rootView = fragment.getView();
        return (T) (rootView != null ? rootView.findViewById(id) : null);
    }
}
