package app.ads.util;

import app.audio.ads.logging.LogLevel;
import app.audio.ads.logging.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogHelper {
    /**
     * Appends the encoded value and key to the builder, then returns val followed by the whole
     * builder content, not just the new part.
     */
    public static String appendUrlEncoded(String valEnc, String encKey, StringBuilder sb, String keyEnc, String val) throws UnsupportedEncodingException {
        sb.append(URLEncoder.encode(valEnc, encKey));
        sb.append(keyEnc);
        return val.concat(sb.toString());
    }

    public static StringBuilder appendExceptionName(Exception e, StringBuilder stringBuilder, String supplied) {
        stringBuilder.append(e.getClass().getSimpleName());
        stringBuilder.append(supplied);
        return stringBuilder;
    }

    public static StringBuilder newBuilder(String supplied) {
        return new StringBuilder().append(supplied);
    }

    public static StringBuilder builderOf(String str1, String str2) {
        return new StringBuilder().append(str1).append(str2);
    }

    public static StringBuilder appendThrowableName(Throwable e, StringBuilder stringBuilder, String supplied) {
        stringBuilder.append(e.getClass().getSimpleName());
        stringBuilder.append(supplied);
        return stringBuilder;
    }

    /**
     * Appends the message (may be the text "null") to the builder before logging; the builder is
     * mutated.
     */
    public static void logExceptionMessage(Exception e, StringBuilder stringBuilder, LogLevel logLevel, String str) {
        stringBuilder.append(e.getMessage());
        Logger.log(logLevel, str, stringBuilder.toString());
    }

    public static void logThrowableMessage(Throwable e, StringBuilder stringBuilder, LogLevel logLevel, String str) {
        stringBuilder.append(e.getMessage());
        Logger.log(logLevel, str, stringBuilder.toString());
    }

    /**
     * Uses toString, which includes the exception class name as well as its message.
     */
    public static void logExceptionText(Exception e, StringBuilder stringBuilder, LogLevel logLevel, String str2) {
        stringBuilder.append(e.toString());
        Logger.log(logLevel, str2, stringBuilder.toString());
    }
}
