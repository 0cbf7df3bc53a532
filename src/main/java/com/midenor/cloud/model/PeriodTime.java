/*
 * Represents a time span as two epoch-millisecond longs, given directly or parsed from the JSON
 * strings start and end with the 14-digit pattern yyyyMMddHHmmss in the default locale and time
 * zone.
 */
package com.midenor.cloud.model;

import com.midenor.util.JSONObjectHelper;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PeriodTime extends JSONObjectHelper implements Serializable {
    /**
     * Held per instance, so one formatter is never shared between spans.
     */
    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    public long start, end;

    public PeriodTime(long start, long end) {
        this.start = start;
        this.end = end;
    }
    
    public PeriodTime(JSONObject json) {
		try {
			// If start fails to parse, end is not attempted and both stay 0; a bad end alone keeps
			// the parsed start.
			start = inputFormat.parse(getString(json,"start")).getTime();
			end = inputFormat.parse(getString(json,"end")).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
    
    
    public Date getStartDate() {
    	return new Date(start);
    }
    
    public Date getEndDate() {
    	return new Date(end);
    }
    
    /**
     * Duration formatted as mm:ss. For example, 125000 ms gives 02:05. Minutes count the whole
     * span, so an hour or more gives 60 minutes or above.
     */
    public String getDuration() {
    	// Integer division drops the sub-second remainder, so 1999 ms shows 00:01, and end before
    	// start gives negative parts.
    	long seconds = (end - start) / 1000;
    	return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
