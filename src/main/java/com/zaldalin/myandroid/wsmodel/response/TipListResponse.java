/*
 * Holds one page of tips as a list of TipList entries, next to the error block inherited from
 * MasterResponse.
 */
package com.zaldalin.myandroid.wsmodel.response;

import java.util.ArrayList;

/**
 * One page of tips.
 */
public class TipListResponse extends MasterResponse {
	private ArrayList<TipList> data;

	public ArrayList<TipList> getData() {
		return data;
	}

	public void setData(ArrayList<TipList> data) {
		this.data = data;
	}
}
