/*
 * Declares an empty public class that has no members of its own.
 */
package com.rallaria.easycamsdk;

public class IVPRect {
}
