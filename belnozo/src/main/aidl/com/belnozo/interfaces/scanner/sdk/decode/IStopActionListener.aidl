package com.belnozo.interfaces.scanner.sdk.decode;

/** Told by the scanner service of each stop event. */
interface IStopActionListener {
    void onStopEventReceived();
}
