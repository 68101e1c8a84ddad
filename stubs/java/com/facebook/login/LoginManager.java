package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Properties;

/**
 * Stand-in for the Facebook SDK's login manager (sign-in is not rebuilt). The account signed in
 * on this device is the one in account.properties (id, name) of its data folder, system property
 * signin.data (default stubs/data/signin): a login grants the asked permissions to that account
 * and sets the current profile; with no account there the listener cancels; an unreadable file is
 * an error. Each answer reaches the registered callback on the main thread, as the SDK's does.
 */
public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookCallback<LoginResult> answerTo = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            File account = new File(System.getProperty("signin.data", "stubs/data/signin"), "account.properties");
            if (!account.isFile()) {
                answerTo.onCancel();
                return;
            }
            Properties properties = new Properties();
            try (Reader reader = new FileReader(account)) {
                properties.load(reader);
            } catch (IOException e) {
                answerTo.onError(new FacebookException(e.getMessage()));
                return;
            }
            Profile.setCurrentProfile(new Profile(properties.getProperty("id"), properties.getProperty("name")));
            answerTo.onSuccess(new LoginResult());
        });
    }

    public void logOut() {
        Profile.setCurrentProfile(null);
    }
}
