package app.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Metadata(mv = {1, 1, 8}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/fission/template/parser/TemplateParser;", "", "()V", "Companion", "template_release"}, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, k = 1)
public final class TemplateParser {
    @NotNull
    private static String BACKGROUND_IMAGE = "backGroundPic";
    @NotNull
    private static String BIND_ID = "bindId";
    @NotNull
    private static String CORNER_RADIUS = "cornerRadius";
    @NotNull
    private static String DENSITY = "density";
    @NotNull
    private static String DESCRIPTION = "description";

    @NotNull
    private static String DYNAMIC = "dynamic";
    private static final int DYNAMIC_NO = 0;
    private static int DYNAMIC_YES = 1;
    @NotNull
    private static String EDITABLE = "editable";
    @NotNull
    private static String EDITABLE_NONE = "none";
    @NotNull
    private static String EDITABLE_OPTIONAL = "optional";
    @NotNull
    private static String EDITABLE_REQUIRED = "required";
    @NotNull
    private static String ELEMENTS = "elements";
    @NotNull
    private static String ELEMENT_TYPE = "elementType";
    private static int ELEMENT_TYPE_IMAGE = 2;
    private static int ELEMENT_TYPE_TEXT = 1;
    @NotNull
    private static String EXAMPLATE_IMAGE = "exampleImgUrl";
    @NotNull
    private static String HEIGHT = "height";
    @NotNull
    private static String ICON_IMAGE = "iconImgUrl";
    @NotNull
    private static String IMAGE_URL = "imageUrl";
    @NotNull
    private static String MAX_LENGTH = "maxLength";
    @NotNull
    private static String MAX_LINES = "maxLines";
    @NotNull
    private static String PLACEHOLDER = "placeholder";
    @NotNull
    private static String TEMPLATE_ID = "templateId";

    @NotNull
    private static String TEMPLATE_NAME = "templateName";
    @NotNull
    private static String TEXT = "text";
    @NotNull
    private static String TEXT_ALIGN = "textAlign";
    @NotNull
    private static String TEXT_ALIGN_CENTER = "center";
    @NotNull
    private static String TEXT_ALIGN_LEFT = "left";
    @NotNull
    private static String TEXT_ALIGN_RIGHT = "right";
    @NotNull
    private static String TEXT_COLOR = "textColor";
    @NotNull
    private static String TEXT_SIZE = "textSize";
    @NotNull
    private static String TEXT_STYLE = "textStyle";
    @NotNull
    private static String TEXT_STYLE_BOLD = "bold";
    @NotNull
    private static String TEXT_STYLE_LINETHROUGH = "linethrough";
    @NotNull
    private static String TEXT_STYLE_NORMAL = "normal";
    @NotNull
    private static String WIDTH = "width";
    @NotNull
    private static String X = "x";
    @NotNull
    private static String Y = "y";
    public static final Companion Companion = new Companion(null);


    @Metadata(mv = {1, 1, 8}, bv = {1, 0, 2}, d2 = {"Lcom/quavivik/ralnotor/fission/template/parser/TemplateParser$Companion;", "", "()V", "BACKGROUND_IMAGE", "", "getBACKGROUND_IMAGE", "()Ljava/lang/String;", "BIND_ID", "getBIND_ID", "CORNER_RADIUS", "getCORNER_RADIUS", "DENSITY", "getDENSITY", "DESCRIPTION", "getDESCRIPTION", "DYNAMIC", "getDYNAMIC", "DYNAMIC_NO", "", "getDYNAMIC_NO", "()I", "DYNAMIC_YES", "getDYNAMIC_YES", "EDITABLE", "getEDITABLE", "EDITABLE_NONE", "getEDITABLE_NONE", "EDITABLE_OPTIONAL", "getEDITABLE_OPTIONAL", "EDITABLE_REQUIRED", "getEDITABLE_REQUIRED", "ELEMENTS", "getELEMENTS", "ELEMENT_TYPE", "getELEMENT_TYPE", "ELEMENT_TYPE_IMAGE", "getELEMENT_TYPE_IMAGE", "ELEMENT_TYPE_TEXT", "getELEMENT_TYPE_TEXT", "EXAMPLATE_IMAGE", "getEXAMPLATE_IMAGE", "HEIGHT", "getHEIGHT", "ICON_IMAGE", "getICON_IMAGE", "IMAGE_URL", "getIMAGE_URL", "MAX_LENGTH", "getMAX_LENGTH", "MAX_LINES", "getMAX_LINES", "PLACEHOLDER", "getPLACEHOLDER", "TEMPLATE_ID", "getTEMPLATE_ID", "TEMPLATE_NAME", "getTEMPLATE_NAME", "TEXT", "getTEXT", "TEXT_ALIGN", "getTEXT_ALIGN", "TEXT_ALIGN_CENTER", "getTEXT_ALIGN_CENTER", "TEXT_ALIGN_LEFT", "getTEXT_ALIGN_LEFT", "TEXT_ALIGN_RIGHT", "getTEXT_ALIGN_RIGHT", "TEXT_COLOR", "getTEXT_COLOR", "TEXT_SIZE", "getTEXT_SIZE", "TEXT_STYLE", "getTEXT_STYLE", "TEXT_STYLE_BOLD", "getTEXT_STYLE_BOLD", "TEXT_STYLE_LINETHROUGH", "getTEXT_STYLE_LINETHROUGH", "TEXT_STYLE_NORMAL", "getTEXT_STYLE_NORMAL", "WIDTH", "getWIDTH", "X", "getX", "Y", "getY", "checkImageModel", "", "model", "Lcom/quavivik/ralnotor/fission/template/model/TemplateImageModel;", "checkTextModel", "Lcom/quavivik/ralnotor/fission/template/model/TemplateTextModel;", "parserImageElement", "jsonObject", "Lorg/json/JSONObject;", "parserTemplate", "Lcom/quavivik/ralnotor/fission/template/model/TemplateModel;", "templateId", "json", "parserTextElement", "rectifyTemplateImageModel", "", "rectifyTemplateTextModel", "template_release"}, d1 = {"\0F\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\r\n\u0002\u0010\b\n\u0002\bC\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0002\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010U\u001a\u00020V2\b\u0010W\u001a\u0004\u0018\u00010XH\u0002J\u0012\u0010Y\u001a\u00020V2\b\u0010W\u001a\u0004\u0018\u00010ZH\u0002J\u0014\u0010[\u001a\u0004\u0018\u00010X2\b\u0010\\\u001a\u0004\u0018\u00010]H\u0002J\u0018\u0010^\u001a\u0004\u0018\u00010_2\u0006\u0010`\u001a\u00020\u00122\u0006\u0010a\u001a\u00020\u0004J\u0014\u0010b\u001a\u0004\u0018\u00010Z2\b\u0010\\\u001a\u0004\u0018\u00010]H\u0002J\u0010\u0010c\u001a\u00020d2\u0006\u0010W\u001a\u00020XH\u0002J\u0010\u0010e\u001a\u00020d2\u0006\u0010W\u001a\u00020ZH\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0013\u0010\u0014R\u0014\u0010\u0015\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0014R\u0014\u0010\u0017\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0006R\u0014\u0010\u0019\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0006R\u0014\u0010\u001b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0006R\u0014\u0010\u001d\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0006R\u0014\u0010\u001f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b \u0010\u0006R\u0014\u0010!\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\"\u0010\u0006R\u0014\u0010#\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b$\u0010\u0014R\u0014\u0010%\u001a\u00020\u0012X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b&\u0010\u0014R\u0014\u0010'\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b(\u0010\u0006R\u0014\u0010)\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b*\u0010\u0006R\u0014\u0010+\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b,\u0010\u0006R\u0014\u0010-\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b.\u0010\u0006R\u0014\u0010/\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b0\u0010\u0006R\u0014\u00101\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b2\u0010\u0006R\u0014\u00103\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b4\u0010\u0006R\u0014\u00105\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b6\u0010\u0006R\u0014\u00107\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b8\u0010\u0006R\u0014\u00109\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b:\u0010\u0006R\u0014\u0010;\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b<\u0010\u0006R\u0014\u0010=\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b>\u0010\u0006R\u0014\u0010?\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b@\u0010\u0006R\u0014\u0010A\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bB\u0010\u0006R\u0014\u0010C\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bD\u0010\u0006R\u0014\u0010E\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bF\u0010\u0006R\u0014\u0010G\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bH\u0010\u0006R\u0014\u0010I\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bJ\u0010\u0006R\u0014\u0010K\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bL\u0010\u0006R\u0014\u0010M\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bN\u0010\u0006R\u0014\u0010O\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bP\u0010\u0006R\u0014\u0010Q\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bR\u0010\u0006R\u0014\u0010S\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\bT\u0010\u0006\u00a8\u0006f"}, k = 1)
    public static final class Companion {
        private Companion() {
        }

        /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final int getELEMENT_TYPE_TEXT() {
            return TemplateParser.ELEMENT_TYPE_TEXT;
        }

        public final int getELEMENT_TYPE_IMAGE() {
            return TemplateParser.ELEMENT_TYPE_IMAGE;
        }

        @NotNull
        public final String getTEMPLATE_ID() {
            return TemplateParser.TEMPLATE_ID;
        }

        @NotNull
        public final String getTEMPLATE_NAME() {
            return TemplateParser.TEMPLATE_NAME;
        }

        @NotNull
        public final String getDENSITY() {
            return TemplateParser.DENSITY;
        }

        @NotNull
        public final String getBACKGROUND_IMAGE() {
            return TemplateParser.BACKGROUND_IMAGE;
        }

        @NotNull
        public final String getEXAMPLATE_IMAGE() {
            return TemplateParser.EXAMPLATE_IMAGE;
        }

        @NotNull
        public final String getICON_IMAGE() {
            return TemplateParser.ICON_IMAGE;
        }

        @NotNull
        public final String getELEMENTS() {
            return TemplateParser.ELEMENTS;
        }

        @NotNull
        public final String getBIND_ID() {
            return TemplateParser.BIND_ID;
        }

        @NotNull
        public final String getELEMENT_TYPE() {
            return TemplateParser.ELEMENT_TYPE;
        }

        @NotNull
        public final String getX() {
            return TemplateParser.X;
        }

        @NotNull
        public final String getY() {
            return TemplateParser.Y;
        }

        @NotNull
        public final String getWIDTH() {
            return TemplateParser.WIDTH;
        }

        @NotNull
        public final String getHEIGHT() {
            return TemplateParser.HEIGHT;
        }

        @NotNull
        public final String getMAX_LINES() {
            return TemplateParser.MAX_LINES;
        }

        @NotNull
        public final String getMAX_LENGTH() {
            return TemplateParser.MAX_LENGTH;
        }

        @NotNull
        public final String getPLACEHOLDER() {
            return TemplateParser.PLACEHOLDER;
        }

        @NotNull
        public final String getDESCRIPTION() {
            return TemplateParser.DESCRIPTION;
        }

        @NotNull
        public final String getTEXT() {
            return TemplateParser.TEXT;
        }

        @NotNull
        public final String getTEXT_STYLE() {
            return TemplateParser.TEXT_STYLE;
        }

        @NotNull
        public final String getTEXT_STYLE_BOLD() {
            return TemplateParser.TEXT_STYLE_BOLD;
        }

        @NotNull
        public final String getTEXT_STYLE_NORMAL() {
            return TemplateParser.TEXT_STYLE_NORMAL;
        }

        @NotNull
        public final String getTEXT_STYLE_LINETHROUGH() {
            return TemplateParser.TEXT_STYLE_LINETHROUGH;
        }

        @NotNull
        public final String getTEXT_COLOR() {
            return TemplateParser.TEXT_COLOR;
        }

        @NotNull
        public final String getTEXT_SIZE() {
            return TemplateParser.TEXT_SIZE;
        }

        @NotNull
        public final String getTEXT_ALIGN() {
            return TemplateParser.TEXT_ALIGN;
        }

        @NotNull
        public final String getTEXT_ALIGN_CENTER() {
            return TemplateParser.TEXT_ALIGN_CENTER;
        }

        @NotNull
        public final String getTEXT_ALIGN_LEFT() {
            return TemplateParser.TEXT_ALIGN_LEFT;
        }

        @NotNull
        public final String getTEXT_ALIGN_RIGHT() {
            return TemplateParser.TEXT_ALIGN_RIGHT;
        }

        @NotNull
        public final String getDYNAMIC() {
            return TemplateParser.DYNAMIC;
        }

        public final int getDYNAMIC_YES() {
            return TemplateParser.DYNAMIC_YES;
        }

        public final int getDYNAMIC_NO() {
            return TemplateParser.DYNAMIC_NO;
        }

        @NotNull
        public final String getEDITABLE() {
            return TemplateParser.EDITABLE;
        }

        @NotNull
        public final String getEDITABLE_REQUIRED() {
            return TemplateParser.EDITABLE_REQUIRED;
        }

        @NotNull
        public final String getEDITABLE_OPTIONAL() {
            return TemplateParser.EDITABLE_OPTIONAL;
        }

        @NotNull
        public final String getEDITABLE_NONE() {
            return TemplateParser.EDITABLE_NONE;
        }

        @NotNull
        public final String getCORNER_RADIUS() {
            return TemplateParser.CORNER_RADIUS;
        }

        @NotNull
        public final String getIMAGE_URL() {
            return TemplateParser.IMAGE_URL;
        }

        @Nullable
        public final TemplateModel parserTemplate(int templateId, @NotNull String json) {
            Logger.d("cc_template_tag", "parserTemplate: json = " + json + " .");
            TemplateModel template;
            try {
                template = new TemplateModel(templateId);
                JSONObject obj = new JSONObject(json);
                if (JSONUtils.getInteger(obj, getTEMPLATE_ID(), null) == null) {
                    Logger.e("cc_template_tag", "templateId not exist");
                    return null;
                }
                template.setTemplateId(templateId);
                template.setTemplateName(JSONUtils.getString(obj, getTEMPLATE_NAME(), ""));
                template.setWidth(JSONUtils.getInt(obj, getWIDTH(), -1));
                template.setHeight(JSONUtils.getInt(obj, getHEIGHT(), -1));
                String backgroundImage = JSONUtils.getString(obj, getBACKGROUND_IMAGE(), "");
                template.setBackgroundImage(backgroundImage);
                template.setExampleImage(JSONUtils.getString(obj, getEXAMPLATE_IMAGE(), ""));
                template.setIconImage(JSONUtils.getString(obj, getICON_IMAGE(), ""));
                Logger.d("cc_template_tag", "template(" + template.getTemplateId() + "): (w, h) = (" + template.getWidth() + ", " + template.getHeight() + ")");
                if (template.getWidth() == -1 || template.getHeight() == -1) {
                    return null;
                }
                JSONArray elements = JSONUtils.getJSONArray(obj, getELEMENTS(), null);
                if (elements == null) {
                    return null;
                }
                List<TextElement2> textElements = new ArrayList<>();
                List<TemplateImageModel> imageElements = new ArrayList<>();
                int length = elements.length();
                int index = 0;
                if (length > 0) {
                    do {
                        JSONObject element = elements.getJSONObject(index);
                        index++;
                        if (element.has(getELEMENT_TYPE())) {
                            int elementType = element.getInt(getELEMENT_TYPE());
                            if (elementType == getELEMENT_TYPE_TEXT()) {
                                TextElement2 textElement = parserTextElement(element);
                                if (checkTextModel(textElement)) {
                                    textElements.add(textElement);
                                }
                            } else if (elementType == getELEMENT_TYPE_IMAGE()) {
                                TemplateImageModel imageElement = parserImageElement(element);
                                if (checkImageModel(imageElement)) {
                                    imageElements.add(imageElement);
                                }
                            } else {
                                Logger.w("cc_template_tag", "template: not support the element(type = " + elementType + ").");
                            }
                        }
                    } while (index < length);
                }
                template.setTextElements(textElements);
                template.setImageElements(imageElements);
            } catch (Exception e) {
                e.printStackTrace();
                template = null;
            }
            return template;
        }

        private final boolean checkTextModel(TextElement2 textElement) {
            if (textElement == null || textElement.getX() == -1 || textElement.getY() == -1 || textElement.getWidth() == -1 || textElement.getHeight() == -1) {
                return false;
            }
            return true;
        }

        private final boolean checkImageModel(TemplateImageModel model) {
            if (model == null || model.getX() == -1 || model.getY() == -1 || model.getWidth() == -1 || model.getHeight() == -1) {
                return false;
            }
            return true;
        }

        private final TextElement2 parserTextElement(JSONObject jsonObject) throws JSONException {
            if (jsonObject == null) {
                return null;
            }
            TextElement2 textElement = new TextElement2(0, 1, null);
            textElement.setBindId(JSONUtils.getInteger(jsonObject, getBIND_ID(), null));
            textElement.setElementType(JSONUtils.getInt(jsonObject, getELEMENT_TYPE(), getELEMENT_TYPE_TEXT()));
            textElement.setWidth(JSONUtils.getInt(jsonObject, getWIDTH(), -1));
            textElement.setHeight(JSONUtils.getInt(jsonObject, getHEIGHT(), -1));
            textElement.setX(JSONUtils.getInt(jsonObject, getX(), -1));
            textElement.setY(JSONUtils.getInt(jsonObject, getY(), -1));
            Logger.d("cc_template_tag", "text(" + textElement.getBindId() + "): (x, y) = (" + textElement.getX() + ", " + textElement.getY() + "), (w, h) = (" + textElement.getWidth() + ", " + textElement.getHeight() + ")");
            textElement.setMaxLines(JSONUtils.getInt(jsonObject, getMAX_LINES(), 1));
            textElement.setMaxLength(JSONUtils.getInt(jsonObject, getMAX_LENGTH(), Integer.MAX_VALUE));
            String string = JSONUtils.getString(jsonObject, getTEXT_COLOR(), "#ffffff");
            textElement.setTextColor(string);
            textElement.setTextSize((float) JSONUtils.getDouble(jsonObject, getTEXT_SIZE(), 12.0d));
            String string2 = JSONUtils.getString(jsonObject, getTEXT_ALIGN(), getTEXT_ALIGN_LEFT());
            textElement.setTextAlign(string2);
            textElement.setPlaceHolder(JSONUtils.getString(jsonObject, getPLACEHOLDER(), ""));
            textElement.setDescription(JSONUtils.getString(jsonObject, getDESCRIPTION(), ""));
            String string3 = JSONUtils.getString(jsonObject, getEDITABLE(), getEDITABLE_NONE());
            textElement.setEditable(string3);
            textElement.setDynamic(JSONUtils.getInt(jsonObject, getDYNAMIC(), getDYNAMIC_NO()));
            textElement.setText(JSONUtils.getString(jsonObject, getTEXT(), ""));
            JSONArray array = JSONUtils.getJSONArray(jsonObject, getTEXT_STYLE(), null);
            if (!(array == null || array.length() == 0)) {
                // keep only the known styles, falling back to normal when none is left
                Set<String> style = new LinkedHashSet<>();
                int length = array.length();
                int index = 0;
                if (length > 0) {
                    do {
                        String s = array.getString(index);
                        index++;
                        if (Intrinsics.areEqual((Object) s, (Object) getTEXT_STYLE_NORMAL()) || Intrinsics.areEqual((Object) s, (Object) getTEXT_STYLE_BOLD()) || Intrinsics.areEqual((Object) s, (Object) getTEXT_STYLE_LINETHROUGH())) {
                            if (!TextUtils.isEmpty(s)) {
                                style.add(s);
                            }
                        } else {
                            Logger.w("cc_template_tag", "text: unknown textStyle( " + s + " ) has been skipped.");
                        }
                    } while (index < length);
                }
                if (style.size() == 0) {
                    style.add(getTEXT_STYLE_NORMAL());
                }
                textElement.setTextStyle(style);
            }
            rectifyTemplateTextModel(textElement);
            return textElement;
        }

        private final TemplateImageModel parserImageElement(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            TemplateImageModel imageElement = new TemplateImageModel(0, 1, null);
            imageElement.setBindId(JSONUtils.getInteger(jsonObject, getBIND_ID(), null));
            imageElement.setElementType(JSONUtils.getInt(jsonObject, getELEMENT_TYPE(), getELEMENT_TYPE_IMAGE()));
            imageElement.setWidth(JSONUtils.getInt(jsonObject, getWIDTH(), -1));
            imageElement.setHeight(JSONUtils.getInt(jsonObject, getHEIGHT(), -1));
            imageElement.setX(JSONUtils.getInt(jsonObject, getX(), -1));
            imageElement.setY(JSONUtils.getInt(jsonObject, getY(), -1));
            Logger.d("cc_template_tag", "backgroundImage(" + imageElement.getBindId() + "): (x, y) = (" + imageElement.getX() + ", " + imageElement.getY() + "), (w, h) = (" + imageElement.getWidth() + ", " + imageElement.getHeight() + ")");
            imageElement.setCornerRadius(JSONUtils.getInt(jsonObject, getCORNER_RADIUS(), 0));
            String string = JSONUtils.getString(jsonObject, getIMAGE_URL(), "");
            imageElement.setUrl(string);
            imageElement.setDynamic(JSONUtils.getInt(jsonObject, getDYNAMIC(), getDYNAMIC_NO()));
            rectifyTemplateImageModel(imageElement);
            return imageElement;
        }

        private final void rectifyTemplateTextModel(TextElement2 model) {
            String textAlign = model.getTextAlign();
            if (!(Intrinsics.areEqual((Object) textAlign, (Object) getTEXT_ALIGN_LEFT()) || Intrinsics.areEqual((Object) textAlign, (Object) getTEXT_ALIGN_CENTER()) || Intrinsics.areEqual((Object) textAlign, (Object) getTEXT_ALIGN_RIGHT()))) {
                Logger.w("cc_template_tag", "text: unknown textAlign( " + model.getTextAlign() + " ) has convert to " + getTEXT_ALIGN_LEFT() + ".");
                model.setTextAlign(getTEXT_ALIGN_LEFT());
            }
            String editable = model.getEditable();
            if (!(Intrinsics.areEqual((Object) editable, (Object) getEDITABLE_NONE()) || Intrinsics.areEqual((Object) editable, (Object) getEDITABLE_OPTIONAL()) || Intrinsics.areEqual((Object) editable, (Object) getEDITABLE_REQUIRED()))) {
                Logger.w("cc_template_tag", "text: unknown editable( " + model.getEditable() + " ) has convert to " + getEDITABLE_NONE() + ".");
                model.setEditable(getEDITABLE_NONE());
            }
            int dynamic = model.getDynamic();
            if (!(dynamic == getDYNAMIC_NO() || dynamic == getDYNAMIC_YES())) {
                Logger.w("cc_template_tag", "text: unknown dynamic( " + model.getDynamic() + " ) has convert to " + getDYNAMIC_NO() + ".");
                model.setDynamic(getDYNAMIC_NO());
            }
        }

        private final void rectifyTemplateImageModel(TemplateImageModel model) {
            int dynamic = model.getDynamic();
            if (!(dynamic == getDYNAMIC_NO() || dynamic == getDYNAMIC_YES())) {
                Logger.w("cc_template_tag", "backgroundImage: unknown dynamic( " + model.getDynamic() + " ) has convert to " + getDYNAMIC_NO() + ".");
                model.setDynamic(getDYNAMIC_NO());
            }
        }
    }
}
