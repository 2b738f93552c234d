/*
 * Stand-in back end, BPJS Ketenagakerjaan.
 */
package com.lanvivex.stub;

public class BpjsTkCommands {

    private final StubServer s;

    BpjsTkCommands(StubServer s) {
        this.s = s;
    }
}
