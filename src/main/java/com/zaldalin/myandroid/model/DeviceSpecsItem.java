package com.zaldalin.myandroid.model;

/*
*The common fields of different specs display subitems are taken
* inside this .model class.
*/

public class DeviceSpecsItem 
{
	/**
	 * All int fields default to 0 when unset, including the drawable id, selector id and
	 * background color. itemType tells the subitems apart for display.
	 */
	private int    drawableId;
	private String displayText;
	private int    selectorId;
	private int    backgroundColor;
	private int    itemType;
	
	// ---------- Getter Methods ----------
	/**
	 * This method returns background color for item.
	 * @return int
	 */
	public int getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * This method returns text for item.
	 * @return String
	 */
	public String getDisplayText() {
		return displayText;
	}
	
	/**
	 * This method returns drawable id for item.
	 * @return int
	 */
	public int getDrawableId() {
		return drawableId;
	}
	
	/**
	 * This method returns the type of item.
	 * @return int
	 */
	public int getItemType() {
		return itemType;
	}
	/**
	 * This method returns selector id for item during selection.
	 * @return int
	 */
	public int getSelectorId() {
		return selectorId;
	}

	// ---------- Setters Methods ----------
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setDisplayText(String displayText) {
		this.displayText = displayText;
	}
	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}
	public void setItemType(int itemType) {
		this.itemType = itemType;
	}
	public void setSelectorId(int selectorId) {
		this.selectorId = selectorId;
	}
	
}
