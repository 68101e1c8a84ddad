package stubs.signin;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Facebook sign-in: the account the listener signs in with is the system property
 * facebook.signin, "gender,yyyy-MM-dd[,name]" (the account's gender, birthday and name); unset or
 * "cancel", the listener cancels. It answers on the main thread, as the sign-in page would on its
 * return.
 */
public class FacebookSignIn {

    public interface Callback {
        void onSuccess(Account account);

        void onCancel();
    }

    /**
     * The signed-in account's public profile.
     */
    public static class Account {

        private final String gender;
        private final String birthday;
        private final String name;

        Account(String gender, String birthday, String name) {
            this.gender = gender;
            this.birthday = birthday;
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getName() {
            return name;
        }
    }

    public static void signIn(Callback callback) {
        String account = System.getProperty("facebook.signin", "cancel");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account.equals("cancel")) {
                callback.onCancel();
            } else {
                String[] profile = account.split(",", 3);
                callback.onSuccess(new Account(profile[0], profile[1], profile.length > 2 ? profile[2] : ""));
            }
        });
    }
}
