/*
 * Stand-in back end, flight tickets.
 */
package com.lanvivex.stub;

public class FlightCommands {

    private final StubServer s;

    FlightCommands(StubServer s) {
        this.s = s;
    }
}
