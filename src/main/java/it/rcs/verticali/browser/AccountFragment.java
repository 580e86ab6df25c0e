/*
 * Shows the account panel: the signed-in user's name, a logout entry and a coloured subscription
 * status row. On tablets it appears as a dialog. onCreate looks up the managers by registry key
 * and computes hasCredits from a remote config flag and the purchase state of the metered product.
 * onViewCreated binds the views, and onActivityCreated wires the clicks and fills them.
 * refreshSubscriptionStatus repaints the status row at that point, and again each time the
 * subscription listener gets a success or failure broadcast between onResume and onPause. Section
 * and logout clicks go through MainActivity, which is held only between onAttach and onDetach.
 */
package it.rcs.verticali.browser;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.rcsde.platform.PlatformConfig;
import com.rcsde.platform.broadcastreceiver.ConnectorReceiver;
import com.rcsde.platform.conf.Constants;
import com.rcsde.platform.cor.connector.Connector;
import com.rcsde.platform.customview.CustomTextView;
import com.rcsde.platform.fragment.base.BaseDialogFragment;
import com.rcsde.platform.manager.NavigationManager;
import com.rcsde.platform.managers.PreferencesManager;
import com.rcsde.platform.managers.UserManager;
import com.rcsde.platform.utils.DeviceUtils;

import it.rcs.living.R;
import it.rcs.verticali.application.DrmManager;
import it.rcs.verticali.application.RunaManager;
import it.rcs.verticali.activity.MainActivity;
import it.rcs.verticali.application.VerticaliDEApplication;
import it.rcs.verticali.model.Subscription;
import it.rcs.verticali.model.UserProfile;
import it.rcs.verticali.toolbar.ToolbarHelper;

import java.util.ArrayList;

public class AccountFragment extends BaseDialogFragment implements View.OnClickListener {

   public static final String TAG = AccountFragment.class.getName();

   private DrmManager drmManager;

   private RunaManager runaManager;

   private UserManager<UserProfile> userManager;

   private NavigationManager navigationManager;

   private CustomTextView usernameView;

   private CustomTextView subscriptionStatusView;

   private View logoutView;

   private View closeButton;

   /**
    * Read once in onCreate from the "videoPlayAutoPdf" preference, defaulting to false when the
    * key is absent.
    */
   private boolean autoPlayPdf;

   /**
    * Stays false when the config key is missing. Otherwise it is true only when the config value
    * parses as true and the metered product is not already purchased under the current
    * subscription.
    */
   private boolean hasCredits;

   /**
    * Assigned in onAttach and set to null in onDetach. onClick calls through it, so clicks are
    * handled only while the fragment is attached.
    */
   private MainActivity mainActivity;

   /**
    * Takes no arguments; all state is read from managers and preferences in onCreate(Bundle).
    */
   public static AccountFragment newInstance() {
      return new AccountFragment();
   }

   /**
    * Both callbacks repaint the same way, because refreshSubscriptionStatus reads the current
    * state from runaManager rather than from the broadcast itself.
    */
   private RunaManager.SubscriptionListener subscriptionListener = new RunaManager.SubscriptionListener() {

      @Override
      public void onSubscriptionFailure() {
         refreshSubscriptionStatus();
      }

      @Override
      public void onSubscriptionSuccess() {
         refreshSubscriptionStatus();
      }
   };

   /**
    * Registered in onAttach(Activity) and unregistered in onDetach(); the two calls must stay paired.
    */
   private ConnectorReceiver connectorReceiver = new ConnectorReceiver() {

      @Override
      public void onConnectorCompleted(Connector connector) {

      }

      @Override
      public void onNavigate(String actionIdToNavigate, ArrayList<String> idsInHierarchy) {

      }

      @Override
      public void onConnectorError(Connector connector) {

      }
   };

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Two managers come from the application registry with casts and two from the platform
      // registry. Each key must match the name its manager is registered under.
      this.runaManager = (RunaManager) VerticaliDEApplication.getInstance().getManagers().getManager("verticaliDeRuna4Manager");
      this.userManager = getManagerRegistry().findManager("rcsDePlatformUserManager");
      this.navigationManager = findManager("rcsDePlatformNavigationManager");
      this.drmManager = (DrmManager) VerticaliDEApplication.getInstance().getManagers().getManager("verticaliDeDRMManager");

      PreferencesManager storage = PreferencesManager.getInstance(getActivity());
      this.autoPlayPdf = storage.getBoolean("videoPlayAutoPdf", false);
      String hasCreditsStr = PlatformConfig.getInstance().getValue("membership_crediti_android");
      if(hasCreditsStr != null) {
         // Boolean.parseBoolean returns true only for "true", ignoring case. Any other text, for
         // example "yes" or "1", gives false.
         this.hasCredits = Boolean.parseBoolean(hasCreditsStr);
         Subscription mySubscription =  this.runaManager.getSubscription();
         // Example: with the config value "true" and the metered product already purchased,
         // hasCredits ends up false.
         this.hasCredits = this.hasCredits && !this.drmManager.isProductPurchased(PlatformConfig.getInstance().getValue("productMetered"), mySubscription);
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // logoutView and usernameView are bound in onViewCreated(View, Bundle), which must have run before this
      // point.
      rootView.findViewById(R.id.vg_subscription_panel).setOnClickListener(this);
      this.logoutView.setOnClickListener(this);


      // A logged-in user's name is shown as first name, a space, then last name. When logged out,
      // the name is cleared and the logout entry is hidden.
      if(this.userManager.isLoggedIn()) {
         this.logoutView.setVisibility(View.VISIBLE);
         this.usernameView.setText(this.userManager.getUser().getPersonalData().getFirstName() + " " + this.userManager.getUser().getPersonalData().getLastName());
      } else {
         this.usernameView.setText(null);
         this.logoutView.setVisibility(View.GONE);
      }

      this.refreshSubscriptionStatus();
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      mainActivity = (MainActivity) activity;
      // The platform receiver permission limits delivery to senders that hold it. The three
      // callbacks of this receiver have empty bodies.
      activity.registerReceiver(this.connectorReceiver, new IntentFilter("rcsDePlatformActivityConnectorCompletedSectionIntentAction"), Constants.Broadcast.RECEIVER_PERMISSION, null);
      if (DeviceUtils.isPhone(getActivity())) {
         // The toolbar style is applied on phones only. The cast assumes the host activity is an
         // AppCompatActivity.
         ToolbarHelper.applyStyle(activity, ((AppCompatActivity) activity).getSupportActionBar(), "topbar.nobar");
      }
   }

   @Override public void onResume() {
      super.onResume();
      // The same receiver is registered under two filters; the single unregisterReceiver in onPause()
      // removes both.
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(subscriptionListener, new IntentFilter("runaSubscriptionSuccess"));
      LocalBroadcastManager.getInstance(getActivity()).registerReceiver(subscriptionListener, new IntentFilter("runaSubscriptionFailure"));
   }

   @Override public void onPause() {
      super.onPause();
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(subscriptionListener);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (DeviceUtils.isTablet(getActivity())) {
         // On tablets the fragment shows as a dialog, and its title must be removed before the
         // dialog's content is set, so this happens here, before inflation.
         getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      }
      // rootView is the base class field that onActivityCreated later searches for the
      // subscription panel.
      rootView = inflater.inflate(R.layout.fragment_account, container, false);

      return rootView;
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      logoutView = view.findViewById(R.id.vg_logout);
      this.usernameView = (CustomTextView) view.findViewById(R.id.tv_account_username);
      this.subscriptionStatusView = (CustomTextView) view.findViewById(R.id.tv_subscription_status);
      closeButton = view.findViewById(R.id.ico_close_account);
      closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // On phones closing is a back press. On tablets the dialog is dismissed and navigation
            // steps back. Both paths then broadcast ACTION_WEBVIEW_REFRESH to local receivers.
            if (DeviceUtils.isPhone(getActivity())) {
               getActivity().onBackPressed();
            } else {
               AccountFragment.this.dismiss();
               navigationManager.navigateBack();
            }
            Intent intent = new Intent("ACTION_WEBVIEW_REFRESH");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
         }
      });
   }

   @Override
   public void onDetach() {
      // Unregistering before super.onDetach() matches the registration in onAttach(Activity).
      getActivity().unregisterReceiver(connectorReceiver);
      super.onDetach();
      mainActivity = null;
   }

   @Override
   public void onClick(View view) {

      // Only the subscription panel and the logout entry route here. The close button has its own
      // listener.
      switch (view.getId()) {
         case R.id.vg_subscription_panel:
            // The section id opened depends on the current subscription state, read when the click
            // happens.
            if(this.runaManager.isSubscribed()) {
               mainActivity.openSection("idAbbonamentoAttivo");
            } else {
               mainActivity.openSection("idAbbonamentoNonAttivo");
            }
            break;
         case R.id.vg_logout:
            mainActivity.logout();
            // Hides logout straight away instead of waiting for the next onActivityCreated(Bundle).
            logoutView.setVisibility(View.GONE);
            break;
      }
   }

   @Override
   public void onCancel(DialogInterface dialog) {
      // A tablet cancel (back key or a touch outside) navigates back in the same way as the close
      // button.
      if (DeviceUtils.isTablet(getActivity())) {
         this.navigationManager.navigateBack();
      }
      super.onCancel(dialog);
   }

   /**
    * Reads runaManager on each call and needs subscriptionStatusView bound, so it must not run
    * before onViewCreated. Active shows green with the active text; anything else shows red.
    */
   public void refreshSubscriptionStatus() {
      if (this.runaManager.isSubscribed()) {
         this.subscriptionStatusView.setText(R.string.account_subscription_active);
         this.subscriptionStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_green, 0, 0, 0);
      } else {
         this.subscriptionStatusView.setText(R.string.account_subscription_not_active);
         this.subscriptionStatusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shape_circle_red, 0, 0, 0);
      }
   }
}
