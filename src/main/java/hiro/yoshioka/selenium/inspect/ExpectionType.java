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
   * Accepts the constant name in any case or the exact localized title; unmatched text yields
   * null.
   */
  public static ExpectionType parse(String text) {
    for (ExpectionType action : values()) {
      if (action.name().equalsIgnoreCase(text)) return action;
      if (action.getTitle().equals(text)) return action;
    }
    return null;
  }
}
