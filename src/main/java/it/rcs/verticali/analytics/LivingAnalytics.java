/*
 * Sends tracking calls to the Analytics library for the magazine app: screen views go out through
 * trackState and user actions through trackAction. Every public tracking method first calls
 * buildContextData for a shared set of device, login and network fields. It then adds its own
 * section keys and a colon-separated page name that starts with "living:". The constructor
 * configures the library through Config with the context it is given. buildContextData later casts
 * that same context to PlatformApplication, so the object passed in must be the application
 * instance.
 */
package it.rcs.verticali.analytics;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.rcsde.platform.core.PlatformApplication;
import com.rcsde.platform.core.StoreCredentialsManager;
import com.rcsde.platform.net.util.NetworkUtils;

import it.rcs.living.R;

import java.util.HashMap;

public class LivingAnalytics {

    /**
     * Kept so that buildContextData can read the resources, the current orientation and the
     * network state each time an event is built.
     */
    private Context context;

    public LivingAnalytics(Context context) {
        this.context = context;
        Config.setContext(context);
        Config.setDebugLogging(true);
        Config.setSmallIconResourceId(R.drawable.ico_launcher);
        Config.setLargeIconResourceId(R.drawable.ico_launcher);
    }

    /**
     * Stops lifecycle data collection in the library; resumeTracking turns it back on, so the two
     * are called in pairs.
     */
    public void pauseTracking()
    {
        Config.pauseCollectingLifecycleData();
    }

    public void resumeTracking()
    {
        Config.collectLifecycleData();
    }


    public void trackPopupAdv(String nome)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "popup adv");
        contextData.put("nomeadv", nome);

        // The ad name becomes the last part of the page name, so each popup is reported as its own
        // state.
        Analytics.trackState("living:popup adv:"+nome, contextData);
    }

    public void trackAdImpression(String position)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "intro adv");
        contextData.put("posizioneadv", position);

        Analytics.trackState("living:intro adv:" + position, contextData);
    }

    public void trackWebsite()
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "sito web");

        Analytics.trackState("living:sito web", contextData);
    }

    public void trackWebTab()
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "tab sito web");

        Analytics.trackState("living:tab sito web", contextData);
    }

    /**
     * Private, so it is reached only through trackFromData. Edition "E1" and product "P1" give the
     * state "living:edicola:E1:P1:copertina" with edizione "E1:P1".
     */
    private void trackCoverView(String edition, String product)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "copertina");
        contextData.put("edizione", edition + ":" + product);

        Analytics.trackState("living:edicola:" + edition + ":" + product + ":copertina", contextData);
    }

    public void trackEdicolaSection(String subsection, String edition) {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", subsection);

        // The subsection comes before the edition here, which is the reverse of the
        // edition-then-product order the other edicola page names use.
        Analytics.trackState("living:edicola:" + subsection + ":" + edition, contextData);
    }

    public void trackPurchase(String edition, String product)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "acquista");
        contextData.put("edizione", edition + ":"+product);

        // Sent as an action rather than a state, so it counts as an event and not as a screen
        // view; trackSubscriptions, trackDownload and trackLogin do the same.
        Analytics.trackAction("living:edicola:"+edition+":"+product+":acquista", contextData);
    }

    public void trackSubscriptions(String edition, String product)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "abbonamenti");

        // Both null, or only product set, keep this empty. No edizione field is then added, and
        // the action is just "living:edicola:abbonamenti".
        String editionKey = "";
        if(edition != null && product != null)
        {
            editionKey = edition + ":"+product;
        }
        else if ( edition != null )
        {
            editionKey = edition;
        }

        if ( editionKey.length() > 0 )
        {
            contextData.put("edizione", editionKey);
            // The trailing colon is added only when there is a key, so no double colon appears.
            // Edition "E1" with product "P1" gives "living:edicola:E1:P1:abbonamenti".
            editionKey += ":";
        }

        Analytics.trackAction("living:edicola:"+editionKey+"abbonamenti", contextData);
    }

    public void trackDownload(String edition, String product)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "scarica");
        contextData.put("edizione", edition + ":" + product);

        Analytics.trackAction("living:edicola:" + edition + ":" + product + ":scarica", contextData);
    }

    public void trackEdicolaSubsection(String edition) {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", edition);

        Analytics.trackState("living:edicola:" + edition, contextData);
    }

    public void trackLogin()
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "login");
        contextData.put("login", "1");

        Analytics.trackAction("living:edicola:login:ok", contextData);
    }

    public void trackPageView(String number, String edition, String product)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "sfogliatore");
        contextData.put("edizione", edition + ":" + product);
        contextData.put("tipoContenuto", "pagina");
        contextData.put("pagina", number);

        // A page number of "12" with edition "E1" and product "P1" yields
        // "living:edicola:E1:P1:sfogliatore:pagina:12".
        Analytics.trackState("living:edicola:" + edition + ":" + product + ":sfogliatore:pagina:" + number, contextData);
    }

    public void trackInterstitialAd(String nameAdv, String edition, String product)
    {
        HashMap<String, Object> contextData = buildContextData();

        contextData.put("sezione", "edicola");
        contextData.put("sottosezione", "sfogliatore");
        contextData.put("edizione", edition + ":" + product);
        contextData.put("tipoContenuto", "adInterstitial");
        contextData.put("nomeadv", nameAdv);

        Analytics.trackState("living:edicola:" + edition + ":" + product + ":sfogliatore:adInterstitial:" + nameAdv, contextData);
    }

    /**
     * Routes a generic parameter map to a tracking call. Only the "cover" type, matched ignoring
     * case, is handled, and it needs both editionDate and productName. Any other type, or a
     * missing key, sends nothing.
     */
    public void trackFromData(HashMap<String, Object> params)
    {
        if ( params.containsKey("track") )
        {
            String type = params.get("track").toString();
            if ( type.equalsIgnoreCase("cover") )
            {
                String edition = null;
                String product = null;
                if ( params.containsKey("editionDate") )
                    edition = params.get("editionDate").toString();
                if ( params.containsKey("productName") )
                    product = params.get("productName").toString();

                if ( edition != null && product != null )
                    trackCoverView(edition, product);
            }
        }
    }

    // UTILITIES

    //Build Analytics contextData
    private HashMap<String, Object> buildContextData()
    {
        // A fresh map is built for each event, so the fields each caller adds never leak into
        // later events.
        HashMap<String, Object> contextData = new HashMap<String, Object>();

        contextData.put("nomePeriodico", "living");
        contextData.put("tipoDispositivo", Build.MODEL);

        // Any orientation other than portrait, including an undefined one, is reported as
        // landscape.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            contextData.put("orientamento", "portrait");
        else
            contextData.put("orientamento", "landscape");

        contextData.put("nomeVersione", "living 2.3" + Build.MODEL);

        // The phone or tablet split comes from the isTablet boolean resource, which can vary with
        // resource qualifiers, rather than from the screen size measured in code.
        if(context.getResources().getBoolean(R.bool.isTablet))
            contextData.put("piattaforma", "android tablet");
        else
            contextData.put("piattaforma", "android phone");

        // The cast requires the stored context to be the PlatformApplication itself; an Activity
        // context would throw ClassCastException here.
        StoreCredentialsManager credentialsManager = (StoreCredentialsManager) ((PlatformApplication) context).getManagers().getManager("rcsDePlatformStoreCredentialsManager");

        if(credentialsManager.isLoggedIn())
        {
            contextData.put("loginStatus", "logged in");
            // Boolean.parseBoolean gives false for null or any text other than "true". The id is
            // therefore sent only when the stored flag is exactly "true", ignoring case.
            if(Boolean.parseBoolean(credentialsManager.getValue("privacyTraking")))
                contextData.put("idRuna", credentialsManager.getValue("runaid"));

            // Profile and product fields are copied as stored, and are only added when the
            // credentials manager reports a login.
            contextData.put("genere", credentialsManager.getValue("utente_genere"));
            contextData.put("eta", credentialsManager.getValue("utente_eta"));
            contextData.put("provincia", credentialsManager.getValue("utente_provincia"));
            contextData.put("stato", credentialsManager.getValue("utente_stato"));

            contextData.put("activeProdType", credentialsManager.getValue("prodotto_tipo"));
            contextData.put("activeProdId", credentialsManager.getValue("prodotto_id"));

        }
        else
        {
            contextData.put("loginStatus", "not logged");
        }

        // Online status is sampled on every event, so each hit reflects the connection at the
        // moment it was sent.
        if(NetworkUtils.isOnline(context))
        {
            contextData.put("onlineStatus", "online");
        }
        else
            contextData.put("onlineStatus", "offline");

        return contextData;
    }

}
