/*
 * Uploads repeatedly for about eight seconds: each pass opens a new HTTPS connection, POSTs a
 * 153,600-byte zero-filled body, waits for the response code and then credits the runner's shared
 * counter. On reaching the limit the worker counts itself into the runner's finishedThreads before
 * returning.
 */
package app.speedtest;

import java.io.DataOutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import listeners.SpeedTestListener;

/**
 * Worker thread for testing upload bandwidth.
 */
class UploadTestThread extends Thread {

	URL url;
	SpeedTestRunner tester;
	SpeedTestListener listener;

	public UploadTestThread(URL url, SpeedTestListener listener, SpeedTestRunner tester) {
		this.url = url;
		this.listener = listener;
		this.tester = tester;
	}

	@Override
	public void run() {
		// Timing starts once per worker, before its first connection.
		double startTime = 0, elapsedTime = 0;
		// Upload body
		byte[] body = new byte[10240 * 15]; // 10kb * 15

		HttpsURLConnection connection = null;
		startTime = System.currentTimeMillis();
		try {
			while (true) {
				connection = (HttpsURLConnection) this.url.openConnection();
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Connection", "Keep-Alive");


				connection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());

				connection.connect();

				DataOutputStream os = new DataOutputStream(
						connection.getOutputStream());
				os.write(body, 0, body.length);
				os.flush();
				// wait for the server's response
				connection.getResponseCode();

				// update with speed
				elapsedTime = (System.currentTimeMillis() - startTime) / 1000.0;
				// The four workers share the counters, so each update is made under the runner's lock.
				synchronized (tester) {
					// 153,600 / 1024.0 adds 150 per post; the compound assignment narrows the sum
					// back to int.
					SpeedTestRunner.bytesTransferred += body.length / 1024.0;
					tester.reportSpeed(SpeedTestRunner.bytesTransferred, elapsedTime);
				}

				// Checked only after a full post completes, so the last post may end past eight
				// seconds.
				if (elapsedTime >= 8) {
					os.close();
					connection.disconnect();
					synchronized (tester) {
						tester.finishedThreads++;
						// Are all threads finished?
						if (tester.finishedThreads == 4) {
							tester.finished = true;
						}
					}

					return;
				} else {
					os.close();
					connection.disconnect();
				}
			}
		} catch (Exception ex) {
			// An exception ends this worker without incrementing finishedThreads.
			ex.printStackTrace();
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
