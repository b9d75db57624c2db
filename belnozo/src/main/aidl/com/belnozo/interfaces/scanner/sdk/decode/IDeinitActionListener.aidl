package com.belnozo.interfaces.scanner.sdk.decode;

/** Told by the scanner service of each deinit event. */
interface IDeinitActionListener {
    void onDeinitEventReceived();
}
