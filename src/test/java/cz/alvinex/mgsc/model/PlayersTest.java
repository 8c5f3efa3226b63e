/*
 * Checks Players, the list of players for one game: sortPlayers orders it by total, and
 * initPlayers clears it. Each player gets a score on the first hole only, so that score is the
 * player's total.
 */
package cz.alvinex.mgsc.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayersTest {

    private static Player player(String name, int strokes) {
        Player p = new Player(name);
        p.setHole(0, (byte) strokes);
        return p;
    }

    /**
     * Joins the names in list order, so a single string comparison checks the whole order.
     */
    private static String names(Players players) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < players.size(); i++) {
            sb.append(players.getPlayer(i).getName());
        }
        return sb.toString();
    }

    @Test
    public void sortPlayersOrdersByAscendingTotalAndKeepsTies() {
        Players players = new Players();
        players.initPlayers((byte) 5);
        players.addPlayer(player("A", 7));
        players.addPlayer(player("B", 3));
        players.addPlayer(player("C", 5));
        players.addPlayer(player("D", 3));
        players.addPlayer(player("E", 1));
        players.sortPlayers();
        // B and D tie at 3 and keep their insertion order, so equal totals are not swapped.
        assertEquals("EBDCA", names(players));
    }

    @Test
    public void initPlayersEmptiesTheListForTheNextGame() {
        Players players = new Players();
        players.initPlayers((byte) 1);
        players.addPlayer(player("A", 1));
        players.addPlayer(player("B", 2));
        // A second initPlayers drops A and B, and only players added after it remain.
        players.initPlayers((byte) 1);
        players.addPlayer(player("C", 1));
        assertEquals("C", names(players));
    }
}
