package sg.vallavio.config;

import sg.vallavio.config.calltoprayer.PrayerInfo;

/**
 * Reads a list of prayer times.
 */
public class PrayerInfoJsonMarshaller extends GsonListJsonMarshaller<PrayerInfo> {
}
