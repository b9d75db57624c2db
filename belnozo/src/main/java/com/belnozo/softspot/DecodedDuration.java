/*
 * Sent as SHORT 0, MEDIUM 1 and LONG 2; reordering changes what is sent.
 */
package com.belnozo.softspot;

/**
 * How long a decode appears on SoftSpot. Sent to the SoftSpot app by its ordinal value.
 */
public enum DecodedDuration {

	SHORT,
	MEDIUM,
	LONG
}
