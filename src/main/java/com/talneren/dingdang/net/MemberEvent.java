/*
 * Declares an empty class with no fields or methods, so its instances carry nothing beyond their
 * type.
 */
package com.talneren.dingdang.net;

public class MemberEvent {
}
