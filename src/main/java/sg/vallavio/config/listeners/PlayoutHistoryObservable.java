/*
 * Points the ListContentProviderObservable base at the "playouthistory" rows of the given
 * authority, and reads each row's JSON into a list of PlayoutHistoryItem with a
 * PlayoutHistoryMarshaller.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.PlayoutHistoryItem;
import sg.vallavio.config.PlayoutHistoryMarshaller;

/**
 * The songs each station played, one row under each station id.
 */
public class PlayoutHistoryObservable extends ListContentProviderObservable<PlayoutHistoryItem> {

	private final String authority;

	public PlayoutHistoryObservable(String authority) {
		super(90, 91, 92);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		return Uri.parse("content://" + authority + "/playouthistory");
	}

	@Override
	public JsonMarshaller<List<PlayoutHistoryItem>> getMarshaller() {
		return new PlayoutHistoryMarshaller();
	}
}
