/*
 * Declares an abstract class that has no members at all.
 */
package eu.fenririo.utils;

public abstract class a_2 {
}
