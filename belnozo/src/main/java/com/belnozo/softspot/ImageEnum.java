/*
 * Declaration order fixes each constant's ordinal, which Receiver both sends and range-checks when
 * a reply arrives.
 */
package com.belnozo.softspot;

/**
 * Images that can be shown by SoftSpot. They are sent to the SoftSpot app by their ordinal value.
 */
public enum ImageEnum {

	GREEN_BARCODE,
	RED_TARGET,
	GREEN_BARCODE_NUMERIC,
	CUSTOM_1,
	CUSTOM_2,
	CUSTOM_3
}
