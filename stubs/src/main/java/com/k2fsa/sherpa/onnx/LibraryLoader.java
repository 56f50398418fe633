// Stand-in for sherpa-onnx's LibraryLoader: there is no native library here, so it loads nothing.
package com.k2fsa.sherpa.onnx;

public final class LibraryLoader {

    private LibraryLoader() {}

    /** The real one loads sherpa-onnx's JNI library once; this one has nothing to load. */
    public static void maybeLoad() {
    }
}
