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

	// Seconds are left out: FixTimeSchedule looks only every 103 s, so they would never meet.
	public boolean isEqual(SelfDefineTime t) {
		return hour == t.hour && min == t.min;
	}

	// True when this time lies from begin to end, both included.
	public boolean isInEqual(SelfDefineTime begin, SelfDefineTime end) {
		int now = hour * 3600 + min * 60 + sec;
		return now >= begin.hour * 3600 + begin.min * 60 + begin.sec
				&& now <= end.hour * 3600 + end.min * 60 + end.sec;
	}
}
