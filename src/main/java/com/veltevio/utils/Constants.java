package com.veltevio.utils;

/**
 * Marker interface of the game activity (its constants are declared in BaseActivity).
 */
public interface Constants {
}
