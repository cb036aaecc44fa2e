package app.device;

import com.zaldalin.myandroid.R;
import com.zaldalin.myandroid.application.MyAndroidApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.exception.ServiceException;

/**
 * HTTP calls to the app's server. The base URL is the string resource service_base_url, unless
 * the system property service.base.url overrides it.
 */
public class ServiceClient {

	public static String getBaseUrl() {
		return System.getProperty("service.base.url",
				MyAndroidApplication.getAppContext().getString(R.string.service_base_url));
	}

	/**
	 * Sends body (when not null) with the given method to the base URL plus path and returns the
	 * response body. extra is unused.
	 */
	public static String request(String path, String body, String method, String extra) throws ServiceException {
		HttpURLConnection connection = null;
		String response = null;
		try {
			connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new ServiceException("ERROR_CODE_1007", "HTTP " + status + " from " + path);
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, read);
				}
				response = bytes.toString(StandardCharsets.UTF_8.name());
			}
		} catch (IOException e) {
			ErrorHandler.reportError("ERROR_CODE_1008", e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}
}
