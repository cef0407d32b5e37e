package app.core;

import android.widget.ImageView;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 8}, bv = {1, 0, 2}, d1 = {"\0\"\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\0\bf\u0018\u00002\u00020\u0001J\"\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\u0006\u0010\u0006\u001a\u00020\u00072\b\b\u0002\u0010\b\u001a\u00020\tH&\u00a8\u0006\n"}, d2 = {"Lcom/quavivik/ralnotor/fission/template/OnDisplayTemplateImage;", "", "display", "", "imageView", "Landroid/widget/ImageView;", "url", "", "cornerRadius", "", "template_release"}, k = 1)
public interface TemplateImageDisplay {

    @Metadata(mv = {1, 1, 8}, bv = {1, 0, 2}, k = 3)
    public final class DefaultImpls {
        // Applies the default corner radius of 0 when bit 2 of the mask is set
        public static void display$default(TemplateImageDisplay display, ImageView imageView, String url, int cornerRadius, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: display");
            }
            display.display(imageView, url, (mask & 4) != 0 ? 0 : cornerRadius);
        }
    }

    void display(@NotNull ImageView imageView, @NotNull String url, int cornerRadius);
}
