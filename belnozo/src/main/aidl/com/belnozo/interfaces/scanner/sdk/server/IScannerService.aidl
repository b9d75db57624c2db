package com.belnozo.interfaces.scanner.sdk.server;

import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;

/**
 * The device's scanner system service, found with ServiceManager.getService("scanner").
 * Calls that return int give 0 on success or an error code; the get calls fill their
 * value buffer in place.
 */
interface IScannerService {
    boolean isInitialized();

    int addReadActionListener(IReadActionListener listener);
    int removeReadActionListener(IReadActionListener listener);
    int addStartActionListener(IStartActionListener listener);
    int removeStartActionListener(IStartActionListener listener);
    int addStopActionListener(IStopActionListener listener);
    int removeStopActionListener(IStopActionListener listener);
    int addTimeoutActionListener(ITimeoutActionListener listener);
    int removeTimeoutActionListener(ITimeoutActionListener listener);
    int addInitActionListener(IInitActionListener listener);
    int removeInitActionListener(IInitActionListener listener);
    int addDeinitActionListener(IDeinitActionListener listener);
    int removeDeinitActionListener(IDeinitActionListener listener);

    int startDecode(int timeout);
    int stopDecode();
    int pressTrigger();
    int releaseTrigger();
    int enableIllumination();
    int disableIllumination();

    boolean isPropertySupported(int id);
    /** The property's int value, or a negative error code. */
    int getPropertyInt(int id);
    int setPropertyInt(int id, int value);
    int getPropertyInts(in int[] ids, int idCount, inout int[] values, int valueCount);
    int setPropertyInts(in int[] ids, int idCount, in int[] values, int valueCount);
    int getPropertyStrings(in int[] ids, int idCount, inout String[] values, int valueCount);
    int setPropertyStrings(in int[] ids, int idCount, in String[] values, int valueCount);
    /** Fills range with the property's minimum and maximum. */
    int getPropertyRange(int id, inout int[] range);
    int commitProperties();
    int setDefaults();
}
