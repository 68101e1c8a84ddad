package stubs.signin;

import android.os.Handler;
import android.os.Looper;

import sg.vallavio.common.data.UserProfile;

/**
 * Stand-in for Facebook sign-in: the account the listener signs in with is the system property
 * facebook.signin, "gender,yyyy-MM-dd[,name]" (the account's gender, birthday and name), and a
 * sign-in answers with that profile; unset or "cancel", the listener cancels. It answers on the
 * main thread, as the sign-in page would on its return.
 */
public class FacebookSignIn {

    public interface Callback {
        void onSuccess(UserProfile profile);

        void onCancel();
    }

    public static void signIn(Callback callback) {
        String account = System.getProperty("facebook.signin", "cancel");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account.equals("cancel")) {
                callback.onCancel();
            } else {
                String[] profile = account.split(",", 3);
                callback.onSuccess(new UserProfile(profile[0], profile[1], profile.length > 2 ? profile[2] : ""));
            }
        });
    }
}
