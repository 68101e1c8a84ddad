/*
 * Empty marker interface implemented by the ParseMode and ScriptEngine enums.
 */
package app.engine;

public interface EngineType {
}
