// Stand-in for the update SDK's entry activity: opens the app's launch activity and finishes.
package com.excelliance.open;

import android.app.Activity;
import android.os.Bundle;

public class KXQP extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        finish();
    }
}
