package sg.vallavio.laylio2;

/**
 * Values the app's screens and services share.
 */
public class Laylio2Constants {

    /** The fields of a complete release date (year, month, day, time of day). */
    public static final int LOCAL_DATE_TIME_SUPPORT_FIELDS = 4;
}
