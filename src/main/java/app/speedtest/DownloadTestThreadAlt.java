/*
 * Runs a timed HTTPS download test on a worker thread: six images built from baseUrl are read in
 * turn into a 10 KB buffer while a running byte total grows. Each read updates elapsedSeconds from
 * one shared start time and passes the total to reportProgress, which forwards the truncated speed
 * to the listener with tag 3. The loop ends after the last image, on a connect failure, or at the
 * eight-second limit, after which speed and finished are set and onDownloadFinished is called with
 * tag 3.
 */
package app.speedtest;

import android.util.Log;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import listeners.SpeedTestListener;

public class DownloadTestThreadAlt extends Thread {

	long startTime = 0, endTime = 0;
	double elapsedSeconds = 0;
	int totalBytes  = 0;
	double speed = 0;
	boolean finished = false;
	double currentSpeed = 0;
	public String baseUrl;
	int timeLimit = 8;

	SpeedTestListener listener;
	HttpsURLConnection connection = null;

	public DownloadTestThreadAlt(String baseUrl, SpeedTestListener listener) {
		this.baseUrl = baseUrl;
		this.listener = listener;
	}

	/**
	 * HALF_UP rounding via BigDecimal; when value is NaN or infinite the constructor throws and
	 * 0.0 comes back instead.
	 */
	private double round(double value, int places) {
		if (places < 0) throw new IllegalArgumentException();
		BigDecimal bd = null;
		try {
			bd = new BigDecimal(value);
		} catch(Exception ex) {
			return 0.0;
		}
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return bd.doubleValue();
	}

	public void reportProgress(int downloadSize, double elapsedTime, int timeLim){
		if (downloadSize >= 0) {
			// Integer division truncates to whole megabits before the time divides in, e.g.
			// 5,000,000 bytes is 40 megabits, and after 8.0 seconds the speed is 5.0.
			double startSpeed = (downloadSize * 8 / 1000000) / elapsedTime;
			currentSpeed = round(startSpeed,2);

			// The cast drops the decimals, so 5.79 reaches the listener as "5".
			int speedInteger = (int) round(startSpeed,2);
			if (this.elapsedSeconds >= timeLim) {
				this.finished = true;
			}
			listener.onDownloadProgress(String.valueOf(speedInteger),3);
		}
		else {
			currentSpeed = 0;
		}
	}

	@Override
	public void run() {
		URL url = null;
		totalBytes = 0;
		InputStream saveInput = null;
		byte[] data = new byte[1024 * 10]; // 10kb

		int responseCode;
		//download 6 images
		List<String> imageList = new ArrayList<String>();
		imageList.add(this.baseUrl+"random4000x4000.jpg");
		imageList.add(this.baseUrl + "random4000x4000.jpg");
		imageList.add(this.baseUrl+"random3000x3000.jpg");
		imageList.add(this.baseUrl+"random3000x3000.jpg");
		imageList.add(this.baseUrl+"random3000x3000.jpg");
		imageList.add(this.baseUrl+"random3000x3000.jpg");
		// Started before the first image, so every later elapsed value counts from here.
		startTime = System.currentTimeMillis();
		download:
		for(int i=0;i<imageList.size();i++) {
			try {

				url = new URL(imageList.get(i));
				connection = (HttpsURLConnection) url.openConnection();
				connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				connection.connect();
				responseCode = connection.getResponseCode();

			} catch (Exception ex) {
				ex.printStackTrace();
				// Stops trying the remaining images; the code after the loop still runs.
				break;
			}
			try {
				if (responseCode == HttpURLConnection.HTTP_OK) {
					int len;
					saveInput = connection.getInputStream();
					while ((len = saveInput.read(data)) != -1) {
						totalBytes += len;
						endTime = System.currentTimeMillis();
						this.elapsedSeconds = (endTime - startTime) / 1000.0;
						Log.e("breakout len","");
						reportProgress(totalBytes, elapsedSeconds, this.timeLimit);
						// Checked after each read, so the test can run past the limit by the time
						// of one read.
						if (elapsedSeconds >= this.timeLimit) {
							// time is up: stop downloading the remaining images
							this.finished = true;
							connection.disconnect();
							break download;
						}
					}
					saveInput.close();
					connection.disconnect();
				} else {
					System.out.println("Link not found...");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				connection.disconnect();
			}
		}
		endTime = System.currentTimeMillis();
		this.elapsedSeconds = (endTime - startTime) / 1000.0;
		// Total bits over total seconds in floating point, e.g. 6,000,000 bytes over 4.0 seconds
		// is 12.0.
		this.speed = ((totalBytes * 8) / 1000000.0 / elapsedSeconds);

		this.finished = true;

		// set full speed
		listener.onDownloadFinished(true,3);
	}
}
