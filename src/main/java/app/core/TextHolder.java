/*
 * ContentInfoHolder item that carries a single text string, set at construction and replaceable
 * later.
 */
package app.core;

public class TextHolder extends ContentInfoHolder{
    
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
