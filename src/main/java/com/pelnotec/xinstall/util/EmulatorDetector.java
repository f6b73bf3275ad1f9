package com.pelnotec.xinstall.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

public final class EmulatorDetector {
    private static EmulatorDetector instance;
    private static final Object lock = new Object();

    public static EmulatorDetector getInstance() {
        synchronized (lock) {
            if (null == instance) {
                instance = new EmulatorDetector();
            }
        }
        return instance;
    }


    private static String readSystemProp(String propName) {
        ShellHelper.init();
        String prop = ShellHelper.getProp(propName);
        if (TextUtils.isEmpty(prop)) return null;
        return prop;
    }


    public static boolean isEmulator(final Context context) {
        byte suspectCount = 0;

        // 1. check basic props
        String board = readSystemProp(EmulatorKeys.PROP_BOARD);
        if (null == board || board.contains("android")) {
            suspectCount++;
        }
        String buildFlavor = readSystemProp(EmulatorKeys.PROP_BUILD_FLAVOR);
        if (null == buildFlavor
                || buildFlavor.contains("vbox")
                || buildFlavor.contains("sdk_gphone")
                || buildFlavor.contains("sdk_phone")) {
            suspectCount++;
        }
        String baseband = readSystemProp(EmulatorKeys.PROP_BASEBAND);
        if (null == baseband || baseband.contains("1.0.0.0")) {
            suspectCount++;
        }

        // 2. check hardware
        String hardware = readSystemProp(EmulatorKeys.PROP_HARDWARE);
        if (null == hardware || hardware.contains("android") || hardware.contains("goldfish")) {
            suspectCount++;
        }

        // 3. check manufacturer
        String manufacturer = readSystemProp(EmulatorKeys.PROP_MANUFACTURER);
        if (null == manufacturer) {
            suspectCount++;
        } else if (manufacturer.toLowerCase().contains("ttvm") || manufacturer.toLowerCase().contains("nox")) {
            suspectCount += 5;
        }

        // 4. check identified known emulator files
        String[] knownFiles = {"/system/bin/androVM-prop", "/system/bin/droid4x-prop", "/system/bin/ttVM-prop",
                "/system/bin/microvirt-prop", "/system/lib/libnoxd.so", "/system/bin/nemuVM-prop",
                "/system/bin/bstshutdown", "/system/bin/genymotion-vbox-sf"};
        boolean found = false;
        for (String path : knownFiles) {
            if (new File(path).exists()) {
                found = true;
            }
        }
        if (found) suspectCount += 5;

        // 5. check qemu pipe
        if (new File(EmulatorKeys.QEMU_PIPE_PATH).exists()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                suspectCount += 3;
            } else {
                suspectCount += 1;
            }
        }

        // 8. check pseudo-telephone
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.hasSystemFeature(EmulatorKeys.FEATURE_TELEPHONY)) {
            suspectCount += 3;
        }

        // 9. check pseudo-bluetooth
        if (!context.getPackageManager().hasSystemFeature(EmulatorKeys.FEATURE_BLUETOOTH)) {
            suspectCount += 3;
        }

        // 10. check registered sensors
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        int sensorsSupported = sensorManager.getSensorList(Sensor.TYPE_ALL).size();
        if (sensorsSupported < 9) {
            suspectCount++;
        }

        // 11. check if the number of installed packages is below 5
        int packageCount = 0;
        ShellHelper.init();
        String strPackageCount = ShellHelper.exec(EmulatorKeys.PACKAGE_LIST_CMD);
        if (!TextUtils.isEmpty(strPackageCount)) {
            packageCount = strPackageCount.split("package:").length;
        }
        if (packageCount < 5) {
            suspectCount++;
        }

        return suspectCount >= 5;
    }
}
