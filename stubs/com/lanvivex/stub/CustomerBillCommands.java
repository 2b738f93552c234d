/*
 * Stand-in back end, favourite customer ids, PLN, PDAM and BPJS Kesehatan bills.
 */
package com.lanvivex.stub;

public class CustomerBillCommands {

    private final StubServer s;

    CustomerBillCommands(StubServer s) {
        this.s = s;
    }
}
