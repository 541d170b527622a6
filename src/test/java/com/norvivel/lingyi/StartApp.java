/*
 * Drives the app from its launcher activity through every screen that each one starts, printing
 * each screen's visible texts, until a screen starts nothing more. At each step it builds the
 * activity with Robolectric and grants any permission it asked for. It then lets the looper run
 * until the texts stop changing or another activity is pending. A screen with a ViewPager whose id
 * is mViewPager is paged through, and the image of its AppGuideFragment1 is clicked. On the last
 * screen, a shown mask is clicked away before its texts are printed and its decor view is drawn to
 * a PNG.
 */
package com.norvivel.lingyi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivel.lingyi.ui.fragment.AppGuideFragment1;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app as its users do, against the stand-in server: the manifest's launcher, the splash with the phone-state
 * permission granted, the first-run guide, then prints the texts of the screen reached and saves target/start.png.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity the manifest offers for MAIN with the LAUNCHER category in this
        // package; get(0) throws if none is declared.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Setting the class name makes the intent explicit, so start can load the activity class
        // from getComponent.
        launcher.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        Activity screen = start(launcher);
        while (true) {
            settle(screen);
            // getNextStartedActivity removes the intent it returns from the queue, whereas settle
            // only peeks at it.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + visibleTexts(screen.getWindow().getDecorView())
                    + " -> " + next.getComponent().getShortClassName());
            // Drops any other starts still queued, so the loop does not later follow a second
            // intent left by the old screen.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            screen = start(next);
            ViewPager guide = screen.findViewById(R.id.mViewPager);
            if (guide != null) {
                // Each page is made current without smooth scrolling and then settled, so that
                // page's texts are printed while it is the current one.
                for (int page = 0; page < guide.getAdapter().getCount(); page++) {
                    guide.setCurrentItem(page, false);
                    settle(screen);
                    System.out.println("== " + screen.getClass().getSimpleName() + " 第" + (page + 1) + "页: "
                            + visibleTexts(screen.getWindow().getDecorView()));
                }
                // After paging, clicks the imgView of each AppGuideFragment1 the fragment manager
                // holds; any activity this starts is caught by the next round's settle and
                // getNextStartedActivity.
                for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                    if (page instanceof AppGuideFragment1) {
                        page.getView().findViewById(R.id.imgView).performClick();
                    }
                }
            }
        }
        // The first-run mask is looked for only on the last screen; isShown is true only if the
        // mask and all its ancestors are visible.
        View mask = screen.findViewById(R.id.imageView_mask3);
        if (mask != null && mask.isShown()) {
            System.out.println("== " + screen.getClass().getSimpleName() + " (首次进入的遮罩): " + visibleTexts(screen.getWindow().getDecorView()));
            mask.performClick();
            settle(screen);
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName() + " (reached):");
        for (String text : visibleTexts(decor)) {
            System.out.println("   " + text);
        }
        // The bitmap takes the decor's laid-out size; createBitmap throws if either the width or
        // the height is 0.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come only from the NATIVE graphics mode set on this class.
        decor.draw(new Canvas(shot));
        File png = new File("target/start.png");
        // Creates target if it does not exist; the path is relative to the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality of 100 has no effect for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /** Opens the screen; if it asks for permissions, the user grants them. */
    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by name so that any activity the app starts can be built; asSubclass
        // throws ClassCastException if the class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create and resume and makes it
        // visible, so any permission request made in those steps is on record before it is read
        // below.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        // Only the latest request is answered; an earlier request from the same screen is left
        // unanswered.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("== " + type.getSimpleName() + " asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
            // Grants the permissions first, so checks of them agree with the result the activity
            // is about to receive.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            // Calls the activity's callback directly, with every permission granted, as the system
            // would after the user accepts.
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        return screen;
    }

    /** Lets time pass (animations, network answers) until the screen's texts stop changing or it starts another. */
    private static void settle(Activity screen) throws Exception {
        List<String> last = null;
        // Stops after 60 unchanged rounds in a row, after 300 rounds in all, or as soon as another
        // activity is pending; texts that last change in round 4 end the loop after round 64, and
        // texts that never settle stop it after 30 s of looper time.
        for (int stable = 0, i = 0; stable < 60 && i < 300 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only moves the looper's clock, so the real sleep is what gives network
            // threads time to post their answers.
            Thread.sleep(50);
            List<String> now = visibleTexts(screen.getWindow().getDecorView());
            // The first round always resets the count, because last is still null then.
            stable = now.equals(last) ? stable + 1 : 0;
            last = now;
        }
    }

    /** The texts of the TextViews the user can see, in drawing order. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Skips a view and all of its children when the view or an ancestor is hidden, or when
        // getGlobalVisibleRect finds no part of it on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, so a blank TextView adds no entry.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
