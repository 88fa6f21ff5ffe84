/*
 * Holds a SKU and whether it has been bought; a new entry always starts unbought.
 */
package com.nornetra.galaxy;

public class BuyApp {
	public String sku;
	public boolean purchased;
	
	public BuyApp(String msku) {
		sku=msku;
		purchased=false;
	}
}
