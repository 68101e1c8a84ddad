/*
 * Points the ListContentProviderObservable base at the "stations" rows of the given authority, and
 * reads each row's JSON into a list of Station with a StationJsonMarshaller.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.StationJsonMarshaller;
import sg.vallavio.config.stations.Station;

/**
 * The product's stations, one row under the product id.
 */
public class StationsObservable extends ListContentProviderObservable<Station> {

	private final String authority;

	public StationsObservable(String authority) {
		super(20, 21, 22);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// Laylio2AlarmManagerBroadcastReceiver reads this group at once and takes the row whose id
		// is the product id.
		return Uri.parse("content://" + authority + "/stations");
	}

	@Override
	public JsonMarshaller<List<Station>> getMarshaller() {
		return new StationJsonMarshaller();
	}
}
