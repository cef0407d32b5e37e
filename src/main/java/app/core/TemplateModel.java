package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * An invitation card template: its size, its images (background, example, icon) and the text and
 * image elements placed on it.
 */
public class TemplateModel {
    private int templateId;
    private String templateName;
    private int width;
    private int height;
    private String backgroundImage;
    private String exampleImage;
    private String iconImage;
    private List<TextElement2> textElements = new ArrayList<>();
    private List<TemplateImageModel> imageElements = new ArrayList<>();

    public TemplateModel(int templateId) {
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getBackgroundUrl() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getExampleImage() {
        return exampleImage;
    }

    public void setExampleImage(String exampleImage) {
        this.exampleImage = exampleImage;
    }

    public String getIconImage() {
        return iconImage;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public List<TextElement2> getTextElements() {
        return textElements;
    }

    public void setTextElements(List<TextElement2> textElements) {
        this.textElements = textElements;
    }

    public List<TemplateImageModel> getImageElements() {
        return imageElements;
    }

    public void setImageElements(List<TemplateImageModel> imageElements) {
        this.imageElements = imageElements;
    }
}
