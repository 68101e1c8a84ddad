/*
 * Protocol versions, each with its dotted version text in value.
 */
package app.audio.ads.spec;

/**
 * Ad response protocol versions.
 */
public enum Version {
    V10("1.0"), V11("1.1"), V16("1.6"), V20("2.0"), V30("3.0"), V40("4.0");

    public final String value;

    Version(String value) {
        this.value = value;
    }
}
