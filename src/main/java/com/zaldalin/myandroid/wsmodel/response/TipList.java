package com.zaldalin.myandroid.wsmodel.response;

/**
 * One tip of the list: its id names its page and its icon.
 */
public class TipList {
	private String tipId;
	private String tipName;
	private String tipSummary;

	public String getTipId() {
		return tipId;
	}

	public void setTipId(String tipId) {
		this.tipId = tipId;
	}

	public String getTipName() {
		return tipName;
	}

	public void setTipName(String tipName) {
		this.tipName = tipName;
	}

	public String getTipSummary() {
		return tipSummary;
	}

	public void setTipSummary(String tipSummary) {
		this.tipSummary = tipSummary;
	}
}
