/*
 * Stand-in back end, e-toll, Grab, game voucher, DANA and GoPay top-ups.
 */
package com.lanvivex.stub;

public class PrepaidCommands {

    private final StubServer s;

    PrepaidCommands(StubServer s) {
        this.s = s;
    }
}
