package app.core;

import java.util.Set;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 1, 8}, bv = {1, 0, 2}, k = 1, d1 = {"\0:\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\b\n\u0002\b\b\n\u0002\u0010\u000e\n\u0002\b#\n\u0002\u0010\u0007\n\u0002\b\u0005\n\u0002\u0010#\n\u0002\b\u0010\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0086\b\u0018\u00002\u00020\u0001B\u000f\u0012\b\b\u0002\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\t\u0010D\u001a\u00020\u0003H\u00c6\u0003J\u0013\u0010E\u001a\u00020\u00002\b\b\u0002\u0010\u0002\u001a\u00020\u0003H\u00c6\u0001J\u0013\u0010F\u001a\u00020G2\b\u0010H\u001a\u0004\u0018\u00010\u0001H\u00d6\u0003J\t\u0010I\u001a\u00020\u0003H\u00d6\u0001J\u000e\u0010J\u001a\u00020K2\u0006\u0010J\u001a\u000200J\t\u0010L\u001a\u00020\fH\u00d6\u0001R\u001e\u0010\u0005\u001a\u0004\u0018\u00010\u0003X\u0086\u000e\u00a2\u0006\u0010\n\u0002\u0010\n\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0011\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0012\u0010\u0013\"\u0004\b\u0014\u0010\u0004R\u001a\u0010\u0015\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0016\u0010\u000e\"\u0004\b\u0017\u0010\u0010R\u001a\u0010\u0002\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0013\"\u0004\b\u0019\u0010\u0004R\u001a\u0010\u001a\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\u0013\"\u0004\b\u001c\u0010\u0004R\u001a\u0010\u001d\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001e\u0010\u0013\"\u0004\b\u001f\u0010\u0004R\u001a\u0010 \u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b!\u0010\u0013\"\u0004\b\"\u0010\u0004R\u001c\u0010#\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010\u000e\"\u0004\b%\u0010\u0010R\u001c\u0010&\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b'\u0010\u000e\"\u0004\b(\u0010\u0010R\u001a\u0010)\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b*\u0010\u000e\"\u0004\b+\u0010\u0010R\u001a\u0010,\u001a\u00020\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b-\u0010\u000e\"\u0004\b.\u0010\u0010R\u001a\u0010/\u001a\u000200X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b1\u00102\"\u0004\b3\u00104R\"\u00105\u001a\n\u0012\u0004\u0012\u00020\f\u0018\u000106X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b7\u00108\"\u0004\b9\u0010:R\u001a\u0010;\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b<\u0010\u0013\"\u0004\b=\u0010\u0004R\u001a\u0010>\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b?\u0010\u0013\"\u0004\b@\u0010\u0004R\u001a\u0010A\u001a\u00020\u0003X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\bB\u0010\u0013\"\u0004\bC\u0010\u0004\u00a8\u0006M"}, d2 = {"Lcom/quavivik/ralnotor/fission/template/model/TemplateTextModel;", "", "elementType", "", "(I)V", "bindId", "getBindId", "()Ljava/lang/Integer;", "setBindId", "(Ljava/lang/Integer;)V", "Ljava/lang/Integer;", "description", "", "getDescription", "()Ljava/lang/String;", "setDescription", "(Ljava/lang/String;)V", "dynamic", "getDynamic", "()I", "setDynamic", "editable", "getEditable", "setEditable", "getElementType", "setElementType", "height", "getHeight", "setHeight", "maxLength", "getMaxLength", "setMaxLength", "maxLines", "getMaxLines", "setMaxLines", "placeHolder", "getPlaceHolder", "setPlaceHolder", "text", "getText", "setText", "textAlign", "getTextAlign", "setTextAlign", "textColor", "getTextColor", "setTextColor", "textSize", "", "getTextSize", "()F", "setTextSize", "(F)V", "textStyle", "", "getTextStyle", "()Ljava/util/Set;", "setTextStyle", "(Ljava/util/Set;)V", "width", "getWidth", "setWidth", "x", "getX", "setX", "y", "getY", "setY", "component1", "copy", "equals", "", "other", "hashCode", "scale", "", "toString", "template_release"})
public final class TextElement2 {
    @Nullable
    private String editable;
    private int x;
    private int y;
    @Nullable
    private String description;
    private int dynamic;
    @Nullable
    private String placeHolder;
    private int height;
    private int width;
    @Nullable
    private String hint;
    @Nullable
    private Integer bindId;
    private int extraFlag;
    @Nullable
    private Set<String> textStyle;
    private int elementType;
    @NotNull
    private String text;
    private int maxLines;
    private int maxLength;
    @NotNull
    private String textColor;
    private float textSize;
    @NotNull
    private String textAlign;

    public final void setElementType(int var1) {
        this.elementType = var1;
    }

    public final int getElementType() {
        return this.elementType;
    }

    public final void setBindId(@Nullable Integer var1) {
        this.bindId = var1;
    }

    @Nullable
    public final Integer getBindId() {
        return this.bindId;
    }

    public final void setDynamic(int var1) {
        this.dynamic = var1;
    }

    public final int getDynamic() {
        return this.dynamic;
    }

    public final void setEditable(@Nullable String var1) {
        this.editable = var1;
    }

    @Nullable
    public final String getEditable() {
        return this.editable;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int var1) {
        this.x = var1;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int var1) {
        this.y = var1;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int var1) {
        this.height = var1;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int var1) {
        this.width = var1;
    }

    @Nullable
    public final Set<String> getTextStyle() {
        return this.textStyle;
    }

    public final void setTextStyle(@Nullable Set<String> var1) {
        this.textStyle = var1;
    }

    public final void setText(@NotNull String var1) {
        Intrinsics.checkParameterIsNotNull(var1, "<set-?>");
        this.text = var1;
    }

    @NotNull
    public final String getText() {
        return this.text;
    }

    public final int getMaxLines() {
        return this.maxLines;
    }

    public final void setMaxLines(int var1) {
        this.maxLines = var1;
    }

    public final int getMaxLength() {
        return this.maxLength;
    }

    public final void setMaxLength(int var1) {
        this.maxLength = var1;
    }

    public final void setTextColor(@NotNull String var1) {
        Intrinsics.checkParameterIsNotNull(var1, "<set-?>");
        this.textColor = var1;
    }

    @NotNull
    public final String getTextColor() {
        return this.textColor;
    }

    public final void setTextSize(float var1) {
        this.textSize = var1;
    }

    public final float getTextSize() {
        return this.textSize;
    }

    @Nullable
    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(@Nullable String var1) {
        this.description = var1;
    }

    public final void setPlaceHolder(@Nullable String var1) {
        this.placeHolder = var1;
    }

    @Nullable
    public final String getPlaceHolder() {
        return this.placeHolder;
    }

    public final void setHint(@Nullable String var1) {
        this.hint = var1;
    }

    @Nullable
    public final String getHint() {
        return this.hint;
    }

    @NotNull
    public final String getTextAlign() {
        return this.textAlign;
    }

    public final void setTextAlign(@NotNull String var1) {
        Intrinsics.checkParameterIsNotNull(var1, "<set-?>");
        this.textAlign = var1;
    }

    public final void setExtraFlag(int var1) {
        this.extraFlag = var1;
    }

    public final int getExtraFlag() {
        return this.extraFlag;
    }

    public final void scale(float var1) {
        this.x = (int)((float)this.x * var1);
        this.y = (int)((float)this.y * var1);
        this.height = (int)((float)this.height * var1);
        this.width = (int)((float)this.width * var1);
        this.textSize *= var1;
    }


    public TextElement2(int var1) {
        this.elementType = var1;
        this.text = "";
        this.maxLines = 1;
        this.maxLength = Integer.MAX_VALUE;
        this.textColor = "#fff";
        this.textSize = 12.0F;
        this.textAlign = "";
    }

    public TextElement2(int var1, int var2, DefaultConstructorMarker var3) {
        this((var2 & 1) != 0 ? 1 : var1);
    }

    public TextElement2() {
        this(0, 1, (DefaultConstructorMarker)null);
    }

    public final int getElementTypeValue() {
        return this.elementType;
    }

    @NotNull
    public final TextElement2 copy(int elementType) {
        return new TextElement2(elementType);
    }

    @NotNull
    public static TextElement2 copyDefault(TextElement2 var0, int var1, int var2, Object var3) {
        if ((var2 & 1) != 0) {
            var1 = var0.elementType;
        }

        return var0.copy(var1);
    }

    @Override
    public boolean equals(Object var1) {
        if (this != var1) {
            if (var1 instanceof TextElement2) {
                TextElement2 var2 = (TextElement2)var1;
                if (this.elementType == var2.elementType) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return this.elementType;
    }

    @Override
    public String toString() {
        return "TemplateTextModel(elementType=" + this.elementType + ")";
    }
}
