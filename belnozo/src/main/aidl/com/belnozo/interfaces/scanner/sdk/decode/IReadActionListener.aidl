package com.belnozo.interfaces.scanner.sdk.decode;

/** Told by the scanner service of each decoded barcode: its text, type and raw bytes. */
interface IReadActionListener {
    void onBarcodeDataReceived(String barcode_text, int barcode_id, in byte[] rawData);
}
