/*
 * Lets an implementer switch its debug logging on or off.
 */
package com.talneren.dingdang.WheelPicker;

/**
 * 日志调试
 */
public interface IDebug {
    void setDebug(boolean debug);
}
