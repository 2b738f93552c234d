/*
 * Stand-in back end, deposits (Topup tab).
 */
package com.lanvivex.stub;

public class DepositCommands {

    private final StubServer s;

    DepositCommands(StubServer s) {
        this.s = s;
    }
}
