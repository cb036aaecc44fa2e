/*
 * Response to saving keys, carrying the unique id the server returns beside the inherited error
 * block.
 */
package com.zaldalin.myandroid.wsmodel.response;

public class SaveKeysResponse extends MasterResponse {
	private String uniqueId;

	public String getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
	}
}
