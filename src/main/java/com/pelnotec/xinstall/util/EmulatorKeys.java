package com.pelnotec.xinstall.util;

/**
 * The system properties, paths, features and command that EmulatorDetector checks.
 */
public final class EmulatorKeys {
    public static final String PROP_BOARD = "ro.product.board";
    public static final String PROP_BUILD_FLAVOR = "ro.build.flavor";
    public static final String PROP_BASEBAND = "gsm.version.baseband";
    public static final String PROP_HARDWARE = "ro.hardware";
    public static final String PROP_MANUFACTURER = "ro.product.manufacturer";
    public static final String QEMU_PIPE_PATH = "/dev/qemu_pipe";
    public static final String FEATURE_TELEPHONY = "android.hardware.telephony";
    public static final String FEATURE_BLUETOOTH = "android.hardware.bluetooth";
    public static final String PACKAGE_LIST_CMD = "pm list package -3";

    private EmulatorKeys() {
    }
}
