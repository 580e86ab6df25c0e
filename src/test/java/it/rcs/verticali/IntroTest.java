/*
 * Tests for the intro dialog shown while the configuration loads. startLoading steps the activity
 * lifecycle by hand and idles once, so the dialog is up before its broadcasts arrive. Each test
 * then varies the interstitial ad stub's response delay, the network state or the platform config.
 * It checks whether the intro ends and the main screen shows the archive title and a drawer with
 * header and footer. After each test, resetAdService idles a minute to drain pending timers. It
 * then sets the stub's static delay back to zero so it cannot carry over into the next test.
 */
package it.rcs.verticali;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.rcsde.platform.PlatformConfig;

import it.rcs.living.R;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.ads.IntroAdDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * startLoading sets this field; intro and assertMainScreen read it, so they need startLoading
     * to have run first.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void resetAdService() {
        AppTestSupport.idle(60);
        PublisherInterstitialAd.setResponseDelayMillis(0);
    }

    /** Runs the app up to the intro showing with the configuration load started, its broadcasts not yet delivered. */
    private MainActivity startLoading() {
        controller = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume();
        AppTestSupport.idle(0);
        controller.postResume();
        return controller.get();
    }

    private IntroAdDialog intro() {
        // Returns null once no intro fragment is attached, which assertMainScreen relies on.
        return (IntroAdDialog) controller.get().getSupportFragmentManager().findFragmentByTag(IntroAdDialog.TAG);
    }

    private void assertMainScreen() {
        assertNull(intro());
        assertEquals("Archivio", controller.get().getTitle());
        // The count is four menu rows plus the header and footer that the list adds.
        assertEquals(4 + 2, ((ListView) controller.get().findViewById(R.id.left_drawer)).getCount());
    }

    @Test
    public void startShowsTheIntroProgressThenTheMainScreen() {
        // A one-minute ad delay keeps the intro up for the whole test.
        PublisherInterstitialAd.setResponseDelayMillis(60000);
        startLoading();
        assertTrue(intro().getDialog().isShowing());
        ProgressBar bar = (ProgressBar) intro().getDialog().findViewById(R.id.pb_loading_file_bar);
        AppTestSupport.idle(0);
        assertTrue(bar.getMax() > 0);
        assertEquals(bar.getMax(), bar.getProgress());

        // Two configuration files finished: a third one half way is at 2.5 steps of a sixth.
        int step = bar.getMax() / 6;
        // With two configuration files done, a third at 0.5 is expected at 2.5 sixths. For
        // example, a max of 600 gives a step of 100 and an expected progress of 250. The expected
        // value is computed with the same integer step, so it truncates the same way.
        Intent progress = new Intent("rcsDePlatformDownloadFileProgressIntentAction")
                .putExtra("tag", "DOWNLOAD_TAG_CONFIGURATION").putExtra("key", "extra.json").putExtra("progress", 0.5f);
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(progress);
        AppTestSupport.idle(0);
        assertEquals((int) (2 * step + step * 0.5f), bar.getProgress());
        // putExtra changes the same Intent, so only the tag and progress differ. An event with
        // another tag must leave the bar where it was.
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(progress.putExtra("tag", "OTHER").putExtra("progress", 1f));
        AppTestSupport.idle(0);
        assertEquals((int) (2 * step + step * 0.5f), bar.getProgress());
    }

    @Test
    public void loadedAdIsTrackedShownAndItsCloseEndsTheIntro() throws Exception {
        startLoading();
        // With no ad delay, one idle is expected to finish the intro.
        AppTestSupport.idle(0);
        assertMainScreen();
        // This waits up to ten seconds for two queued analytics hits. The first is the lifecycle
        // launch hit and the second is the page view for the intro ad position.
        List<String> hits = AppTestSupport.queuedHits(2);
        assertTrue(hits.get(0), hits.get(0).contains("&LaunchEvent=LaunchEvent&") && hits.get(0).contains("&internalaction=Lifecycle&"));
        assertTrue(hits.get(1).contains("pageName=living:intro adv:position1&"));
    }

    @Test
    public void failedAdEndsTheIntro() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the ad load fails, and that failure is expected to end the intro.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startLoading();
        AppTestSupport.idle(0);
        assertMainScreen();
    }

    @Test
    public void noAdUnitEndsTheIntroAtOnce() throws Exception {
        startLoading();
        // The ad unit key is removed from the platform config's private values map after loading
        // starts. The next idle must end the intro with no ad wait.
        Field values = PlatformConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<?, ?>) values.get(PlatformConfig.getInstance())).remove("dfp_MAG_LIVING_position1");
        AppTestSupport.idle(0);
        assertMainScreen();
    }

    @Test
    public void adNotLoadedSevenSecondsAfterCompletionEndsTheIntro() {
        PublisherInterstitialAd.setResponseDelayMillis(60000);
        startLoading();
        // At six seconds the intro must still be up, and by eight seconds it must be gone. This
        // brackets the seven-second limit named in the test.
        AppTestSupport.idle(6);
        assertTrue(intro().getDialog().isShowing());
        AppTestSupport.idle(2);
        assertMainScreen();
        // Cutting the network and idling a minute lets any late ad outcome run. The back stack is
        // expected to stay empty afterwards.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppTestSupport.idle(60);
        assertEquals(0, controller.get().getSupportFragmentManager().getBackStackEntryCount());
    }
}
