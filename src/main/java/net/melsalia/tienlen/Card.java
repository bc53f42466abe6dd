/*
 * Plain data holder for one card's rank character, suit and point value.
 */
package net.melsalia.tienlen;

final class Card
{
	public char rank;
	public int Color;//花色
	public int Point;//点数
}
