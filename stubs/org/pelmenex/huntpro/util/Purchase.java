/*
 * Stand-in for an in-app billing purchase: the SKU bought and the developer payload.
 */
package org.pelmenex.huntpro.util;

public class Purchase {
	String mSku;
	String mDeveloperPayload;

	public Purchase(String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
}
