/*
 * An immutable product id and type; DrmManager matches a product against its id.
 */
package it.rcs.verticali.model;

public class Subscription {

	private final String productId;
	private final String productType;

	public Subscription(String productId, String productType) {
		this.productId = productId;
		this.productType = productType;
	}

	public String getProductId() {
		return productId;
	}
}
