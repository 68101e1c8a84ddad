package sg.vallavio.utils;

/**
 * Thrown by Compressor when a string cannot be compressed or a byte array is not gzip text.
 */
public class CompressorException extends RuntimeException {

    /**
     * Extends RuntimeException, so callers need not catch or declare it.
     */
    public CompressorException(String message) {
        super(message);
    }

    public CompressorException(String message, Throwable cause) {
        super(message, cause);
    }
}
