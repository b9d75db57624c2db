package com.belnozo.interfaces.scanner.sdk.decode;

/** Told by the scanner service of each timeout event. */
interface ITimeoutActionListener {
    void onTimeoutEventReceived();
}
