/*
 * An empty class whose only member is a package-private constructor that does nothing.
 */
package net.melsalia.tienlen;

public class GameSound
{
	GameSound()
	{
	}
}
