/*
 * Callback that receives one test result: a positive frequency or a negative code.
 */
package com.evberex.AudioTools;

public interface AudioTool_frequency_Interface {
    void AudioTool_frequency(double value);
}
