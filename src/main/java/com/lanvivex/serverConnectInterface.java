/*
 * Declares one callback that receives a server result as a string.
 */
package com.lanvivex;

public interface serverConnectInterface {
    void serverResponse(String resultServer);
}
