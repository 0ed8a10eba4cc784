/*
 * Holds one shop product's id, whether it is consumable and its purchase count; the constructor
 * starts with an empty id, non-consumable and zero purchases.
 */
package ru.norlevik.monstertruck;

public class ShopItem
{
	private String id;
	private boolean consumable;
	private int purchased;
	
	ShopItem(){
		setId("");
		setConsumable(false);
		setPurchased(0);
	}

	public boolean isConsumable() {
		return consumable;
	}

	public void setConsumable(boolean consumable) {
		this.consumable = consumable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPurchased() {
		return purchased;
	}

	public void setPurchased(int purchased) {
		this.purchased = purchased;
	}
	
	
}
