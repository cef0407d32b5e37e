/*
 * Mutable pair of a boolean flag and a text string, defaulting to false and null until set.
 */
package app.core;

public class ItemState {
    private boolean flag;
    private String text;
    
    public String getText() {
        return text;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public boolean isFlag() {
        return flag;
    }
    
    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
