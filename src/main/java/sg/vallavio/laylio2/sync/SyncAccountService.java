/*
 * Supplies the account authenticator the system needs for the sync account's type, bound through
 * onBind. It does no authentication: adding an account or confirming credentials returns null, and
 * all the token, credential and feature calls throw UnsupportedOperationException.
 */
package sg.vallavio.laylio2.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Owns the account type of the app's sync account (see ContentSyncService.start). The account
 * only carries the content sync: it has no credentials, and nobody signs in with it.
 */
public class SyncAccountService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The authenticator's binder is what the account manager talks to; a new authenticator is
        // made on each bind.
        return new AbstractAccountAuthenticator(this) {
            @Override
            public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                     String[] requiredFeatures, Bundle options) {
                // Returning null adds no account here; the one account is created only through
                // addAccountExplicitly in ContentSyncService.start.
                return null;
            }

            @Override
            public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
                // There are no credentials, so there is nothing to confirm.
                return null;
            }

            @Override
            public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                       Bundle options) {
                // Tokens are never issued for this account, so any token request fails with this
                // exception.
                throw new UnsupportedOperationException();
            }

            @Override
            public String getAuthTokenLabel(String authTokenType) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                            Bundle options) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
                throw new UnsupportedOperationException();
            }
        }.getIBinder();
    }
}
