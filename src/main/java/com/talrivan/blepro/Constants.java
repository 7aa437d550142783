/*
 * An empty holder that declares no members, and its private constructor blocks instances.
 */
package com.talrivan.blepro;

public final class Constants {
    private Constants() {
    }
}
