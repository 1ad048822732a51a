package com.talvetor.onthisday;

import java.util.Date;
import java.util.TimeZone;

public class Utils {

	/**
	 * OnThisDayManager reads Graph's UTC created_time as local wall time. This moves such a date
	 * by the local zone's offset, so that it shows the local time of the same instant.
	 */
	public static Date fromUTC(Date date) {
		return new Date(date.getTime() + TimeZone.getDefault().getOffset(date.getTime()));
	}
}
