// Stand-in for the update SDK: there is no update server, so every query answers at once that
// there is no update.
package com.excelliance.kxqp.sdk;

import android.app.Activity;

public class GameSdk {
    public static final int RESULT_NO_UPDATE = 0;

    public static void queryUpdate(Activity activity, IQueryUpdateCallback callback, boolean silent) {
        callback.onUpdateResult(RESULT_NO_UPDATE);
    }
}
