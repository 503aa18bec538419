/*
 * Robolectric entry point that boots the app against a local ApiServer and reports the first thing
 * the launcher activity leads to. It finds the launcher activity through the package manager and
 * runs it through setup. It then pumps the main looper until that activity finishes, a dialog
 * appears or ten seconds pass. Finally it prints the next started activity's title, or else the
 * dialog's message, or else the latest toast.
 */
package com.fenvivel;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.ApiServer;

/**
 * Starts the app: runs the API stand-in, points the app at it, launches the activity that the
 * manifest's launcher intent names under Robolectric, and prints the screen it opens.
 * Run with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(0);
        // Set before the activity is built, so the app's first request already goes to the local
        // server.
        System.setProperty("api.baseurl", server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loaded by name from the manifest's launcher intent, so no activity class has to be named
        // here.
        Class<?> launcherClass = Class.forName(launcher.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(launcherClass.asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Started " + launcherClass.getSimpleName() + " against " + server.baseUrl());
        long end = System.currentTimeMillis() + 10_000;
        // Idling the main looper delivers the Volley responses posted to it, and the 10 ms sleep
        // gives the network threads time to answer.
        while (!splash.isFinishing() && ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next != null) {
            // Only the splash's first started intent is built, so the output describes one step
            // and not a chain of screens.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Opened " + screen.getClass().getSimpleName() + ", showing \"" + screen.getTitle() + "\"");
        } else if (dialog != null) {
            System.out.println("Showing a dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        } else {
            // Reached when nothing opened and no dialog showed within the limit; it then prints
            // whatever toast was last shown.
            System.out.println("No screen opened: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        server.stop();
    }
}
