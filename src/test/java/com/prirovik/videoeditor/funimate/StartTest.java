/*
 * Checks two parts of app start. The splash activity should hand over to MainActivity and finish
 * itself between 1400 and 1500 ms of looper time after setup. IntentUtils.openAppOrStore, given an
 * installed package with no launcher activity, should start the store details page for that
 * package.
 */
package com.prirovik.videoeditor.funimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.prirovik.videoeditor.funimate.main.MainActivity;
import com.prirovik.zenutilis.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void applicationStartsSplashThenMain() {
        assertNotNull(FunimateApplication.getInstance());

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing may be started after 1400 ms, but something must be after 100 ms more. Together
        // these pin the handover delay to more than 1400 ms and at most 1500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash activity finishes itself so that it is gone once MainActivity is on screen.
        assertEquals(true, splash.get().isFinishing());
    }

    @Test
    public void appWithoutLauncherOpensItsStorePage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.nolauncher";
        // The package is installed with no activities, so it has no launch intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        IntentUtils.openAppOrStore(RuntimeEnvironment.getApplication(), info.packageName, "");

        // The store page is started on the application context, so it is read from the
        // application's shadow rather than from an activity's.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.nolauncher", store.getDataString());
    }
}
