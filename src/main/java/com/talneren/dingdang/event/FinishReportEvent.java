/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.talneren.dingdang.event;

public class FinishReportEvent {
}
