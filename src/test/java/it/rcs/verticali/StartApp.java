/*
 * A runner rather than a check. It resolves the launcher activity from the package manager's
 * launch intent and builds it. It then idles in one-second steps, for at most ten seconds, while
 * the intro fragment is attached. Finally it prints the drawer rows and the activity title and
 * saves a PNG of the window. NATIVE graphics mode makes drawing to the Canvas produce real pixels.
 */
package it.rcs.verticali;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rcsde.platform.model.dto.drawer.IDrawerMenu;

import it.rcs.living.R;
import it.rcs.verticali.ads.IntroAdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The start (not a test): launches the launcher activity, waits out the intro, prints the drawer and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class comes from the launch intent's component, so whichever activity the manifest
        // marks as launcher is started.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The loop stops early once the intro fragment is gone, so the wait is at most ten
        // seconds.
        for (int second = 0; second < 10 && ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(IntroAdDialog.TAG) != null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ListAdapter rows = ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            // Items that are not IDrawerMenu are skipped, so only menu rows are printed.
            if (rows.getItem(i) instanceof IDrawerMenu) {
                System.out.println("Drawer row: " + ((IDrawerMenu) rows.getItem(i)).getTitle());
            }
        }
        System.out.println("Open section: " + activity.getTitle());
        View window = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view; a width or height of zero would make
        // createBitmap throw an IllegalArgumentException.
        Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screenshot));
        // The path is relative to the working directory and its target folder must exist, or the
        // stream throws FileNotFoundException. try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }
}
