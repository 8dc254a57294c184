/*
 * Checks Util.compareByteArray against fixed cases with assert statements, which the JVM evaluates
 * only when assertions are enabled, as with the -ea option; otherwise main runs without checking
 * anything.
 */
package net.zenromex.lib.tests;

import net.zenromex.lib.Util;

public class UtilTest {
	public static void main(String[] args){
		assert(Util.compareByteArray(new byte[]{}, new byte[]{}) == 0);

		assert(Util.compareByteArray(new byte[]{(byte)0x01}, new byte[]{(byte)0x00}) == 1);
		assert(Util.compareByteArray(new byte[]{(byte)0x01}, new byte[]{(byte)0x01}) == 0);
		assert(Util.compareByteArray(new byte[]{(byte)0x01}, new byte[]{(byte)0x02}) == -1);

		// With equal first bytes the second byte decides: 01 01 against 01 00 gives 1.
		assert(Util.compareByteArray(new byte[]{(byte)0x01, (byte)0x01}, new byte[]{(byte)0x01, (byte)0x00}) == 1);
		assert(Util.compareByteArray(new byte[]{(byte)0x01, (byte)0x01}, new byte[]{(byte)0x01, (byte)0x01}) == 0);
		assert(Util.compareByteArray(new byte[]{(byte)0x01, (byte)0x01}, new byte[]{(byte)0x01, (byte)0x02}) == -1);

		// When the first bytes differ they decide, so the equal second bytes do not matter.
		assert(Util.compareByteArray(new byte[]{(byte)0x01, (byte)0x01}, new byte[]{(byte)0x00, (byte)0x01}) == 1);
		assert(Util.compareByteArray(new byte[]{(byte)0x01, (byte)0x01}, new byte[]{(byte)0x01, (byte)0x01}) == 0);
		assert(Util.compareByteArray(new byte[]{(byte)0x01, (byte)0x01}, new byte[]{(byte)0x02, (byte)0x01}) == -1);
	}
}
