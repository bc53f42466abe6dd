package net.melsalia.tienlen;

final class EmptyMarkerW {
}
