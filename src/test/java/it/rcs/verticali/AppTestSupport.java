package it.rcs.verticali;

import android.net.Uri;
import android.os.Looper;

import com.rcsde.platform.auth.Credentials;
import com.rcsde.platform.core.StoreCredentialsManager;
import com.rcsde.platform.managers.UserManager;

import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.application.VerticaliDEApplication;
import it.rcs.verticali.model.UserProfile;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Launches the app and signs in, as the tests need. */
public class AppTestSupport {

    /** Launches the launcher activity and waits until the intro has ended. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(8);
        return activity;
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The analytics hits that the SDK's debug log shows queued, once there are at least that many (10 s at most). */
    public static List<String> queuedHits(int atLeast) throws InterruptedException {
        List<String> hits = new ArrayList<String>();
        for (int tries = 0; tries < 100 && hits.size() < atLeast; tries++) {
            Thread.sleep(100);
            hits.clear();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADBMobile")) {
                if (item.msg.contains("Analytics - Request Queued")) {
                    hits.add(Uri.decode(item.msg));
                }
            }
        }
        return hits;
    }

    public static Object manager(String name) {
        return VerticaliDEApplication.getAppInstance().getManagerRegistry().getManager(name);
    }

    /** Signs in through the sign-in stand-in; a null product leaves the user without a subscription. */
    @SuppressWarnings("unchecked")
    public static void signIn(String productId) throws Exception {
        Map<String, String> values = new HashMap<String, String>();
        values.put("name", "Anna");
        values.put("surname", "Rossi");
        values.put("runaid", "R42");
        values.put("privacyTraking", "true");
        if (productId != null) {
            values.put("prodotto_id", productId);
            values.put("prodotto_tipo", "abbonamento");
        }
        ((StoreCredentialsManager) manager("rcsDePlatformStoreCredentialsManager")).storeCredentials(new Credentials("anna", "secret"), values);
        ((UserManager<UserProfile>) manager("rcsDePlatformUserManager")).setUser(new UserProfile("Anna", "Rossi"));
    }
}
