/*
 * TRIGGER is sent as 0 and DECODED as 1; reordering changes what is sent.
 */
package com.belnozo.softspot;

/**
 * What SoftSpot is showing an image for. Sent to the SoftSpot app by its ordinal value.
 */
public enum ActionType {

	TRIGGER,
	DECODED
}
