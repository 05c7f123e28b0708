/*
 * Loads the native FFTJNI library and exposes its WAV-file analysis as a double.
 */
package com.evberex.AudioTools;

public class FFTJNI {

    static {
        System.loadLibrary("FFTJNI");
    }

    public static void main(String[] args) {

    }

    public native double analyticalWavFile(String fileName);

}
