package cz.alvinex.mgsc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.alvinex.mgsc.MidletDriver;
import cz.alvinex.mgsc.model.Player;
import cz.alvinex.mgsc.model.Players;

import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class ScoreCardCanvasTest {

    private MidletDriver d;

    private Players players;

    @Before
    public void start() throws Exception {
        d = new MidletDriver();
        players = d.midlet.getPlayers();
    }

    private int hole(int player, int hole) {
        return players.getPlayer(player).getHole(hole);
    }

    private String names() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < players.size(); i++) {
            Player p = players.getPlayer(i);
            sb.append(p.getName()).append(' ').append(p.getSum()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Enters strokes[p] on every hole for each player, hole by hole, in the main mode with
     * increment: key 1 that many times, then Down.
     */
    private void playWithIncrement(int[] strokes) throws Exception {
        for (int h = 0; h < Player.NUMBER_OF_HOLES; h++) {
            for (int p = 0; p < strokes.length; p++) {
                d.keys(Canvas.KEY_NUM1, strokes[p]);
                d.key(d.arrow(Canvas.DOWN));
            }
        }
    }

    private void assertCommands(String modeCommand) {
        assertEquals(2, d.commandLabels().size());
        assertTrue(d.commandLabels().containsAll(Arrays.asList(modeCommand, "Konec")));
    }

    @Test
    public void manualMoveWithIncrementWalksPlayersColumnsAndPages() throws Exception {
        d.play(new String[] {"Ann", "Bob", "Cid"}, 0);
        d.keys(Canvas.KEY_NUM1, 2);
        assertEquals(2, hole(0, 0));
        d.key(d.arrow(Canvas.DOWN));
        // Down does not leave a hole that is not set.
        d.key(d.arrow(Canvas.DOWN));
        d.key(Canvas.KEY_NUM1);
        assertEquals(1, hole(1, 0));
        d.key(d.arrow(Canvas.DOWN));
        d.keys(Canvas.KEY_NUM1, 3);
        d.key(d.arrow(Canvas.DOWN));
        // From the last player Down goes to the next column, first player.
        assertTrue(d.cursorAt(0, 1));
        assertFalse(d.cursorAt(0, 0));
        d.key(Canvas.KEY_NUM1);
        assertEquals(1, hole(0, 1));
        d.key(d.arrow(Canvas.DOWN));
        for (int h = 1; h < 5; h++) {
            for (int p = h == 1 ? 1 : 0; p < 3; p++) {
                d.keys(Canvas.KEY_NUM1, p + 2);
                d.key(d.arrow(Canvas.DOWN));
            }
        }
        // Five holes fill the screen; hole 6 is the first column of the next page.
        assertTrue(d.cursorAt(0, 0));
        d.key(Canvas.KEY_NUM1);
        assertEquals(1, hole(0, 5));
        assertEquals(4, hole(2, 4));
        assertEquals(0, hole(0, 6));
    }

    @Test
    public void manualMoveWithIncrementEndsWithPlayersSortedByTotal() throws Exception {
        d.play(new String[] {"Ann", "Bob", "Cid"}, 0);
        playWithIncrement(new int[] {3, 1, 2});
        assertEquals("Bob 18 Cid 36 Ann 54", names());
        // The end view takes no strokes.
        d.key(Canvas.KEY_NUM1);
        assertEquals("Bob 18 Cid 36 Ann 54", names());
    }

    @Test
    public void autoMoveSetsTheHoleAndMovesOn() throws Exception {
        d.play(new String[] {"Ann", "Bob"}, 1);
        // Keys 0, 8 and 9 are no score.
        d.key(Canvas.KEY_NUM9);
        d.key(Canvas.KEY_NUM0);
        for (int h = 0; h < Player.NUMBER_OF_HOLES; h++) {
            d.key(Canvas.KEY_NUM0 + 7 - h % 7);
            d.key(Canvas.KEY_NUM0 + 1 + h % 3);
        }
        // Ann's larger total puts Bob first.
        assertEquals("Bob 36 Ann 78", names());
        for (int h = 0; h < Player.NUMBER_OF_HOLES; h++) {
            assertEquals(1 + h % 3, hole(0, h));
            assertEquals(7 - h % 7, hole(1, h));
        }
    }

    @Test
    public void manualMoveCommandMovesTheCursorWithArrows() throws Exception {
        d.play(new String[] {"Ann", "Bob"}, 0);
        assertCommands("Ruční posun");
        d.command("Ruční posun");
        assertCommands("Standardní režim");
        d.key(Canvas.KEY_NUM5);
        d.key(Canvas.KEY_NUM3);
        assertEquals(3, hole(0, 0));
        d.key(d.arrow(Canvas.LEFT));
        d.key(d.arrow(Canvas.UP));
        d.key(Canvas.KEY_NUM2);
        assertEquals(2, hole(0, 0));
        d.keys(d.arrow(Canvas.RIGHT), 5);
        // Right from the last column opens the next page.
        assertTrue(d.cursorAt(0, 0));
        d.key(Canvas.KEY_NUM4);
        assertEquals(4, hole(0, 5));
        d.key(d.arrow(Canvas.LEFT));
        assertTrue(d.cursorAt(0, 4));
        d.keys(d.arrow(Canvas.DOWN), 2);
        d.key(Canvas.KEY_NUM6);
        assertEquals(6, hole(1, 4));
        d.key(d.arrow(Canvas.UP));
        d.key(Canvas.KEY_NUM7);
        assertEquals(7, hole(0, 4));
        d.keys(d.arrow(Canvas.RIGHT), 20);
        d.key(Canvas.KEY_NUM1);
        assertEquals(1, hole(0, 17));

        d.command("Standardní režim");
        assertCommands("Ruční posun");
        d.key(Canvas.KEY_NUM1);
        assertEquals(2, hole(0, 17));
    }

    @Test
    public void endOfGamePagesAndSortsAgain() throws Exception {
        d.play(new String[] {"Ann", "Bob"}, 0);
        playWithIncrement(new int[] {1, 2});
        assertEquals("Ann 18 Bob 36", names());
        // The end view shows the last page; Left pages back to the first and stops there.
        d.keys(d.arrow(Canvas.LEFT), 5);
        d.key(d.arrow(Canvas.RIGHT));
        d.key(d.arrow(Canvas.DOWN));
        d.command("Ruční posun");
        assertCommands("Konec hry");
        // Manual mode starts at the first hole and player of the page the end view showed.
        assertTrue(d.cursorAt(0, 0));
        for (int i = 0; i < 5; i++) {
            d.key(Canvas.KEY_NUM7);
            d.key(d.arrow(Canvas.RIGHT));
        }
        assertEquals(1, hole(0, 4));
        assertEquals(7, hole(0, 5));
        assertEquals(7, hole(0, 9));
        assertEquals("Ann 48 Bob 36", names());
        d.command("Konec hry");
        assertEquals("Bob 36 Ann 48", names());
        assertCommands("Ruční posun");
        d.key(Canvas.KEY_NUM7);
        assertEquals("Bob 36 Ann 48", names());
    }

    @Test
    public void exitOnTheCanvasAsksFirst() throws Exception {
        d.play(new String[] {"Ann"}, 0);
        Canvas canvas = (Canvas) d.current();
        d.command("Konec");
        Alert alert = (Alert) d.current();
        assertEquals("Opravdu ukončit?", alert.getString());
        d.command("Ne");
        assertSame(canvas, d.current());
        d.command("Konec");
        assertSame(alert, d.current());
        d.command("Ano");
        assertFalse(d.isRunning());
    }

    @Test
    public void manyPlayersPageVertically() throws Exception {
        String[] names = new String[13];
        for (int i = 0; i < names.length; i++) {
            names[i] = "P" + i;
        }
        d.play(names, 0);
        for (int i = 0; i < 11; i++) {
            d.key(Canvas.KEY_NUM1);
            d.key(d.arrow(Canvas.DOWN));
        }
        // Eleven rows fit under the heading; the twelfth player opens the next page at its top.
        assertTrue(d.cursorAt(0, 0));
        d.keys(Canvas.KEY_NUM1, 2);
        d.key(d.arrow(Canvas.DOWN));
        assertTrue(d.cursorAt(1, 0));
        d.keys(Canvas.KEY_NUM1, 3);
        assertEquals(2, hole(11, 0));
        assertEquals(3, hole(12, 0));
        // After the last player the next column starts on the first page again.
        d.key(d.arrow(Canvas.DOWN));
        assertTrue(d.cursorAt(0, 1));
        d.key(Canvas.KEY_NUM1);
        assertEquals(1, hole(0, 1));
    }
}
