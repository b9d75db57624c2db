/*
 * DOWN is sent as 0 and UP as 1; reordering changes what is sent.
 */
package com.belnozo.softspot;

/**
 * Whether SoftSpot is pressed (down) or not (up). Sent to the SoftSpot app by its ordinal value.
 */
public enum ImageState {

	DOWN,
	UP
}
