/*
 * Process-wide clock that, once given a reference Date, reports it advanced by monotonic elapsed
 * time. Before setDate it reports the device's current time.
 */
package tw.com.zenlatec.authsdk.crypto;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SyncedClock {

	public static final SyncedClock instance = new SyncedClock ();
	public Date date;
	public long elapsedOffset;

	public static SyncedClock getInstance () {
		return instance;
	}

	public Date getDate () {
		Date date = this.date;

		if (date == null)
		{
			date = Calendar.getInstance(Locale.ENGLISH).getTime();
		}
		else
		{
			// Advances the stored Date object in place and restarts the interval, so anyone
			// holding that object sees it change.
			date.setTime(date.getTime () + (SystemClock.elapsedRealtime () - elapsedOffset));
			elapsedOffset = SystemClock.elapsedRealtime ();
		}

		return date;
	}

	public void setDate (Date date) {
		elapsedOffset = SystemClock.elapsedRealtime ();
		this.date = date;
	}
}
