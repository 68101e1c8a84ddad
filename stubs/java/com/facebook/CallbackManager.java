package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's callback manager (sign-in is not rebuilt): the handle a screen
 * registers its login callback with. The stand-in's login answers at once, so no activity result
 * is ever its to take.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
