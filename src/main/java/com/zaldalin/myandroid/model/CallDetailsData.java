package com.zaldalin.myandroid.model;

import java.util.ArrayList;

/**
 * 
 * Model to get call information
 */

public class CallDetailsData {
	/**
	 * Both lists stay null until their setter is called, so callers must check for null before
	 * iterating either one.
	 */
	private ArrayList<CallContactDetailsData> knownContactCallList = null;
	private ArrayList<CallContactDetailsData> unknownContactCallList = null;

	/**
	 * @return the knownContactCallList
	 */
	public ArrayList<CallContactDetailsData> getKnownContactCallList() {
		// Returns the stored list itself, so changes made through the returned reference also
		// change this object's data.
		return knownContactCallList;
	}

	/**
	 * @param knownContactCallList
	 *            the knownContactCallList to set
	 */
	public void setKnownContactCallList(
			ArrayList<CallContactDetailsData> knownContactCallList) {
		this.knownContactCallList = knownContactCallList;
	}

	/**
	 * @return the unknownContactCallList
	 */
	public ArrayList<CallContactDetailsData> getUnknownContactCallList() {
		return unknownContactCallList;
	}

	/**
	 * @param unknownContactCallList
	 *            the unknownContactCallList to set
	 */
	public void setUnknownContactCallList(
			ArrayList<CallContactDetailsData> unknownContactCallList) {
		this.unknownContactCallList = unknownContactCallList;
	}

}
