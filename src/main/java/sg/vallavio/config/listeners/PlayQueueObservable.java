/*
 * Points the ContentProviderObservable base at the "playqueues" rows of the given authority, and
 * reads each row's JSON straight into a PlayQueue with the shared Gson instance.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import sg.vallavio.audio.PlayQueue;
import sg.vallavio.config.JsonMarshaller;

/**
 * The play queue, one row under the listener's advertising id.
 */
public class PlayQueueObservable extends ContentProviderObservable<PlayQueue> {

	private final String authority;

	public PlayQueueObservable(String authority) {
		super(100, 101);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		return Uri.parse("content://" + authority + "/playqueues");
	}

	@Override
	public JsonMarshaller<PlayQueue> getMarshaller() {
		// There is no dedicated marshaller here: Gson fills PlayQueue's fields by name from the
		// JSON.
		return json -> JsonMarshaller.GSON.fromJson(json, PlayQueue.class);
	}
}
