/*
 * Lists how an expected value is compared, each kind carrying a localized title from Messages.
 */
package hiro.yoshioka.selenium.inspect;

public enum ExpectionType {
  equals(Messages.ExpectionType_equals),
  match(Messages.ExpectionType_match),
  contain(Messages.ExpectionType_contain);

  private String title;

  private ExpectionType(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Accepts a constant name in any case or an exact title, and returns null when nothing matches.
   */
  public static ExpectionType parse(String text) {
    for (ExpectionType type : values()) {
      if (type.name().equalsIgnoreCase(text)) return type;
      if (type.getTitle().equals(text)) return type;
    }
    return null;
  }
}
