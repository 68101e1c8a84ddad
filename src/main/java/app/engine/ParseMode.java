/*
 * Enum of two parse modes, each with a lowercase label. fromLabel maps text to a constant and
 * toString returns the label.
 */
package app.engine;

public enum ParseMode implements EngineType {
  NATIVE("native"),
  LEX("lex");

  public String label;

  private ParseMode(String label) {
    this.label = label;
  }

  /**
   * Matching ignores case, so "LEX" gives LEX; null, empty or unknown text such as "xml" gives
   * null.
   */
  public static ParseMode fromLabel(String label) {
    if (label == null || label.isEmpty()) {
      return null;
    }

    for (final ParseMode engine : ParseMode.values()) {
      if (label.equalsIgnoreCase(engine.label)) {
        return engine;
      }
    }

    return null;
  }

  @Override
  public String toString() {
    return label;
  }
}
