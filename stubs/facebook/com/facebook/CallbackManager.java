// Stand-in for the Facebook SDK's CallbackManager: only the members the app calls.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // The stand-in's sign-in answers at once, so no activity result is ever its own.
                    return false;
                }
            };
        }
    }
}
