package net.melsalia.tienlen;

/**
 * Holds no state and declares no behaviour; it exists only as a type.
 */
final class EmptyMarkerS {
}
