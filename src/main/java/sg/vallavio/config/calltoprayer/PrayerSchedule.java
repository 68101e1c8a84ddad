/*
 * Holds a display name and an array of timing strings, and turns them on request into Joda
 * DateTime arrays. The constructor rejects a null array and parses every string once, so a
 * malformed one fails there. getLocalTimings(DateTimeZone) parses each string again with UTC as
 * its zone and converts it; the other two getters delegate to it with the default zone or UTC.
 * equals and hashCode compare the name and the array contents.
 */
package sg.vallavio.config.calltoprayer;

import java.io.Serializable;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * A named list of prayer timings, stored as UTC date-time strings.
 */
public class PrayerSchedule implements Serializable {
	private static final long serialVersionUID = 3689136891316691058L;
	private String[] timings;
	private String displayName;

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		PrayerSchedule schedule = (PrayerSchedule) o;

		if (displayName != null ? !displayName.equals(schedule.displayName) : schedule.displayName != null)
			return false;
		// Element-wise comparison, so schedules built from separate but equal arrays are equal;
		// hashCode uses Arrays.hashCode to stay consistent with this.
		return Arrays.equals(timings, schedule.timings);
	}

	@Override
	public int hashCode() {
		int result = displayName != null ? displayName.hashCode() : 0;
		result = 31 * result + Arrays.hashCode(timings);
		return result;
	}

	public PrayerSchedule(String displayName, String[] timings) {
		if (timings != null) {

			checkTimingsValidity(timings);
			this.displayName = displayName;
			// The caller's array is kept as given, so later writes to it change this schedule.
			this.timings = timings;
		} else {
			throw new NullPointerException("Timings cannot be null");
		}
	}

	public String getDisplayName() {
		return displayName;
	}

	public DateTime[] getLocalTimings() {
		return getLocalTimings(DateTimeZone.getDefault());
	}


	private void checkTimingsValidity(String[] timings) {
		try {
			for (String timing : timings) {
				// Parsed only so a malformed string throws out of the constructor; the result is
				// discarded.
				new DateTime(timing);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}

	public DateTime[] getLocalTimings(DateTimeZone localTimeZone) {
		DateTime[] dateTimes = new DateTime[timings.length];
		int i = 0;

		for (String timing : timings) {
			// A string without an offset is read as UTC, so 05:30 becomes 13:30 in a +08:00 zone;
			// the instant stays the same and only its zone changes.
			DateTime dateTime = new DateTime(timing, DateTimeZone.UTC).toDateTime(localTimeZone);
			dateTimes[i++] = dateTime;
		}
		return dateTimes;
	}

	public DateTime[] getUTCTimings() {
		return getLocalTimings(DateTimeZone.UTC);
	}
}
