/*
 * Static helpers that build log and URL text in a StringBuilder the caller supplies. The append
 * helpers add an exception's simple class name and a given string, then return the same builder.
 * The log helpers add an exception's message or full text and pass the whole builder content to
 * Logger.log with a level and tag. Each call changes the builder in place, so a builder started
 * with newBuilder or builderOf carries every earlier part into the logged line.
 */
package app.ads.util;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogHelper {
    /**
     * Appends the encoded value and suffix to the builder, then returns url followed by the whole
     * builder content, not just the new part.
     */
    public static String appendUrlEncoded(String value, String charset, StringBuilder sb, String suffix, String url) throws UnsupportedEncodingException {
        // URLEncoder.encode uses form encoding, so a space becomes '+'. An unknown charset name
        // throws before anything is appended.
        sb.append(URLEncoder.encode(value, charset));
        // The suffix is appended as given, without encoding.
        sb.append(suffix);
        return url.concat(sb.toString());
    }

    public static StringBuilder appendExceptionName(Exception e, StringBuilder stringBuilder, String supplied) {
        // getSimpleName drops the package, so java.io.IOException is added as IOException.
        stringBuilder.append(e.getClass().getSimpleName());
        stringBuilder.append(supplied);
        return stringBuilder;
    }

    public static StringBuilder newBuilder(String supplied) {
        return new StringBuilder().append(supplied);
    }

    public static StringBuilder builderOf(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static StringBuilder appendThrowableName(Throwable e, StringBuilder stringBuilder, String supplied) {
        stringBuilder.append(e.getClass().getSimpleName());
        stringBuilder.append(supplied);
        return stringBuilder;
    }

    public static void logExceptionMessage(Exception e, StringBuilder stringBuilder, LogLevel logLevel, String tag) {
        // A null message is appended as the text null.
        stringBuilder.append(e.getMessage());
        // The logged text includes whatever earlier helpers put in the builder.
        Logger.log(logLevel, tag, stringBuilder.toString());
    }

    public static void logThrowableMessage(Throwable e, StringBuilder stringBuilder, LogLevel logLevel, String tag) {
        stringBuilder.append(e.getMessage());
        Logger.log(logLevel, tag, stringBuilder.toString());
    }

    public static void logExceptionText(Exception e, StringBuilder stringBuilder, LogLevel logLevel, String tag) {
        // toString gives the class name and the message, e.g. java.io.IOException: closed.
        stringBuilder.append(e.toString());
        Logger.log(logLevel, tag, stringBuilder.toString());
    }
}
