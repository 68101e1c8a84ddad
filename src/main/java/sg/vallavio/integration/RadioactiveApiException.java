package sg.vallavio.integration;

/**
 * A backend call that gave no answer: the network failed, or the call could not be made.
 */
public class RadioactiveApiException extends Exception {

    /**
     * For a call that could not be made, with only a message.
     */
    public RadioactiveApiException(String message) {
        super(message);
    }

    /**
     * For a failed call, keeping the failure as the cause.
     */
    public RadioactiveApiException(Throwable cause) {
        super(cause);
    }
}
