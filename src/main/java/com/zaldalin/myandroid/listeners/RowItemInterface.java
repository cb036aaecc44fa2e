package com.zaldalin.myandroid.listeners;

/**
 * Marker interface with no methods. It only tags row item types.
 */
public interface RowItemInterface {
}
