/*
 * Carries one public int position, which stays zero until a caller assigns it.
 */
package com.talneren.dingdang.event;

public class UpdateFileEvent {
    public int position;
}
