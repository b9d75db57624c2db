package com.belnozo.decode;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.belnozo.device.ErrorManager;
import com.belnozo.device.configuration.ConfigException;
import com.belnozo.device.configuration.PropertyEditor;
import com.belnozo.interfaces.scanner.sdk.decode.IDeinitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IInitActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IReadActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStartActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.IStopActionListener;
import com.belnozo.interfaces.scanner.sdk.decode.ITimeoutActionListener;
import com.belnozo.interfaces.scanner.sdk.server.IScannerService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Enables decode and configure the scanner.
 */
public class BarcodeManager implements PropertyEditor {
    /**
     * This is a compile-time true, so every transport logs its callbacks, including the text of
     * each decoded barcode.
     */
    private static final boolean DEBUG = true;

    private static final String TAG = "BarcodeManager";

    public static final String ACTION_START_DECODE = "com.belnozo.decode.action.START_DECODE";
    public static final String ACTION_STOP_DECODE = "com.belnozo.decode.action.STOP_DECODE";
    /**
     * This is evaluated once during class initialization. getBarcodeKeycode always returns 180,
     * with no device query.
     */
    public static final int KEYCODE_BARCODE = getBarcodeKeycode();

    /**
     * This is set once in the constructor, which throws rather than finish with a null service,
     * and every public operation goes through it.
     */
    private IScannerService mService;

    private ErrorManager.EMSingleton mEManager;

    /**
     * Each map pairs a client listener with the Binder transport registered for it. The service
     * only knows the transport, so removal must find this same object to unregister it.
     */
    private HashMap<ReadListener, DecodeReadTransport> mReadListeners;

    private HashMap<StartListener, DecodeStartTransport> mStartListeners;

    private HashMap<StopListener, DecodeStopTransport> mStopListeners;

    private HashMap<TimeoutListener, DecodeTimeoutTransport> mTimeoutListeners;

    private HashMap<InitListener, DecodeInitTransport> mInitListeners;

    private HashMap<DeinitListener, DecodeDeinitTransport> mDeinitListeners;

    /**
     * This is filled once by the static block below with 33 entries, each mapping a tag to its
     * character code.
     */
    private static HashMap<String, Integer> nonPrintCharHashmap = new HashMap<String, Integer>();

    private static final String[] NON_PRINTABLE_CHARS = {
        "[NUL]",
        "[SOH]",
        "[STX]",
        "[ETX]",
        "[EOT]",
        "[ENQ]",
        "[ACK]",
        "[BEL]",
        "[BS]",
        "[HT]",
        "[LF]",
        "[VT]",
        "[FF]",
        "[CR]",
        "[SO]",
        "[SI]",
        "[DLE]",
        "[DC1]",
        "[DC2]",
        "[DC3]",
        "[DC4]",
        "[NAK]",
        "[SYN]",
        "[ETB]",
        "[CAN]",
        "[EM]",
        "[SUB]",
        "[ESC]",
        "[FS]",
        "[GS]",
        "[RS]",
        "[US]"};

    static {

        // The array position is the character code: entry i stands for ASCII control character i.
        // So "[NUL]" maps to 0, "[LF]" to 10 and "[US]" to 31. Inserting or reordering entries
        // would shift every mapping after that point.
        for (int i = 0; i < NON_PRINTABLE_CHARS.length; i++) {

            nonPrintCharHashmap.put(NON_PRINTABLE_CHARS[i], i);

        }
        // DEL is 127, far from the 0 to 31 block, so it is added by hand. No codes from 32 to 126
        // are mapped.
        nonPrintCharHashmap.put("[DEL]", 127);

    }

    /**
     * Creates a BarcodeManager connected to the Scanner Service.
     *
     * @exception DecodeException if the Scanner Service cannot be retrieved.
     */
    public BarcodeManager() {
        mReadListeners = new HashMap<ReadListener, DecodeReadTransport>();
        mStartListeners = new HashMap<StartListener, DecodeStartTransport>();
        mStopListeners = new HashMap<StopListener, DecodeStopTransport>();
        mTimeoutListeners = new HashMap<TimeoutListener, DecodeTimeoutTransport>();
        mInitListeners = new HashMap<InitListener, DecodeInitTransport>();
        mDeinitListeners = new HashMap<DeinitListener, DecodeDeinitTransport>();

        try {
            IScannerService service = IScannerService.Stub.asInterface(ServiceManager
                    .getService("scanner"));
            if (service == null) {
                // mEManager is not assigned yet, so this failure is thrown directly instead of
                // going through throwException. It is caught by the catch below, which rethrows a
                // DecodeException built from the message plus the constructor suffix.
                throw (new DecodeException("null reference", -65535));
            }
            mService = service;

            // This is assigned only after a service has been found, so a constructed instance
            // always has both mService and mEManager set.
            mEManager = ErrorManager.EMSingleton.getInstance();
        } catch (Exception e) {
            throw (new DecodeException(e.getMessage() + " in BarcodeManager constructor"));
        }
    }

    private static int getBarcodeKeycode() {
        return 180;
    }

    /**
     * Add a new DeinitListener to a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int addDeinitListener(DeinitListener listener) {
        if (listener == null) {
            // Error codes follow one pattern across this class. -65535 marks a null argument,
            // -65534 an argument the call or scanner cannot accept, and -65533 a RemoteException.
            // Whatever throwException returns is handed back as this method's result.
            return (mEManager.throwException(new DecodeException("DeinitListener argument is null "
                    + "in addDeinitListener", -65535)));
        }
        try {
            // The map's monitor is held across the get, put and service call, so two threads
            // adding the same listener at once cannot build two different transports for it.
            synchronized (mDeinitListeners) {
                // Retrieve the listener from the hash map if one
                // exists
                DecodeDeinitTransport transport = mDeinitListeners.get(listener);

                // No listener was found, so create a new one.
                if (transport == null) {
                    // A transport is created only for a listener not yet in the map. Adding the
                    // same listener again reuses its transport and registers that same Binder
                    // object with the service again, rather than creating a second one.
                    transport = new DecodeDeinitTransport(listener);
                }

                // Subscribe the listener to the service
                int result = mService.addDeinitActionListener(transport);

                // The map entry is added only once the service accepts the registration, so
                // release() never tries to unregister a rejected one.
                if (result == 0) {
                    // Add the listener to the managed listeners map
                    mDeinitListeners.put(listener, transport);
                    return 0;

                } else {
                    return (mEManager.throwException(new DecodeException(
                            "Cannot add the Init Listener in " + "addDeinitListener", result)));
                }
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in addDeinitListener", -65533)));
        }
    }

    /**
     * Add a new InitListener to a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int addInitListener(InitListener listener) {
        if (listener == null) {
            return (mEManager.throwException(new DecodeException(
                    "InitListener argument is null in addInitListener",
                    -65535)));
        }
        try {
            synchronized (mInitListeners) {
                // Retrieve the listener from the hash map if one
                // exists
                DecodeInitTransport transport = mInitListeners.get(listener);

                // No listener was found, so create a new one.
                if (transport == null) {
                    // Only a listener not yet in the map gets a new transport, and its Handler
                    // binds to the calling thread's Looper. Re-adding the listener reuses the
                    // transport and registers it again.
                    transport = new DecodeInitTransport(listener);
                }

                // Subscribe the listener to the service
                int result = mService.addInitActionListener(transport);

                if (result == 0) {
                    // Add the listener to the managed listeners map
                    mInitListeners.put(listener, transport);
                    return 0;

                } else {
                    return (mEManager.throwException(new DecodeException(
                            "Cannot add the Init Listener in " + "addInitListener", result)));
                }
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in addInitListener", -65533)));
        }
    }

    /**
     * Add a new ReadListener to a BarcodeManager component. By default the listener is added to the
     * BarcodeManager
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int addReadListener(ReadListener listener) {
        if (listener == null) {
            return (mEManager.throwException(new DecodeException(
                    "ReadListener argument is null in addReadListener",
                    -65535)));
        }
        try {
            synchronized (mReadListeners) {
                // Retrieve the listener from the hash map if one
                // exists
                DecodeReadTransport transport = mReadListeners.get(listener);

                // No listener was found, so create a new one.
                if (transport == null) {
                    // A repeated add of the same listener keeps its first transport, and with it
                    // the Looper thread chosen on the first call. The same Binder object is then
                    // handed to the service again.
                    transport = new DecodeReadTransport(listener);
                }

                // Subscribe the listener to the service
                int result = mService.addReadActionListener(transport);

                if (result == 0) {
                    // Add the listener to the managed listeners map
                    mReadListeners.put(listener, transport);
                    return 0;

                } else {
                    return (mEManager.throwException(new DecodeException(
                            "Cannot add the Read Listener in " + "addReadListener", result)));
                }
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in addReadListener", -65533)));
        }
    }

    /**
     * Add a new StartListener to a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int addStartListener(StartListener listener) {
        if (listener == null) {
            return (mEManager.throwException(new DecodeException(
                    "StartListener argument is null in addStartListener",
                    -65535)));
        }
        try {
            synchronized (mStartListeners) {
                // Retrieve the listener from the hash map if one
                // exists
                DecodeStartTransport transport = mStartListeners.get(listener);

                // No listener was found, so create a new one.
                if (transport == null) {
                    // A new transport, and therefore a new Handler bound to this thread, is made
                    // only when the listener is not already mapped.
                    transport = new DecodeStartTransport(listener);
                }

                // Subscribe the listener to the service
                int result = mService.addStartActionListener(transport);

                if (result == 0) {
                    // Add the listener to the managed listeners map
                    mStartListeners.put(listener, transport);
                    return 0;

                } else {
                    return (mEManager.throwException(new DecodeException(
                            "Cannot add the Start Listener in " + "addStartListener", result)));
                }
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(
                    "Decoder error:"
                            + e.getMessage()
                            + " in addStartListener", -65533)));
        }
    }

    /**
     * Add a new StopListener to a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int addStopListener(StopListener listener) {
        if (listener == null) {
            return (mEManager.throwException(new DecodeException(
                    "StopListener argument is null in addStopListener",
                    -65535)));
        }
        try {
            synchronized (mStopListeners) {

                // Retrieve the listener from the hash map if one
                // exists
                DecodeStopTransport transport = mStopListeners.get(listener);

                // No listener was found, so create a new one.
                if (transport == null) {
                    // A new transport, and therefore a new Handler bound to this thread, is made
                    // only when the listener is not already mapped.
                    transport = new DecodeStopTransport(listener);
                }

                // Subscribe the listener to the service
                int result = mService.addStopActionListener(transport);

                if (result == 0) {
                    // Add the listener to the managed listeners map
                    mStopListeners.put(listener, transport);
                    return 0;

                } else {
                    return (mEManager.throwException(new DecodeException(
                            "Cannot add the Stop Listener in " + "addStopListener", result)));
                }
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in addStopListener", -65533)));
        }
    }

    /**
     * Add a new TimeoutListener to a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int addTimeoutListener(TimeoutListener listener) {
        if (listener == null) {
            return (mEManager.throwException(new DecodeException(
                    "TimeoutListener argument is null in addTimeoutListener",
                    -65535)));
        }
        try {
            synchronized (mTimeoutListeners) {

                // Retrieve the listener from the hash map if one
                // exists
                DecodeTimeoutTransport transport = mTimeoutListeners.get(listener);

                // No listener was found, so create a new one.
                if (transport == null) {
                    // A new transport, and therefore a new Handler bound to this thread, is made
                    // only when the listener is not already mapped.
                    transport = new DecodeTimeoutTransport(listener);
                }

                // Subscribe the listener to the service
                int result = mService.addTimeoutActionListener(transport);

                if (result == 0) {
                    // Add the listener to the managed listeners map
                    mTimeoutListeners.put(listener, transport);
                    return 0;

                } else {
                    return (mEManager.throwException(new DecodeException(
                            "Cannot add the Timeout Listener in " + "addTimeoutListener", result)));
                }
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in addTimeoutListener", -65533)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int commitProperties() {

        try {
            int result = mService.commitProperties();

            if (result == 0) {
                return 0;

            } else {
                // Configuration calls use their own codes: -131071 for a null buffer, -131070 for
                // a size mismatch, and -131069 when the service throws RemoteException. Non-zero
                // service results are passed through unchanged.
                return (mEManager.throwException(new ConfigException(
                        "While committing properties in commitProperties", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in commitProperties", -131069)));
        }

    }

    /**
     * Stops illumination.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int disableIllumination() {
        try {
            int result = mService.disableIllumination();

            if (result == 0) {
                return (0);
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot stop a scanning session in stopTorch", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage() + " in stopTorch",
                    -65533)));
        }
    }

    /**
     * Enables or disables all the symbologies supported by the scanner.
     *
     * @param enable true/false to enable/disable respectively
     * @return an integer value indicating the successful operation end.
     */
    public int enableAllSymbologies(boolean enable) {

        // Symbologies the scanner does not support are skipped without error. The loop stops at
        // the first failure, so symbologies earlier in Symbology.values() order keep their new
        // state and later ones are left as they were.
        for (Symbology sym : Symbology.values()) {

            if (isSymbologySupported(sym)) {

                // enableSymbology checks support again, so each supported symbology costs two
                // support queries plus the write.
                int result = enableSymbology(sym, enable);
                if (result != 0) {
                    return (mEManager.throwException(new ConfigException(
                            "Cannot enable symbology " + sym.name() + " on the scanner in "
                                    + "enableAllSymbologies", result)));
                }
            }
        }
        return (0);
    }

    /**
     * Start the illumination.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int enableIllumination() {

        try {
            int result = mService.enableIllumination();
            if (result == 0) {
                return (0);
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot start a scanning session in startTorch", result)));
            }
        } catch (RemoteException e) {
            return (mEManager
                    .throwException(new DecodeException(e.getMessage() + " in startTorch",
                            -65533)));
        }

    }

    /**
     * Enable decode on a symbology.
     *
     * @param symbology the symbology to be enable
     * @param enable disable/enable the symbology
     * @exception DecodeException 1. if symbology is null 1. if symbology isn't supported by the
     *            scanner
     * @return an integer value indicating the successful operation end.
     */
    public int enableSymbology(Symbology symbology, boolean enable) {
        if (symbology == null) {
            return (mEManager.throwException(new DecodeException(
                    "Symbology argument is null in enableSymbology",
                    -65535)));
        }

        int id = symbology.toPropertyID();

        try {

            if (isSymbologySupported(symbology)) {
                // Enabled is written as 1 and disabled as 0. isSymbologyEnabled counts only 1 as
                // enabled.
                int result = mService.setPropertyInt(id, (enable ? 1 : 0));

                if (result == 0) {

                    return (0);
                } else {
                    return (mEManager.throwException(new ConfigException(
                            "Cannot enable symbology on the scanner in enableSymbology", result)));

                }
            } else {
                return (mEManager.throwException(new DecodeException(
                        "the scanner does not support passed symbology " + symbology
                                + " in enableSymbology", -65534)));
            }

        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in enableSymbology", -65533)));
        }
    }

    /**
     * Enable wedge on the scanner.
     *
     * @param enable true/false to enable/disable respectively
     */
    public void enableWedge(boolean enable) {
        try {

            // 70000 is the same property id that isWedgeEnabled reads, and both sides use 1 for
            // enabled.
            int result = mService.setPropertyInt(70000
                    // wedge enable property
                    , (enable ? 1 : 0));

            // The method returns nothing, so a non-zero result or RemoteException is reported only
            // through throwException, and its return value is dropped.
            if (result != 0) {

                mEManager.throwException(new ConfigException("While configuring in enableWedge",
                        result));
            }

        } catch (RemoteException e) {

            mEManager.throwException(new DecodeException(e.getMessage() + " in enableWedge",
                    -65533));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPropertyAvailability(int[] parameter_ids, boolean[] available_flags) {

        if (parameter_ids == null || available_flags == null) {
            return (mEManager.throwException(new ConfigException(
                    "A buffer argument is null in getPropertiyAvailability",
                    -131071)));
        }

        // Lengths must match exactly. Two empty arrays pass and return 0 without any service call.
        if (parameter_ids.length != available_flags.length) {
            return (mEManager.throwException(new ConfigException(
                    "Array size mismatch in getPropertiyAvailability",
                    -131070)));
        }

        try {
            // Each id is a separate service call written straight into available_flags. A
            // RemoteException partway through leaves earlier flags updated and later ones as the
            // caller passed them.
            for (int i = 0; i < parameter_ids.length; ++i) {
                available_flags[i] = mService.isPropertySupported(parameter_ids[i]);
            }

            return 0;
        } catch (RemoteException e) {

            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in getPropertyInts", -131069)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPropertyInts(int[] parameter_ids, int[] values) {

        if (parameter_ids == null || values == null) {
            return (mEManager.throwException(new ConfigException(
                    "A buffer argument is null in getPropertyInts",
                    -131071)));
        }

        // Lengths are not compared here. Both counts are passed on to the service call as they
        // are.
        try {
            int result = mService.getPropertyInts(parameter_ids, parameter_ids.length, values,
                    values.length);
            if (result == 0) {
                return 0;
            } else {
                return (mEManager.throwException(new ConfigException(
                        "While retrieving a result in getPropertyInts", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in getPropertyInts", -131069)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getPropertyRanges(int[] parameter_ids, int[][] ranges) {

        if (parameter_ids == null || ranges == null) {
            return (mEManager.throwException(new ConfigException(
                    "A buffer argument is null in getPropertiesRange",
                    -131071)));
        }

        if (parameter_ids.length != ranges.length) {
            return (mEManager.throwException(new ConfigException(
                    "Array size mismatch in getPropertiesRange",
                    -131070)));
        }

        // All ranges are validated before the first service call, so a bad entry fails before any
        // range is fetched. Each inner array must hold exactly two ints for the service to fill.
        for (int i = 0; i < ranges.length; ++i) {
            if (ranges[i] == null) {
                return (mEManager.throwException(new ConfigException(
                        "A property_ranges argument is null in getPropertiesRange",
                        -131071)));
            } else if (ranges[i].length != 2) {
                return (mEManager.throwException(new ConfigException(
                        "Array size mismatch for property_ranges in getPropertiesRange",
                        -131070)));
            }
        }

        try {
            // The service fills ranges[i] in place. On a non-zero result the loop returns at once,
            // leaving entries before i filled and the rest untouched.
            for (int i = 0; i < parameter_ids.length; ++i) {

                int result = mService.getPropertyRange(parameter_ids[i], ranges[i]);

                if (result != 0) {
                    return (mEManager
                            .throwException(new ConfigException(
                                    "While retrieving ranges for properties in getPropertiesRange",
                                    result)));
                }
            }

        } catch (RemoteException e) {

            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in getPropertiesRange",
                    -131069)));

        }
        return 0;
    }

    /**
     * Get the scanner's strings properties.
     *
     * @param parameter_ids an array of of parameters identifiers
     * @param values an array of String values linked to the properties selected by
     *            parameter_ids[i]
     */
    @Override
    public int getPropertyStrings(int[] parameter_ids, String[] values) {

        if (parameter_ids == null || values == null) {
            return (mEManager.throwException(new ConfigException(
                    "A buffer argument is null in getPropertyStrings",
                    -131071)));
        }
        // As in getPropertyInts, the two lengths go to the service unchecked against each other.

        try {
            int result = mService.getPropertyStrings(parameter_ids, parameter_ids.length,
                    values, values.length);
            if (result == 0) {
                return 0;
            } else {
                return (mEManager.throwException(new ConfigException(
                        "While retrieving a result in getPropertyStrings", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in getPropertyStrings", -131069)));
        }
    }

    /**
     * Get status information on the scanner initialization.
     *
     * @return a boolean value indicating if the scanner is initialized or not.
     */
    public boolean isInitialized() {
        try {
            // A RemoteException gives false, the same answer as a scanner that is not initialized.
            return mService.isInitialized();
        } catch (RemoteException e) {
            mEManager.throwException(new DecodeException(e.getMessage() + " in isInitialized",
                    -65533));
            return false;
        }
    }

    /**
     * Get status information on the scanner.
     *
     * @param symbology a symbology
     * @exception DecodeException 1. if symbology arg is null 1. if there is a decoder error
     * @return a boolean value indicating if the scanner is using the passed symbology.
     */
    public boolean isSymbologyEnabled(Symbology symbology) {
        if (symbology == null) {
            mEManager
                    .throwException(new DecodeException(
                            "Symbology argument is null in isSymbologyEnabled",
                            -65535));
            return false;
        }

        try {
            if (isSymbologySupported(symbology)) {

                int result = mService.getPropertyInt(symbology.toPropertyID());

                // Negative values are reported as errors. Any non-negative value other than 1
                // counts as disabled.
                if (result < 0) {

                    mEManager.throwException(new ConfigException(
                            "Cannot request symbology status in isSymbologyEnabled", result));
                    return false;
                }

                // The value compared here comes from a second getPropertyInt call, not from
                // result.
                return (mService.getPropertyInt(symbology.toPropertyID()) == 1);
            }
        } catch (RemoteException e) {

            mEManager.throwException(new DecodeException(e.getMessage() + " in isSymbologyEnabled",
                    -65533));
            return false;
        }
        // This is reached only for an unsupported symbology, which gives false without reporting
        // an error.
        return false;
    }

    /**
     * Get status information on the scanner.
     *
     * @param symbology a symbology
     * @exception DecodeException 1. if symbology is null 1. if there is a decoder error
     * @return a boolean value indicating if the symbology is supported by the scanner.
     */
    public boolean isSymbologySupported(Symbology symbology) {

        if (symbology == null) {
            mEManager
                    .throwException(new DecodeException(
                            "Symbology argument is null in isSymbologySupported",
                            -65535));

            return false;
        }

        try {
            // Support is asked through the symbology's property id, the same id used to enable it
            // and to read its state.
            return (mService.isPropertySupported(symbology.toPropertyID()));

        } catch (RemoteException e) {
            mEManager.throwException(new DecodeException(e.getMessage() + " in isSymbologySupported",
                    -65533));
            return false;
        }

    }

    /**
     * Check if the wedge is enabled or not.
     *
     * @return a boolean value indicating if the wedge is enabled or not.
     */
    public boolean isWedgeEnabled() {

        // One-element arrays hold the single id and value. result[0] stays 0 unless the service
        // writes it, and only 1 counts as enabled.
        int[] result = new int[1];

        try {
            int ret_code = mService.getPropertyInts(
                    new int[] {70000},
                    1, result,
                    1);
            if (ret_code != 0) {
                mEManager.throwException(new ConfigException(
                        "While retrieving a result in  isWedgeEnabled", ret_code));
                return false;
            }
        } catch (RemoteException e) {
            mEManager.throwException(new ConfigException(e.getMessage() + " in isWedgeEnabled",
                    -131069));
            return false;
        }

        return (result[0] == 1);

    }

    /**
     * Requests services to perform a press trigger event sending action to all listeners.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int pressTrigger() {
        try {
            int result = mService.pressTrigger();
            if (result == 0) {
                return 0;
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot send a press trigger event in pressTrigger", result)));
            }
        } catch (RemoteException e) {
            return (mEManager
                    .throwException(new DecodeException(e.getMessage() + " in pressTrigger",
                            -65533)));
        }

    }

    /**
     * Release decoder's resources prior to the disposal of the calling BarcodeManager object. It
     * removes all listeners subscribed to the decoder component.
     *
     * @return an integer value indicating the successful operation of subscribing the event.
     */
    public int release() {

        try {
            // Groups are emptied in a fixed order: read, start, stop, timeout, init, deinit. The
            // first failing removal returns at once, so the rest of that group and every later
            // group stay registered.
            if (mReadListeners.size() != 0) {
                // Iterate over a copy, since removing a listener modifies the map
                Set<Map.Entry<ReadListener, DecodeReadTransport>> listeners;
                synchronized (mReadListeners) {
                    listeners = new HashSet<Map.Entry<ReadListener, DecodeReadTransport>>(
                            mReadListeners.entrySet());
                }

                if (listeners != null) {

                    for (Map.Entry<ReadListener, DecodeReadTransport> entry : listeners) {
                        ReadListener key = entry.getKey();
                        // Keys are never null here, because every add method rejects a null
                        // listener before storing it.
                        if (key != null) {
                            int result = removeReadListener(key);
                            if (result != 0) {
                                return mEManager.throwException(new DecodeException(
                                        "While removing listener", result));
                            }
                        }
                    }
                }
                // This line is reached only when every removal succeeded, and each successful
                // remove has already taken its own entry out, so the map is empty by then.
                mReadListeners.clear();
            }

            if (mStartListeners.size() != 0) {
                Set<Map.Entry<StartListener, DecodeStartTransport>> listeners;
                synchronized (mStartListeners) {
                    listeners = new HashSet<Map.Entry<StartListener, DecodeStartTransport>>(
                            mStartListeners.entrySet());
                }

                if (listeners != null) {

                    for (Map.Entry<StartListener, DecodeStartTransport> entry : listeners) {
                        StartListener key = entry.getKey();
                        if (key != null) {
                            int result = removeStartListener(key);
                            if (result != 0) {
                                return mEManager.throwException(new DecodeException(
                                        "While removing listener", result));
                            }

                        }
                    }
                }

                mStartListeners.clear();

            }
            if (mStopListeners.size() != 0) {
                Set<Map.Entry<StopListener, DecodeStopTransport>> listeners;
                synchronized (mStopListeners) {
                    listeners = new HashSet<Map.Entry<StopListener, DecodeStopTransport>>(
                            mStopListeners.entrySet());
                }

                if (listeners != null) {

                    for (Map.Entry<StopListener, DecodeStopTransport> entry : listeners) {
                        StopListener key = entry.getKey();
                        if (key != null) {
                            int result = removeStopListener(key);
                            if (result != 0) {
                                return mEManager.throwException(new DecodeException(
                                        "While removing listener", result));
                            }
                        }
                    }

                }

                mStopListeners.clear();

            }
            if (mTimeoutListeners.size() != 0) {
                Set<Map.Entry<TimeoutListener, DecodeTimeoutTransport>> listeners;
                synchronized (mTimeoutListeners) {
                    listeners = new HashSet<Map.Entry<TimeoutListener, DecodeTimeoutTransport>>(
                            mTimeoutListeners.entrySet());
                }

                if (listeners != null) {
                    for (Map.Entry<TimeoutListener, DecodeTimeoutTransport> entry : listeners) {
                        TimeoutListener key = entry.getKey();
                        if (key != null) {
                            int result = removeTimeoutListener(key);
                            if (result != 0) {
                                return mEManager.throwException(new DecodeException(
                                        "While removing listener", result));
                            }
                        }
                    }
                }
                mTimeoutListeners.clear();

            }
            if (mInitListeners.size() != 0) {
                Set<Map.Entry<InitListener, DecodeInitTransport>> listeners;
                synchronized (mInitListeners) {
                    listeners = new HashSet<Map.Entry<InitListener, DecodeInitTransport>>(
                            mInitListeners.entrySet());
                }

                if (listeners != null) {
                    for (Map.Entry<InitListener, DecodeInitTransport> entry : listeners) {
                        InitListener key = entry.getKey();
                        if (key != null) {
                            int result = removeInitListener(key);
                            if (result != 0) {
                                return mEManager.throwException(new DecodeException(
                                        "While removing listener", result));
                            }

                        }
                    }
                }
                mInitListeners.clear();
            }
            if (mDeinitListeners.size() != 0) {
                Set<Map.Entry<DeinitListener, DecodeDeinitTransport>> listeners;
                synchronized (mDeinitListeners) {
                    listeners = new HashSet<Map.Entry<DeinitListener, DecodeDeinitTransport>>(
                            mDeinitListeners.entrySet());
                }

                if (listeners != null) {
                    for (Map.Entry<DeinitListener, DecodeDeinitTransport> entry : listeners) {
                        DeinitListener key = entry.getKey();
                        if (key != null) {
                            int result = removeDeinitListener(key);
                            if (result != 0) {
                                return mEManager.throwException(new DecodeException(
                                        "While removing listener", result));
                            }
                        }

                    }
                }
                mDeinitListeners.clear();

            }

        } catch (DecodeException e) {

            // DecodeException is thrown from the constructor without a throws clause, so it is
            // unchecked. If the error path of a remove method throws one instead of returning, it
            // lands here and is reported again with its error_number kept and " in release"
            // appended.
            return (mEManager.throwException(new DecodeException(e.getMessage() + " in release",
                    e.error_number)));
        }
        return (0);
    }

    /**
     * Requests services to perform a release trigger event sending action to all listeners.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int releaseTrigger() {
        try {
            int result = mService.releaseTrigger();
            if (result == 0) {
                return 0;
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot send a release trigger event in releaseTrigger", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new DecodeException(e.getMessage()
                    + " in releaseTrigger", -65533)));
        }

    }

    /**
     * Removes a DeinitListener from a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of unsubscribing the event.
     */
    public int removeDeinitListener(DeinitListener listener) {
        if (listener == null) {
            return mEManager.throwException(new DecodeException(
                    "DeinitListener argument is null in removeDeinitListener",
                    -65535));
        }

        try {

            // The entry leaves the map before the service is asked. After a failed service call, a
            // second remove finds nothing and returns 0 without contacting the service again.
            DecodeDeinitTransport transport;
            synchronized (mDeinitListeners) {
                transport = mDeinitListeners.remove(listener);
            }

            // No listener was found, just return success.
            if (transport == null) {
                return 0;
            }

            int result = mService.removeDeinitActionListener(transport);

            if (result == 0) {
                return 0;
            } else {
                return mEManager.throwException(new DecodeException(
                        "Cannot remove the Init Listener in " + "removeDeinitListener", result));
            }

        } catch (RemoteException e) {
            return mEManager.throwException(new DecodeException(e.getMessage()
                    + " in removeDeinitListener", -65533));
        }
    }

    /**
     * Removes a InitListener from a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of unsubscribing the event.
     */
    public int removeInitListener(InitListener listener) {
        if (listener == null) {
            return mEManager.throwException(new DecodeException(
                    "InitListener argument is null in removeInitListener",
                    -65535));
        }

        try {

            // The entry leaves the map before the service is asked. A later retry after a failed
            // service call returns 0 without reaching the service.
            DecodeInitTransport transport;
            synchronized (mInitListeners) {
                transport = mInitListeners.remove(listener);
            }

            // No listener was found, just return success.
            if (transport == null) {
                return 0;
            }

            int result = mService.removeInitActionListener(transport);

            if (result == 0) {
                return 0;
            } else {
                return mEManager.throwException(new DecodeException(
                        "Cannot remove the Init Listener in " + "removeInitListener", result));
            }

        } catch (RemoteException e) {
            return mEManager.throwException(new DecodeException(e.getMessage()
                    + " in removeInitListener", -65533));
        }
    }

    /**
     * Removes a ReadListener from a BarcodeManager component. The listener is removed from the
     * Service
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of unsubscribing the event.
     */
    public int removeReadListener(ReadListener listener) {

        if (listener == null) {
            return mEManager.throwException(new DecodeException(
                    "ReadListener argument is null in removeReadListener",
                    -65535));
        }

        try {

            // The transport must be the same object that was registered, which is why it is looked
            // up here rather than built anew. The map entry is gone even if the service call that
            // follows fails.
            DecodeReadTransport transport;
            synchronized (mReadListeners) {
                transport = mReadListeners.remove(listener);
            }

            // No listener was found, just return success.
            if (transport == null) {
                return 0;
            }

            int result = mService.removeReadActionListener(transport);

            if (result == 0) {
                return 0;
            } else {
                return mEManager.throwException(new DecodeException(
                        "Cannot remove the Read Listener in " + "removeReadListener", result));
            }

        } catch (RemoteException e) {
            return mEManager.throwException(new DecodeException(e.getMessage()
                    + " in removeReadListener", -65533));
        }
    }

    /**
     * Removes a StartListener from a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of unsubscribing the event.
     */
    public int removeStartListener(StartListener listener) {

        if (listener == null) {
            return mEManager.throwException(new DecodeException(
                    "StartListener argument is null in removeStartListener",
                    -65535));
        }

        try {

            // Removed from the map first, so a failing service call still leaves no local entry
            // for this listener.
            DecodeStartTransport transport;
            synchronized (mStartListeners) {
                transport = mStartListeners.remove(listener);
            }

            // No listener was found, just return success.
            if (transport == null) {
                return 0;
            }

            int result = mService.removeStartActionListener(transport);

            if (result == 0) {
                return 0;
            } else {
                return mEManager.throwException(new DecodeException(
                        "Cannot remove the Start Listener in " + "removeStartListener", result));
            }

        } catch (RemoteException e) {
            return mEManager.throwException(new DecodeException("Decoder error:"
                    + e.getMessage()
                    + " in removeStartListener", -65533));
        }
    }

    /**
     * Removes a StopListener from a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of unsubscribing the event.
     */
    public int removeStopListener(StopListener listener) {
        if (listener == null) {
            return mEManager.throwException(new DecodeException(
                    "StopListener argument is null in removeStopListener",
                    -65535));
        }

        try {

            // Removed from the map first, so a failing service call still leaves no local entry
            // for this listener.
            DecodeStopTransport transport;
            synchronized (mStopListeners) {
                transport = mStopListeners.remove(listener);
            }

            // No listener was found, just return success.
            if (transport == null) {
                return 0;
            }

            int result = mService.removeStopActionListener(transport);

            if (result == 0) {
                return 0;
            } else {
                return mEManager.throwException(new DecodeException(
                        "Cannot remove the Stop Listener in " + "removeStopListener", result));
            }

        } catch (RemoteException e) {
            return mEManager.throwException(new DecodeException(e.getMessage()
                    + " in removeStopListener", -65533));
        }
    }

    /**
     * Removes a TimeoutListener from a BarcodeManager component.
     *
     * @param listener the callback listener
     * @exception DecodeException 1. if listener arg is null 1. if there is a decoder error
     * @return an integer value indicating the successful operation of unsubscribing the event.
     */
    public int removeTimeoutListener(TimeoutListener listener) {
        if (listener == null) {
            return mEManager.throwException(new DecodeException(
                    "TimeoutListener argument is null in removeTimeoutListener",
                    -65535));
        }

        try {

            // Removed from the map first, so a failing service call still leaves no local entry
            // for this listener.
            DecodeTimeoutTransport transport;
            synchronized (mTimeoutListeners) {
                transport = mTimeoutListeners.remove(listener);
            }

            // No listener was found, just return success.
            if (transport == null) {
                return 0;
            }

            int result = mService.removeTimeoutActionListener(transport);

            if (result == 0) {
                return 0;
            } else {
                return mEManager.throwException(new DecodeException(
                        "Cannot remove the Timeout Listener in " + "removeTimeoutListener", result));
            }

        } catch (RemoteException e) {
            return mEManager.throwException(new DecodeException(e.getMessage()
                    + " in removeTimeoutListener", -65533));
        }
    }

    /**
     * Set defaults settings for the scanner.
     *
     * @exception DecodeException 1. if the scanner rejects the default settings
     * @return an integer value indicating the successful operation end.
     */
    public int setDefaults() {

        try {

            int result = mService.setDefaults();

            if (result == 0) {
                return (0);
            } else {

                return (mEManager.throwException(new DecodeException("The scanner rejected "
                        + "parameters", result)));
            }
        } catch (RemoteException e) {
            return (mEManager
                    .throwException(new DecodeException(e.getMessage() + " in setDefaults",
                            -65533)));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int setPropertyInts(int[] properties, int[] values) {

        if (properties == null || values == null) {
            return (mEManager.throwException(new ConfigException(
                    "A buffer argument is null in setPropertyInts",
                    -131071)));
        }

        // The two lengths are not compared here and are passed to the service as separate counts.
        try {
            int result = mService.setPropertyInts(properties, properties.length, values,
                    values.length);
            if (result == 0) {
                return 0;
            } else {
                return (mEManager.throwException(new ConfigException(
                        "While configuring in setPropertyInts", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in setParameterInts", -131069)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int setPropertyStrings(int[] properties, String[] values) {

        if (properties == null || values == null) {
            return (mEManager.throwException(new ConfigException(
                    "A buffer argument is null in setPropertyStrings",
                    -131071)));
        }

        // The two lengths are not compared here and are passed to the service as separate counts.
        try {
            int result = mService.setPropertyStrings(properties, properties.length, values,
                    values.length);
            if (result == 0) {
                return 0;
            } else {
                return (mEManager.throwException(new ConfigException(
                        "While configuring in setPropertyStrings", result)));
            }
        } catch (RemoteException e) {
            return (mEManager.throwException(new ConfigException(e.getMessage()
                    + " in setPropertyStrings", -131069)));

        }
    }

    /**
     * Starts the scanner decode.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int startDecode() {

        try {
            // This passes 0, the same value startDecode(int) forwards when called with 0.
            int result = mService.startDecode(0);
            if (result == 0) {
                return (0);
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot start a scanning session in startDecode", result)));
            }
        } catch (RemoteException e) {

            return (mEManager
                    .throwException(new DecodeException(e.getMessage() + " in startDecode",
                            -65533)));
        }

    }

    /**
     * Starts the scanner decode with timeout.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int startDecode(int milliseconds) {

        // Zero is accepted and sends the same request as startDecode(). Only negative values are
        // rejected before reaching the service.
        if (milliseconds < 0) {
            return (mEManager.throwException(new DecodeException(
                    "Timeout argument is negative in startDecode",
                    -65534)));
        }
        try {
            int result = mService.startDecode(milliseconds);

            if (result == 0) {
                return (0);
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot start a scanning session in startDecode", result)));
            }
        } catch (RemoteException e) {

            return (mEManager
                    .throwException(new DecodeException(e.getMessage() + " in startDecode",
                            -65533)));
        }
    }

    /**
     * Stops the scanner decode.
     *
     * @return an integer value indicating the successful operation end.
     */
    public int stopDecode() {

        try {
            int result = mService.stopDecode();

            if (result == 0) {
                return (0);
            } else {
                return (mEManager.throwException(new DecodeException(
                        "Cannot stop a scanning session in stopDecode", result)));
            }
        } catch (RemoteException e) {

            return (mEManager.throwException(new DecodeException(e.getMessage() + " in stopDecode",
                    -65533)));
        }

    }

    /**
     * This methods provides a way to convert String containing non printable characters to their
     * corresponding ASCII representation in TAG string format
     *
     * @param stringToConvert the string containing non printable characters
     *
     * @return the converted string, or an empty string for a null or empty input
     */

    public static String convertFromNonPrintableChars(String stringToConvert) {

        // Null and empty input both give "", so the result is never null.
        if (stringToConvert == null || stringToConvert.isEmpty())
            return ("");
        // Each control character is replaced by its tag. For example, "A\rB" becomes "A[CR]B" and
        // character 127 becomes "[DEL]". HashMap order does not change the result, because tags
        // contain only printable characters and a replacement can never produce a character
        // another entry would match.
        for (Map.Entry<String, Integer> entry : nonPrintCharHashmap.entrySet()) {

            stringToConvert = stringToConvert.replace(String.valueOf((char) entry.getValue()
                    .intValue()), entry.getKey());

        }

        return (stringToConvert);

    }

    /**
     * This methods provides a way to convert String containing TAG string representations of non
     * printable characters to the corresponding non printable characters
     *
     * @param stringToConvert the string containing TAG representations
     *
     * @return the converted string, or an empty string for a null, empty or "None" input
     */
    public static String convertToNonPrintableChars(String stringToConvert) {

        // "None" is handled like a missing value and yields "" rather than the four letters.
        if (stringToConvert == null || stringToConvert.equals("None")
                || stringToConvert.isEmpty())
            return ("");

        // each entry maps a TAG to its non printable character code
        for (Map.Entry<String, Integer> entry : nonPrintCharHashmap.entrySet()) {

            // String.replace matches literally and case-sensitively. "[cr]" is left as it is,
            // while any "[CR]" becomes character 13, even text never produced by
            // convertFromNonPrintableChars. Each replacement inserts a control character, which
            // cannot complete another tag, so map order does not matter here either.
            stringToConvert = stringToConvert.replace(entry.getKey(), String.valueOf((char) entry
                    .getValue().intValue()));

        }

        return (stringToConvert);

    }

    /**
       This class registers to a scanner service in order
       to receive scanner deinitialized notifications and process
       them according to the provider implementation.
     */
    private class DecodeDeinitTransport extends IDeinitActionListener.Stub {

        /**
         * A message indicating that the scanner deinitialized.
         */
        protected static final int MSG_SCANNER_DEINIT = 1;

        private DeinitListener mListener;

        protected final Handler mListenerHandler;

        /**
         * The anonymous Handler binds to the Looper of the thread that builds this transport. That
         * thread is the first one to call addDeinitListener for this listener, because later adds
         * reuse the stored transport. That thread must have a Looper, or the Handler constructor
         * throws, and every onScanDeinit call for this listener runs on it.
         */
        public DecodeDeinitTransport(DeinitListener listener) {
            // The held client listener
            mListener = listener;

            // A local handler, to deliver the notifications received
            // by the stub on the thread owning the handler
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_SCANNER_DEINIT:
                            mListener.onScanDeinit();
                            break;

                    }
                }
            };
        }

        /**
         * Called by the scanner service when the scanner is deinitialized.
         */
        public void onDeinitEventReceived() {
            if (DEBUG) {
                Log.d(TAG, "+onDeinitEventReceived");
            }
            // Any deinit message still waiting is dropped before this one is queued. Several
            // deinit events that arrive before the handler thread runs therefore reach the
            // listener as a single onScanDeinit call.
            Message msg = Message.obtain();
            msg.what = MSG_SCANNER_DEINIT;
            // Remove any previous message and then
            // Notify the client listener.
            mListenerHandler.removeMessages(MSG_SCANNER_DEINIT);
            mListenerHandler.sendMessage(msg);

        }

    }

    /**
       This class registers to a scanner service in order
       to receive scanner initialized notifications and process
       them according to the provider implementation.
     */
    private class DecodeInitTransport extends IInitActionListener.Stub {

        /**
         * A message indicating that the scanner initialized.
         */
        protected static final int MSG_SCANNER_INIT = 1;

        private InitListener mListener;

        protected final Handler mListenerHandler;

        public DecodeInitTransport(InitListener listener) {
            // The held client listener
            mListener = listener;

            // A local handler, to deliver the notifications received
            // by the stub on the thread owning the handler
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_SCANNER_INIT:
                            mListener.onScanInit();
                            break;

                    }
                }
            };
        }

        /**
         * Called by the scanner service when the scanner is initialized.
         */
        public void onInitEventReceived() {
            if (DEBUG) {
                Log.d(TAG, "+onInitEventReceived");
            }
            // As in the deinit transport, a waiting init message is replaced rather than added to.
            // A burst of init events yields one onScanInit call.
            Message msg = Message.obtain();
            msg.what = MSG_SCANNER_INIT;
            // Remove any previous message and then
            // Notify the client listener.
            mListenerHandler.removeMessages(MSG_SCANNER_INIT);
            mListenerHandler.sendMessage(msg);

        }
    }

    /**
       This class registers to a scanner service in order
       to receive barcode detection notifications and process
       them according to the provider implementation.
     */
    private class DecodeReadTransport extends IReadActionListener.Stub {

        /**
         * A message indicating that a barcode has been detected.
         */
        protected static final int MSG_BARCODE_DATA = 1;

        private ReadListener mListener;

        protected final Handler mListenerHandler;

        /**
         * Same thread rule as the other transports. The Handler binds to the Looper of the thread
         * whose first addReadListener call created this transport, and onRead always runs there. A
         * thread without a Looper makes the Handler constructor throw inside addReadListener.
         */
        public DecodeReadTransport(ReadListener listener) {

            // The held client listener
            mListener = listener;

            // A local handler, to deliver the notifications received
            // by the stub on the thread owning the handler
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_BARCODE_DATA:
                            // msg.obj is always the Barcode built in onBarcodeDataReceived,
                            // because that is the only place that sends MSG_BARCODE_DATA to this
                            // handler.
                            mListener.onRead((DecodeResult) msg.obj);
                            break;

                    }
                }
            };
        }

        /**
         * Called by the scanner service when a barcode has been read.
         */
        public void onBarcodeDataReceived(String barcode_data, int barcode_type, byte[] raw_data) {
            if (DEBUG) {
                Log.d(TAG, "+onBarcodeDataReceived " + barcode_data);
            }
            // This runs on whatever thread the service call arrives on. Only the Handler hop moves
            // delivery to the listener's thread, so nothing here may touch state owned by that
            // thread.
            Barcode barcode = new Barcode(barcode_data, barcode_type, raw_data);
            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_DATA;
            msg.obj = barcode;

            // Unlike the other transports, pending messages are not removed first. Every barcode
            // the service reports reaches onRead, in the order it arrived, even if several queue
            // up before the handler thread runs.
            mListenerHandler.sendMessage(msg);
        }

    }

    /**
       This class registers to a scanner service in order
       to receive scanner start notifications and process
       them according to the provider implementation.
     */
    private class DecodeStartTransport extends IStartActionListener.Stub {

        /**
         * Each transport owns its own Handler, so reusing the value 1 for every message kind
         * cannot mix messages between transports.
         */
        private final int MSG_BARCODE_START = 1;

        private StartListener mListener;

        protected final Handler mListenerHandler;

        public DecodeStartTransport(StartListener listener) {
            // The held client listener
            mListener = listener;

            // A local handler, to deliver the notifications received
            // by the stub on the thread owning the handler
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_BARCODE_START:
                            mListener.onScanStarted();
                            break;

                    }
                }
            };
        }

        public void onStartEventReceived() {
            if (DEBUG) {
                Log.i(TAG, "+onStartEventReceived");
            }
            // Start events are coalesced the same way. Only one onScanStarted is delivered for any
            // number of start events still pending on the handler.
            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_START;
            // Remove any previous message and then
            // Notify the client listener.
            mListenerHandler.removeMessages(MSG_BARCODE_START);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
       This class registers to a scanner service in order
       to receive scanner stop notifications and process
       them according to the provider implementation.
     */
    private class DecodeStopTransport extends IStopActionListener.Stub {
        private final int MSG_BARCODE_STOP = 1;

        private StopListener mListener;

        private Handler mListenerHandler;

        public DecodeStopTransport(StopListener listener) {

            // The held client listener
            mListener = listener;

            // A local handler, to deliver the notifications received
            // by the stub on the thread owning the handler
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_BARCODE_STOP:
                            mListener.onScanStopped();
                            break;

                    }
                }
            };
        }

        /**
         * Called by the scanner service when a scanning session stops.
         */
        public void onStopEventReceived() {
            if (DEBUG) {
                Log.i(TAG, "+onStopEventReceived");
            }
            // Stop events are coalesced. Pending MSG_BARCODE_STOP messages are removed, so a burst
            // produces a single onScanStopped call.
            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_STOP;
            // Remove any previous message and then
            // Notify the client listener.
            mListenerHandler.removeMessages(MSG_BARCODE_STOP);
            mListenerHandler.sendMessage(msg);
        }
    }

    /**
       This class registers to a scanner service in order
       to receive scanner timeout notifications and process
       them according to the provider implementation.
     */
    private class DecodeTimeoutTransport extends ITimeoutActionListener.Stub {
        private final int MSG_BARCODE_TIMEOUT = 1;

        private TimeoutListener mListener;

        private Handler mListenerHandler;

        public DecodeTimeoutTransport(TimeoutListener listener) {

            // The held client listener
            mListener = listener;

            // A local handler, to deliver the notifications received
            // by the stub on the thread owning the handler
            mListenerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_BARCODE_TIMEOUT:
                            mListener.onScanTimeout();
                            break;

                    }
                }
            };
        }

        /**
         * Called by the scanner service when a scanning session times out.
         */
        public void onTimeoutEventReceived() {
            if (DEBUG) {
                Log.i(TAG, "+onTimeoutEventReceived");
            }
            // Timeout events are coalesced. A burst produces a single onScanTimeout call, unlike
            // reads, where every event is kept.
            Message msg = Message.obtain();
            msg.what = MSG_BARCODE_TIMEOUT;
            // Remove any previous message and then
            // Notify the client listener.
            mListenerHandler.removeMessages(MSG_BARCODE_TIMEOUT);
            mListenerHandler.sendMessage(msg);
        }
    }
}
