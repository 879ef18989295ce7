/*
 * Holds an alarm's name as its message together with its timestamp text, taken from a
 * uSDKDeviceAlarm or given directly; the text is parsed to epoch milliseconds only on request.
 */
package com.galdarix.uhome.updevice.protocol.model;

import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class UpSdkDeviceAlarm {

	public static final SimpleDateFormat ALARM_TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	private final String message;

	private final String timestamp;

	public UpSdkDeviceAlarm(uSDKDeviceAlarm alarm) {
		this(alarm.getName(), alarm.getTimestamp());
	}

	public UpSdkDeviceAlarm(String message, String timestamp) {
		this.message = message;
		this.timestamp = timestamp;
	}

	public String getMessage() {
		return message;
	}

	public long getTimeInMillis() throws ParseException {
		// SimpleDateFormat keeps mutable parse state, so the shared instance is locked while
		// parsing. Text that does not match yyyy-MM-dd HH:mm:ss.SSS throws ParseException.
		synchronized (ALARM_TIMESTAMP_FORMAT) {
			return ALARM_TIMESTAMP_FORMAT.parse(timestamp).getTime();
		}
	}

	public String getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		return "UpDeviceAlarm [ message = " + message + ", timestamp = " + timestamp + " ]";
	}

}
