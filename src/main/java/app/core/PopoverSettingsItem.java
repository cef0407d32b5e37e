package app.core;

import org.wordpress.aztec.ITextFormat;

/**
 * A choice of the editor's settings popover: its checked-state icon, its label and whether it is
 * chosen.
 */
public class PopoverSettingsItem implements IPopoverItem {
    private final int imageResource;
    private final int labelText;
    private boolean isSelected;
    private final ITextFormat format;

    public PopoverSettingsItem(int imageResource, int labelText, boolean isSelected, ITextFormat format) {
        this.imageResource = imageResource;
        this.labelText = labelText;
        this.isSelected = isSelected;
        this.format = format;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getLabelText() {
        return labelText;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public ITextFormat getFormat() {
        return format;
    }
}
