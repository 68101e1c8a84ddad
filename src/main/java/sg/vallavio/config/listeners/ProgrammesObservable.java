/*
 * Points the IdentifiableObservableFactory base at the "programmes" rows of the given authority,
 * and reads each row's JSON into a list of Programme with a ProgrammeJsonMarshaller.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import java.util.List;

import sg.vallavio.config.JsonMarshaller;
import sg.vallavio.config.ProgrammeJsonMarshaller;
import sg.vallavio.config.programmes.Programme;

/**
 * The programmes, one row under each station id.
 */
public class ProgrammesObservable extends IdentifiableObservableFactory<Programme> {

	private final String authority;

	public ProgrammesObservable(String authority) {
		super(120, 121, 122, 123, 124);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		// The first segment, "programmes", is the kind ConfigContentProvider keeps these rows
		// under.
		return Uri.parse("content://" + authority + "/programmes");
	}

	@Override
	public JsonMarshaller<List<Programme>> getMarshaller() {
		return new ProgrammeJsonMarshaller();
	}
}
