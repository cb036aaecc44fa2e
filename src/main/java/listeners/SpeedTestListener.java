package listeners;

/**
 * Progress of the speed test, called from its worker threads. Speeds are whole megabits per
 * second; the tag tells the download thread that reports.
 */
public interface SpeedTestListener {
	void onDownloadProgress(String speed, int tag);

	void onDownloadFinished(boolean finished, int tag);

	void onUploadProgress(String speed);

	void onUploadFinished(boolean finished);
}
