/*
 * A started service that records a sync account, a content authority and a keep-alive flag from
 * the extras of its start intent. When the app's task is removed, it uses ContentResolver to turn
 * off automatic sync for that account and authority, mark them not syncable, cancel any sync and
 * remove the periodic sync. It then stops itself, unless the flag asked to keep the sync process
 * running.
 */
package sg.vallavio.laylio.common.sync;

import android.accounts.Account;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class AppStateSyncService extends Service {

	public static final String SYNC_ACCOUNT_NAME = "sync.account.name";

	public static final String SYNC_ACCOUNT_TYPE = "sync.account.type";

	public static final String SYNC_AUTHORITY = "sync.authority.contentproviders";

	public static final String SYNC_MAINTAIN_PROC = "sync.maintain.process";

	private Account syncAccount;

	private String authority;

	private boolean bMaintainSyncProcess = false;

	/**
	 * Returning null means clients cannot bind; the service is used only through startService.
	 */
	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {

		if (intent != null && intent.getExtras() != null) {

			authority = intent.getStringExtra(SYNC_AUTHORITY);

			final String syncAccountName = intent.getStringExtra(SYNC_ACCOUNT_NAME);
			final String syncAccountType = intent.getStringExtra(SYNC_ACCOUNT_TYPE);

			bMaintainSyncProcess = intent.getBooleanExtra(SYNC_MAINTAIN_PROC, false);

			// The account is replaced only when both name and type are present; otherwise any
			// account from an earlier start stays in use.
			if (syncAccountName != null && syncAccountType != null) {
				syncAccount = new Account(syncAccountName, syncAccountType);
			}
		}

 		// Uses the base Service result, which asks the system to recreate the service after it is
 		// killed.
 		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(final Intent rootIntent) {
		super.onTaskRemoved(rootIntent);

		// Runs only when keeping the process was not requested and both an account and an
		// authority were received in an earlier start.
		if (!bMaintainSyncProcess && syncAccount != null && authority != null) {

			ContentResolver.setSyncAutomatically(syncAccount, authority, false);
			ContentResolver.setIsSyncable(syncAccount, authority, 0);
			ContentResolver.cancelSync(syncAccount, authority);
			// Periodic syncs are matched by their extras, so only a periodic sync registered with
			// an empty Bundle is removed here.
			ContentResolver.removePeriodicSync(syncAccount, authority, Bundle.EMPTY);

			this.stopSelf();
		}
	}
}
