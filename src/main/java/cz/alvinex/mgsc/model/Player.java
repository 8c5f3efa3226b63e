/*
 * Records one player's name and a stroke count for each of 18 holes, where 0 means the hole is not
 * yet played, and totals those counts.
 */
package cz.alvinex.mgsc.model;

public class Player {

    public static final byte NUMBER_OF_HOLES = 18;
        
    public static final byte MAX_STROKES = 7;
    
    private String name;
    
    private byte[] holes = new byte[Player.NUMBER_OF_HOLES];

    public Player(String name) {
        this.name = name;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public byte getHole(int index) {
        return holes[index];
    }
    
    public boolean isHoleSet(int index) {
        
        if (getHole(index) > 0) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Values outside 1 to MAX_STROKES are ignored, so a hole can never go back to 0 or exceed 7.
     */
    public void setHole(int index, byte value) {
        
        if (value > 0 && value <= MAX_STROKES) {
            holes[index] = value;
        }
        
    }
    
    /**
     * Stops at MAX_STROKES; on an unplayed hole the first call sets 1.
     */
    public void addOneToHole(int index) {
        
        byte val = getHole(index); 
        if (val < MAX_STROKES) {
            setHole(index, ++val);
        }
        
    }
    
    /**
     * The largest possible total, 18 × 7 = 126, still fits in a byte.
     */
    public byte getSum() {
        byte sum = 0;
        
        for (byte i = 0; i < holes.length; i++) {
            sum += holes[i];
        }
        
        return sum;
    }
}
