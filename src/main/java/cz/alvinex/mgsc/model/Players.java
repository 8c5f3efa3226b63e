/*
 * Keeps the ordered list of players for one game. initPlayers must run before addPlayer or
 * getPlayer, because the Vector is only created there.
 */
package cz.alvinex.mgsc.model;

import java.util.Vector;

public final class Players {
    
    private Vector players = null;
    
    /**
     * After the first game the existing Vector is emptied and reused rather than replaced.
     */
    public void initPlayers(byte numberOfUsers) {
        
        if (players == null) {
            players = new Vector(numberOfUsers);
        }
        else {
            players.removeAllElements();
            players.ensureCapacity(numberOfUsers);
        }
    }
    
    public void addPlayer(Player player) {
        players.addElement(player); 
    }
    
    public int size() {
        return players != null ? players.size() : 0;
    }
    
    public Vector getPlayers() {
        return players;
    }
    
    public Player getPlayer(int index) {
        return (Player) players.elementAt(index);
    }
    
    /**
     * Bubble passes sort players by ascending total strokes. A swap inserts the right player
     * before the left one and deletes the left one's old slot, so [40, 35] becomes [35, 40, 35]
     * and then [35, 40]. Equal totals never swap, and the loop ends after a pass with no swap.
     */
    public void sortPlayers() {
        
        while (true) {
            boolean sortOccured = false;
            
            for (int i = 0; i < players.size(); i++) {
                Player player1 = (Player) players.elementAt(i);
                
                if (i + 1 <= players.size() - 1) {
                    Player player2 = (Player) players.elementAt(i + 1);
                    
                    if (player1.getSum() > player2.getSum()) {
                        players.insertElementAt(player2, i);
                        players.removeElementAt(i + 2);
                        sortOccured = true;
                    }
                }

            }
            
            if (!sortOccured) {
                return;
            }
        }
    }

}
