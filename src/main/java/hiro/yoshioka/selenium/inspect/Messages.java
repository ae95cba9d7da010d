/*
 * Holds the localized titles used by the inspect enums. When the class loads, NLS fills each
 * public static String field from the entry with the same key in the messages bundle, so the
 * fields are set before an enum constant reads them.
 */
package hiro.yoshioka.selenium.inspect;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  static {
    NLS.initializeMessages("hiro.yoshioka.selenium.inspect.messages", Messages.class);
  }

  public static String ExpectionType_equals;
  public static String ExpectionType_match;
  public static String ExpectionType_contain;
  public static String BrowserAction_window_name;
  public static String BrowserAction_dialog_text;
  public static String BrowserAction_element_text;
  public static String BrowserAction_element_value;

  private static final String BUNDLE_NAME = "hiro.yoshioka.selenium.inspect.messages";

  /**
   * Constructor.
   */
  private Messages() {
  }
}
