/*
 * Enum of three script engines, each with a label. fromLabel matches labels case-insensitively,
 * and toString returns the label.
 */
package app.engine;

public enum ScriptEngine implements EngineType {
  JAVASCRIPT("javascript"),
  NATIVE("native"),
  GR_SERVICE("service");

  public String label;

  private ScriptEngine(String label) {
    this.label = label;
  }

  /**
   * Matching uses the label, not the constant name, so "service" gives GR_SERVICE and "gr_service"
   * gives null.
   */
  public static ScriptEngine fromLabel(String label) {
    if (label == null || label.isEmpty()) {
      return null;
    }

    for (final ScriptEngine engine : ScriptEngine.values()) {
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
