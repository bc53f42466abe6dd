/*
 * A final, package-private class with no fields or methods.
 */
package net.melsalia.tienlen;

final class SingleInfo {
}
