package sg.vallavio.laylio2.helpers;

import android.content.Context;
import android.content.Intent;

import sg.vallavio.laylio2.sync.ContentSyncService;

/**
 * Builds the intent that asks the content sync for a refresh now; the caller sets the action
 * (update_playout_history) and the station (selected_station_key_for_content).
 */
public class ManualSyncServiceHelper {

    public static Intent createIntent(Context context) {
        // No action set here; without one the service runs a full sync instead of the playout
        // history.
        return new Intent(context, ContentSyncService.class);
    }
}
