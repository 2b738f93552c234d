/*
 * Stand-in back end, cashier registration, limits, rights, PLN admin fee and upselling.
 */
package com.lanvivex.stub;

public class CashierCommands {

    private final StubServer s;

    CashierCommands(StubServer s) {
        this.s = s;
    }
}
