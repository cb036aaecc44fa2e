/*
 * Runs the upload test: four UploadTestThread workers post to baseUrl from a fixed pool while this
 * thread polls every 100 ms until the pool terminates. Workers add to the static bytesTransferred
 * counter and call reportSpeed while holding this runner's lock, and the last to finish sets
 * finished. The overall speed is then computed from the counter and onUploadFinished is called.
 */
package app.speedtest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import listeners.SpeedTestListener;

public class SpeedTestRunner extends Thread {

	long startTime;
	public SpeedTestRunner parent;
	double totalTime = 0;
	boolean finished = false;
	double peakSpeed = 0;
	double uploadSpeed = 0;
	double currentSpeed = 0;
	/**
	 * Static, so one counter serves all workers; reset to zero at the start of run.
	 */
	static int bytesTransferred;
	public int finishedThreads = 0;

	public String baseUrl;
	public SpeedTestListener listener;

	public SpeedTestRunner(String url, SpeedTestListener listener) {
		baseUrl = url;
		this.listener = listener;
	}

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

	public void reportSpeed(int totalBytes, double totalTime) {
		if (totalBytes >= 0) {
			// E.g. a count of 1200 after 8.0 seconds gives 1200 / 1000 * 8 / 8 = 1.2, sent as "1".
			double mySpeed = (totalBytes / 1000.0 * 8)/ totalTime;
			currentSpeed = round(mySpeed,2);

			int speedInteger = (int) round(mySpeed,2);

			listener.onUploadProgress(String.valueOf(speedInteger));
		}
		else {
			currentSpeed = 0;
		}
	}

	@Override
	public void run() {
		URL url = null;

		try {
			url = new URL(baseUrl);

			bytesTransferred = 0;
			ExecutorService pool;
			int threads = 4;
			startTime = System.currentTimeMillis();
			pool = Executors.newFixedThreadPool(threads);
			double endTime;
			for (int i = 0; i < threads; i++) {
				// Workers report progress and completion to this runner.
				pool.execute(new UploadTestThread(url, listener, this));
			}

			// No new tasks are accepted, but the four queued workers run to completion.
			pool.shutdown();
			// wait for all upload threads to finish
			while (!pool.isTerminated()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			endTime = System.currentTimeMillis();
			totalTime = (endTime - startTime) / 1000.0;
			this.uploadSpeed = ((bytesTransferred) / 1000.0 * 8)/ totalTime;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Also reached when the URL fails to parse, so the listener is told of completion in that
		// case too.
		this.finished = true;

		// set full speed
		listener.onUploadFinished(true);

	}
}
