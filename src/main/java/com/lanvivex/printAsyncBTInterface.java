/*
 * Declares the callback printer_bluetooth_intent implements to receive print results as text.
 */
package com.lanvivex;

public interface printAsyncBTInterface {
    void printAsyncBTResponse(String response);
}
