/*
 * Routes decode and configuration errors to one shared reporter that writes each to the Android
 * log and returns its code, so a manager can report an error and return its code in one statement
 * instead of throwing.
 */
package com.belnozo.device;

import android.util.Log;

import com.belnozo.decode.DecodeException;
import com.belnozo.device.configuration.ConfigException;

/**
 * Reports the errors of the SDK's managers
 */
public class ErrorManager {
    private static final String TAG = "ErrorManager";

    /**
     * The one error reporter that every manager shares
     */
    public static class EMSingleton {
        /**
         * Created on the first getInstance call; because the method is synchronized, two threads
         * cannot each create an instance.
         */
        private static EMSingleton sInstance;

        private EMSingleton() {
        }

        /**
         * Get the shared error reporter
         *
         * @return the one EMSingleton
         */
        public static synchronized EMSingleton getInstance() {
            if (sInstance == null)
                sInstance = new EMSingleton();
            return sInstance;
        }

        /**
         * Log a decode error
         *
         * @param ex the error to report
         * @return int the error's code, for the caller to hand back as its result
         */
        public int throwException(DecodeException ex) {
            // Nothing is thrown despite the name: the message and code go to the error log and the
            // code is returned, so a DecodeException made with only a message yields 0.
            Log.e(TAG, ex.getMessage() + " (" + ex.error_number + ")");
            return ex.error_number;
        }

        /**
         * Log a configuration error
         *
         * @param ex the error to report
         * @return int the error's code, for the caller to hand back as its result
         */
        public int throwException(ConfigException ex) {
            Log.e(TAG, ex.getMessage() + " (" + ex.error_number + ")");
            return ex.error_number;
        }
    }
}
