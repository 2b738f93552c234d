/*
 * Stand-in back end, train tickets (KAI).
 */
package com.lanvivex.stub;

public class TrainCommands {

    private final StubServer s;

    TrainCommands(StubServer s) {
        this.s = s;
    }
}
