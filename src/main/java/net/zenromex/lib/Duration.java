package net.zenromex.lib;

/**
 * A class that represents a duration in time.
 */
public class Duration {
	private long duration;
	
	public Duration(long durationInMilliseconds) {
		duration = durationInMilliseconds;
	}
	
	public long getDurationInMilliseconds() {
		return duration;
	}
	
	public void setDuration(long durationInMilliseconds) {
		duration = durationInMilliseconds;
	}
}
