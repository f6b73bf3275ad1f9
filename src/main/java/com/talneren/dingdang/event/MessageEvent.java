/*
 * Carries a single public, mutable message string, which the constructor sets.
 */
package com.talneren.dingdang.event;

public class MessageEvent {

    public MessageEvent(String message) {
        this.message = message;
    }

    public String message;

}
