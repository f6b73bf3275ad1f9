/*
 * Declares a subclass of Prafragment that adds or overrides nothing.
 */
package com.talneren.dingdang.fragment;

public class PraFragment1 extends Prafragment {
}
