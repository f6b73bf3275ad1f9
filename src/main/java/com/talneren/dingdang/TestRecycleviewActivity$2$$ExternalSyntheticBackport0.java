/*
 * Declares an empty final class with no fields or methods.
 */
package com.talneren.dingdang;

public final class TestRecycleviewActivity$2$$ExternalSyntheticBackport0 {}
