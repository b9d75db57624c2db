package com.belnozo.decode;

/**
 * A decoded barcode, as handed to a ReadListener
 */
public interface DecodeResult {
    /**
     * @return String the decoded text
     */
    String getText();

    /**
     * @return int the barcode type, as the scanner service gives it
     */
    int getBarcodeID();

    /**
     * @return byte[] the raw decoded bytes
     */
    byte[] getRawData();
}
