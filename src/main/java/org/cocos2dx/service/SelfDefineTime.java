/*
 * Holds a time of day as three unchecked public ints. Every comparison first turns a time into
 * seconds since midnight (hour * 3600 + min * 60 + sec).
 */
package org.cocos2dx.service;

/**
 * A time of day. All zero is the default and means "not set".
 */
public class SelfDefineTime {
	public int hour;
	public int min;
	public int sec;

	public SelfDefineTime() {
	}

	public SelfDefineTime(int hour, int min, int sec) {
		this.hour = hour;
		this.min = min;
		this.sec = sec;
	}

	public boolean isEmpty() {
		return hour == 0 && min == 0 && sec == 0;
	}

	// True from t until 103 s after it, across midnight too: FixTimeSchedule looks every 103 s,
	// so exactly one of its checks meets t.
	public boolean isEqual(SelfDefineTime t) {
		// Example: this is 0:01:12 and t is 23:59:30, so late = 72 - 86370 = -86298. Adding 86400
		// gives 102, which is below 103, so the result is true; 0:01:13 would give 103, which is
		// false.
		int late = hour * 3600 + min * 60 + sec - (t.hour * 3600 + t.min * 60 + t.sec);
		return (late + 86400) % 86400 < 103;
	}

	// True when this time lies from begin to end, both included.
	public boolean isInEqual(SelfDefineTime begin, SelfDefineTime end) {
		// There is no wrap here, so a window whose end comes before its begin (one across
		// midnight) contains no time at all.
		int now = hour * 3600 + min * 60 + sec;
		return now >= begin.hour * 3600 + begin.min * 60 + begin.sec
				&& now <= end.hour * 3600 + end.min * 60 + end.sec;
	}
}
