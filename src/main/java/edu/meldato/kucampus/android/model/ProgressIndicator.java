package edu.meldato.kucampus.android.model;

/**
 * Told of a download's progress from the worker thread; the total is -1 when unknown.
 */
public interface ProgressIndicator {
	void setTotalBytes(int totalBytes);

	void setBytesDownloaded(int bytesDownloaded);
}
