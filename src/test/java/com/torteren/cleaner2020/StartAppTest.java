/*
 * Runs the app in the host as a smoke test. It starts one screen, answers its permission request
 * as granted and lets it work for four seconds of looper time. It then prints every visible text
 * in the window, saves a PNG of the window and checks that the app's name is among the texts. The
 * screen comes from the activity system property, and that name labels both the output and the
 * file.
 */
package com.torteren.cleaner2020;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torteren.cleaner2020.view.category.storage.StorageActivity;
import com.torteren.cleaner2020.view.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity, or the screen named by -Dactivity, lets it run for a few
 * seconds, prints the texts on the screen and writes target/NAME.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends HostTest {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "MainActivity");
        // Only the exact value StorageActivity picks that screen; -Dactivity=Foo still launches
        // MainActivity, but prints and saves under Foo.
        Class<? extends Activity> screen = name.equals("StorageActivity") ? StorageActivity.class : MainActivity.class;
        // The host's own process gets the JVM's pid, as a device's processes have real pids.
        Application app = RuntimeEnvironment.getApplication();
        // DeviceActivityManager then reports this process's memory as its pid in KB.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), (int) ProcessHandle.current().pid(), null)));
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The user grants what the screen asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
            // permission reads as granted.
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // Four seconds of looper time, about two of wall time, for the screen's background work to
        // fill the views.
        run(4000);

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen " + name + ":");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the decor view's laid-out size, and createBitmap rejects a zero width
        // or height. NATIVE graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream fails with
        // FileNotFoundException.
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertTrue(texts.contains(activity.getString(R.string.app_name)));
    }

    /**
     * Walks the tree depth-first. A view that is not VISIBLE is skipped together with all its
     * children, and empty texts are dropped, so texts ends up holding the visible non-empty labels
     * in layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
