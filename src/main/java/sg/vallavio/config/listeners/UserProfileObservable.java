/*
 * Points the ContentProviderObservable base at the "userprofiles" rows of the given authority, and
 * reads each row's JSON into a UserProfile with the shared Gson instance.
 */
package sg.vallavio.config.listeners;

import android.net.Uri;

import sg.vallavio.common.data.UserProfile;
import sg.vallavio.config.JsonMarshaller;

/**
 * The signed-in listener's profile.
 */
public class UserProfileObservable extends ContentProviderObservable<UserProfile> {

	private final String authority;

	public UserProfileObservable(String authority) {
		super(30, 31);
		this.authority = authority;
	}

	@Override
	public Uri getUri() {
		return Uri.parse("content://" + authority + "/userprofiles");
	}

	@Override
	public JsonMarshaller<UserProfile> getMarshaller() {
		// Gson fills UserProfile's fields by name, with no custom parsing.
		return json -> JsonMarshaller.GSON.fromJson(json, UserProfile.class);
	}
}
