/* Stand-in for android-pdf-viewer's FitPolicy (the served viewer renders through a native library a JVM can't load). */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
