package it.rcs.verticali.application;

import it.rcs.verticali.model.Subscription;

/**
 * Rights on products.
 */
public class DrmManager {

	/** True when the subscription is for that product. */
	public boolean isProductPurchased(String productId, Subscription subscription) {
		return subscription != null && productId != null && productId.equals(subscription.getProductId());
	}
}
