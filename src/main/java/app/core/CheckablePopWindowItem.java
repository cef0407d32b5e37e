/*
 * Pop-window text item with a checked flag. The flag starts false unless the two-argument
 * constructor sets it, and setChecked can change it later.
 */
package app.core;

import com.quavivik.ralnotor.widget.popwindow.PopWindowTextItem;

public class CheckablePopWindowItem
  extends PopWindowTextItem
{
  private boolean checked = false;
  
  public CheckablePopWindowItem() {}
  
  public CheckablePopWindowItem(String text)
  {
    super(text);
  }
  
  public CheckablePopWindowItem(String text, boolean checked)
  {
    super(text);
    this.checked = checked;
  }
  
  public boolean isChecked()
  {
    return this.checked;
  }
  
  public void setChecked(boolean checked)
  {
    this.checked = checked;
  }
}
