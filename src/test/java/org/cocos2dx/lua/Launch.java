/*
 * Test helpers shared by all the Robolectric tests. start builds the real launcher activity, and
 * its onCreate initialises every bridge. idle and waitFor run the main looper by hand, which is
 * also where the tests see Lua calls delivered. lua turns the bridge's log lines into a fresh list
 * each time.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android's launcher does, and reads what Lua was handed. */
public class Launch {
    public static MyAppActivity start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() drives the activity through create, start and resume, so whatever onCreate posts
        // is queued before the test begins.
        return Robolectric.buildActivity(MyAppActivity.class, launch).setup().get();
    }

    /** Runs what is queued on the main thread (the stand-in's GL thread too). */
    public static void idle() {
        // This runs only tasks already due. Work posted from a background thread after this
        // returns waits for the next idle.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each sleep, so one that already holds costs no time.
        // Each 10 ms sleep lets background threads progress, and each idle delivers what they
        // posted. 1000 rounds of 10 ms give the limit.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked once more after the last idle, since that idle may have made it
        // true.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Each line the Lua bridge logged, such as "call 7 true" or "release 7". */
    public static List<String> lua() {
        List<String> lines = new ArrayList<String>();
        // ShadowLog keeps entries for the whole test, so this returns every line since the test
        // began, not only new ones.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
