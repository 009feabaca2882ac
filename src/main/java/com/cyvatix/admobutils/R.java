package com.cyvatix.admobutils;

/**
 * Wrapper class for this library R class.
 */
public final class R {

    private R() {
    }
}
