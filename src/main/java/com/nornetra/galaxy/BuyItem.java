/*
 * Holds one gold pack for sale: its price and gold text, the gold amount, its SKU, and the three
 * widgets that show it.
 */
package com.nornetra.galaxy;

public class BuyItem {
	public StrokeLabel buyprice;
	public StrokeLabel buygetgold;
	public TouchImage buygoldimage;
	public String price;
	public String goldstring;
	public int gold;
	public String sku;
	
	public BuyItem(String mprice, String mgoldstring, int mgold, String msku) {
		price=mprice;
		goldstring=mgoldstring;
		gold=mgold;
		sku=msku;
	}
	
	/**
	 * All three widgets must be assigned first; a touch on any one counts as touching the item.
	 */
	public boolean touched() {
		return buyprice.touched() || buygetgold.touched()  || buygoldimage.touched();
	}
	
}
