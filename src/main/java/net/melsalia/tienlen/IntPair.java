/*
 * Mutable holder of two ints, both starting at zero.
 */
package net.melsalia.tienlen;

final class IntPair {
    int first;
    int second;
}
