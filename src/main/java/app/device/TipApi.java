/*
 * Calls the tip list and tip search endpoints and turns their JSON replies into TipListResponse
 * objects, raising ServiceException through ApiHelper.throwIfError when a reply carries an error.
 * Both calls send the system language. The list call puts its parameters in the query string and
 * uses GET, while the search call sends a URL-encoded JSON body with POST.
 */
package app.device;

import android.content.res.Resources;
import android.util.Log;

import com.zaldalin.myandroid.wsmodel.request.SearchTipListRequest;
import com.zaldalin.myandroid.wsmodel.response.TipListResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import app.exception.ServiceException;

public class TipApi {

	public static TipListResponse fetchTipList(int pageNo) throws UnsupportedEncodingException, ServiceException {

		final String urlParam = ApiHelper.appendParams("tip/list/v1", buildTipListParams(pageNo));
		Log.d("api request > ", " >> url" + urlParam);
		// Sends a GET with no body; the reply arrives URL-encoded and is decoded as UTF-8 before
		// parsing.
		final String jsonResponseWithEncode = ServiceClient.request(urlParam, null, "GET", "");
		final String jsonResponseString = URLDecoder.decode(jsonResponseWithEncode, "UTF-8");
		Log.d("api response > "," >> jsonResponseString" + jsonResponseString);

		TipListResponse tipResponse =
				(TipListResponse) JsonMapper.fromJson(TipListResponse.class, jsonResponseString);
		// Parsing comes first, so a reply with an error field still parses and then raises
		// ServiceException here.
		ApiHelper.throwIfError(tipResponse.getError());
		return tipResponse;
	}
	private static HashMap<String, String> buildTipListParams(int pageNo) {
		HashMap<String, String> params = new HashMap<String,String>();
		// Resources.getSystem gives the device locale, not any locale the app may have set for
		// itself.
		Locale currentLocale = Resources.getSystem().getConfiguration().locale;
		params.put("language", currentLocale.getLanguage());  // send language param
		params.put("pageNo", String.valueOf(pageNo));
		return params;
	}
	private static SearchTipListRequest buildTipSearchRequest(int pageNo, String searchString) {
		SearchTipListRequest request = new SearchTipListRequest();
		Locale currentLocale = Resources.getSystem().getConfiguration().locale;
		request.setLanguage(currentLocale.getLanguage());  // send language param
		request.setPageNo(pageNo);
		request.setSearchText(searchString);
		return request;
	}
	public static TipListResponse searchTipList(int pageNo, String searchText)
			throws UnsupportedEncodingException, ServiceException {
		// Unlike in fetchTipList, the search reply is parsed as received, without URL decoding.
		TipListResponse tipResponse = (TipListResponse) JsonMapper.fromJson(TipListResponse.class,
						ServiceClient.request("search/tip/list", URLEncoder
								.encode(JsonMapper.toJson(buildTipSearchRequest(pageNo, searchText)), "UTF-8"),
								"POST", ""));
		ApiHelper.throwIfError(tipResponse.getError());
		return tipResponse;
	}
}
