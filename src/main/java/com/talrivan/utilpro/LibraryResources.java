/*
 * Has no members, and its private constructor blocks instantiation.
 */
package com.talrivan.utilpro;

public final class LibraryResources {

    private LibraryResources() {}
}
