/*
 * Maps each symbology to the scanner property ID that enables it; toPropertyID returns the number
 * given to that constant's constructor.
 */
package com.belnozo.decode;

/**
 * Barcode symbologies, each enabled through a scanner property of its own
 */
public enum Symbology {
    CODE128(10100),
    CODE39(10200),
    EAN13(10300),
    UPCA(10400),
    DATAMATRIX(10500),
    QRCODE(10600);

    private final int mPropertyID;

    Symbology(int propertyID) {
        mPropertyID = propertyID;
    }

    /**
     * @return int the ID of the property that enables this symbology
     */
    public int toPropertyID() {
        return mPropertyID;
    }
}
