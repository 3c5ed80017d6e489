/*
 * Checks that toBytes turns "1fA0ff" into 31, 0xA0 and 0xFF, and that "abc" gives only 0xAB.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ToBytesTest {

    @Test
    public void toBytesReadsHexPairsInEitherCaseAndDropsAnOddLastCharacter() {
        assertArrayEquals(new byte[] {31, (byte) 0xA0, (byte) 0xFF}, SantasSleighRide_N30.toBytes("1fA0ff"));
        assertArrayEquals(new byte[] {(byte) 0xAB}, SantasSleighRide_N30.toBytes("abc"));
    }
}
