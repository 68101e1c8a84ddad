/*
 * Points the ContentProviderObservable base at the "obleno" rows of the given content provider
 * authority, and reads each row's JSON into OblenoZones with an OblenoZonesJsonMarshaller.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import sg.vallavio.common.data.OblenoZones;
import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.OblenoZonesJsonMarshaller;

/**
 * The ad zones, one row under the product id.
 */
public class OblenoObservable extends ContentProviderObservable<OblenoZones> {

	private final String authority;

	public OblenoObservable(String authority) {
		super(40, 41);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// ConfigContentProvider files rows under their first path segment, so "obleno" is the kind
		// these rows are stored and found under.
		return Uri.parse("content://" + authority + "/obleno");
	}

	@Override
	public JsonMarshaller<OblenoZones> getMarshaller() {
		return new OblenoZonesJsonMarshaller();
	}
}
