/*
 * Stand-in back end, multifinance, postpaid phone, Telkom, phone credit, Jaserindo, pay-TV, PAMDes, PBB and PGN.
 */
package com.lanvivex.stub;

public class BillCommands {

    private final StubServer s;

    BillCommands(StubServer s) {
        this.s = s;
    }
}
