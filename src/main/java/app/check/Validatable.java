/*
 * Declares one check, isValid, for objects that can report validity.
 */
package app.check;

public interface Validatable {

  boolean isValid();
}
