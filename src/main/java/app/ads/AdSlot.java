/*
 * Declares an empty class with no state; VastAdapter hands instances to its delegate.
 */
package app.ads;

public class AdSlot {
}
