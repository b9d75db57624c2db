/*
 * Holds one decoded barcode's text, type ID and raw bytes, stored as passed and returned unchanged
 * through the DecodeResult getters.
 */
package com.belnozo.decode;

/**
 * A barcode decoded by the scanner service
 */
public class Barcode implements DecodeResult {
    private String mText;
    private int mBarcodeID;
    private byte[] mRawData;

    /**
     * @param text the decoded text
     * @param barcodeID the barcode type
     * @param rawData the raw decoded bytes
     */
    public Barcode(String text, int barcodeID, byte[] rawData) {
        mText = text;
        mBarcodeID = barcodeID;
        mRawData = rawData;
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public int getBarcodeID() {
        return mBarcodeID;
    }

    @Override
    public byte[] getRawData() {
        // Returns the very array given to the constructor, not a copy, so a null passed in comes
        // back as null.
        return mRawData;
    }
}
