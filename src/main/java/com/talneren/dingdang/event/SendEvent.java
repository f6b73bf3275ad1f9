/*
 * Carries a single public, mutable content string, which the constructor sets.
 */
package com.talneren.dingdang.event;

public class SendEvent {
    public SendEvent(String content) {
        this.content = content;
    }

    public String content;
}
