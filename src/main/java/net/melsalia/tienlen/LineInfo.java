package net.melsalia.tienlen;

/**
 * An entry of OwnerPlayer's SingleLine, PairLine and ThreeLine arrays. Holds no state and declares
 * no behaviour; it exists only as a type.
 */
final class LineInfo {
}
