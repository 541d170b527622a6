package com.norvivel.lingyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.norvivel.lingyi.tools.UserPreferences;
import com.norvivel.lingyi.ui.MainActivity;
import com.norvivel.lingyi.ui.activity.AppGuideActivity;
import com.norvivel.lingyi.ui.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {

    @Test
    public void firstLaunchGoesThroughTheGuideToHome() throws Exception {
        shadowOf(RuntimeEnvironment_application()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> UserPreferences.getInstance(splash).getKey() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AppGuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static android.app.Application RuntimeEnvironment_application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
