/*
 * Lists the values a browser check can read, each with a localized title from Messages; parse maps
 * user text back to a constant.
 */
package hiro.yoshioka.selenium.inspect;

public enum BrowserAction {
  window_name(Messages.BrowserAction_window_name),
  dialog_text(Messages.BrowserAction_dialog_text),
  element_text(Messages.BrowserAction_element_text),
  element_value(Messages.BrowserAction_element_value),
  ;
  private String title;

  private BrowserAction(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Matches a constant name in any case or a title exactly, in declaration order, and returns null
   * when nothing matches.
   */
  public static BrowserAction parse(String text) {
    for (BrowserAction action : values()) {
      if (action.name().equalsIgnoreCase(text)) return action;
      if (action.getTitle().equals(text)) return action;
    }
    return null;
  }
}
