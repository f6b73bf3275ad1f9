/*
 * Carries one public int id, which stays zero until a caller assigns it.
 */
package com.talneren.dingdang.event;

public class UnLockDesEvent {
    public int id;
}
