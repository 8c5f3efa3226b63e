/*
 * Checks Player's per-hole stroke counts. setHole ignores values outside 1 to 7, addOneToHole
 * counts up from an unset hole and stops at MAX_STROKES, and getSum totals every hole.
 */
package cz.alvinex.mgsc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayerTest {

    @Test
    public void setHoleTakesOnlyOneToSeven() {
        Player p = new Player("Ann");
        p.setHole(0, (byte) 0);
        p.setHole(1, (byte) 8);
        p.setHole(2, (byte) -1);
        assertFalse(p.isHoleSet(0));
        assertFalse(p.isHoleSet(1));
        assertFalse(p.isHoleSet(2));
        p.setHole(0, (byte) 1);
        p.setHole(1, (byte) 7);
        assertEquals(1, p.getHole(0));
        assertEquals(7, p.getHole(1));
        // A set hole never goes back to 0.
        p.setHole(0, (byte) 0);
        assertTrue(p.isHoleSet(0));
    }

    @Test
    public void addOneToHoleStartsAtOneAndStopsAtSeven() {
        Player p = new Player("Ann");
        p.addOneToHole(3);
        assertEquals(1, p.getHole(3));
        // Without the cap, these ten calls would take the hole from 1 to 11.
        for (int i = 0; i < 10; i++) {
            p.addOneToHole(3);
        }
        assertEquals(Player.MAX_STROKES, p.getHole(3));
    }

    @Test
    public void sumAddsEveryHoleUpToTheLargestCard() {
        Player p = new Player("Ann");
        assertEquals(0, p.getSum());
        p.setHole(0, (byte) 3);
        // Hole 17 is the last index on the card, so the sum must reach it: 3 + 5 = 8.
        p.setHole(17, (byte) 5);
        assertEquals(8, p.getSum());
        for (int h = 0; h < Player.NUMBER_OF_HOLES; h++) {
            p.setHole(h, Player.MAX_STROKES);
        }
        // Eighteen holes at 7 strokes each give 126.
        assertEquals(126, p.getSum());
    }
}
