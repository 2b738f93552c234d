package com.lanvivex;

/**
 * Raw ESC/POS command bytes written straight to the printer stream.
 */
public class PrinterCommands {

    /**
     * ESC @ : resets the printer to its power-on state (clears emphasis, size and alignment).
     */
    public static final byte[] INIT = {0x1B, 0x40};
}
