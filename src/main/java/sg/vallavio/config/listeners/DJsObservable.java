/*
 * Names the content provider address of the DJ rows and the marshaller that reads their JSON
 * lists.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.DJsJsonMarshaller;
import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.djs.DJ;

/**
 * The DJs, one row under each station id.
 */
public class DJsObservable extends IdentifiableObservableFactory<DJ> {

	private final String authority;

	public DJsObservable(String authority) {
		super(50, 51, 52, 53, 54);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// The authority given at construction picks the provider, and the "/djs" path picks its DJ
		// rows.
		return Uri.parse("content://" + authority + "/djs");
	}

	@Override
	public JsonMarshaller<List<DJ>> getMarshaller() {
		return new DJsJsonMarshaller();
	}
}
