package app.audio.ads;

public class AdSetting {

    /**
     * Enum class to determine the program type of the stream.
     */
    public enum ProgramType {
        /**
         * Each constant carries a fixed integer code, exposed through value and getValue(), so the
         * codes must stay stable if constants are reordered or added.
         */
        CUSTOM(1),
        SIMULCAST(2),
        PODCAST(3);
        public final int value;
        ProgramType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Enum class to determine the delivery mode of the stream.
     */
    public enum DeliveryMode {
        /**
         * Integer codes here are independent of declaration order, so they survive reordering of
         * the constants.
         */
        FULL_DOWNLOAD(1),
        STREAMING_OR_PROGRESSIVE_STREAMING(2);
        public final int value;
        DeliveryMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Both fields start as null until the caller assigns them.
     */
    public ProgramType programType;
    public DeliveryMode deliveryMode;

}
