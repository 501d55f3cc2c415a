package com.miratra.dvcs.core.util.jna;

import com.sun.jna.Native;

import norterex.Logger2;
import norterex.LoggerFactory;

/**
 * Loads JNA's native library now (from jna.boot.library.path) and logs exceptions thrown in native callbacks.
 */
public final class JnaSetup {

    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.jna");

    private JnaSetup() {
    }

    public static void initialize() {
        Native.setCallbackExceptionHandler((callback, e) -> LOG.error("Exception in JNA callback " + callback, e));
        LOG.info("JNA " + Native.VERSION + " (native " + Native.VERSION_NATIVE + ")");
    }
}
