package sg.vallavio.common.data;

/**
 * The ad zones the ad-zone (configurations) API gives for an agency.
 */
public class OblenoZones {
}
