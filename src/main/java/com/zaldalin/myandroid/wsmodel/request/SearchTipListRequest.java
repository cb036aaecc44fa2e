/*
 * A paged search request for tips, made of the language, the page number and the search text.
 * pageNo is an int, so it is 0 unless set.
 */
package com.zaldalin.myandroid.wsmodel.request;

public class SearchTipListRequest extends MasterRequest {
	private String language;
	private int pageNo;
	private String searchText;

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
}
