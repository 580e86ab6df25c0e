package it.rcs.verticali.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rcsde.platform.core.StoreCredentialsManager;

import it.rcs.verticali.model.Subscription;

/**
 * The signed-in user's subscription, read from the user values of the sign-in.
 */
public class RunaManager {

	private final StoreCredentialsManager credentialsManager;

	public RunaManager(StoreCredentialsManager credentialsManager) {
		this.credentialsManager = credentialsManager;
	}

	/** Null when signed out or when the user holds no product. */
	public Subscription getSubscription() {
		String productId = credentialsManager.getValue("prodotto_id");
		if (!credentialsManager.isLoggedIn() || productId == null) {
			return null;
		}
		return new Subscription(productId, credentialsManager.getValue("prodotto_tipo"));
	}

	public boolean isSubscribed() {
		return getSubscription() != null;
	}

	public boolean hasActiveSubscription() {
		return isSubscribed();
	}

	/** Calls its methods for the "runaSubscriptionSuccess" and "runaSubscriptionFailure" broadcasts. */
	public abstract static class SubscriptionListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("runaSubscriptionSuccess".equals(intent.getAction())) {
				onSubscriptionSuccess();
			} else if ("runaSubscriptionFailure".equals(intent.getAction())) {
				onSubscriptionFailure();
			}
		}

		public abstract void onSubscriptionSuccess();

		public abstract void onSubscriptionFailure();
	}
}
