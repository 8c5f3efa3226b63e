/*
 * Holds the app-wide text keys, switches the localisation bundle loaded from /messages.res and
 * computes table cell sizes from a font. The cell sizes are static state that reads as 0 until
 * initCellSize runs.
 */
package cz.alvinex.mgsc;

import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import java.io.IOException;

import javax.microedition.lcdui.Font;

public final class Settings {
    
    public static final int MAX_NAME_LENGTH = 6;
    
    private static int NAME_CELL_WIDTH;
    private static int HOLE_CELL_WIDTH;
    private static int CELL_HEIGHT;
    private static int ONE_DIGIT_MARGIN;
    private static int TWO_DIGIT_MARGIN;
    private static int CHAR_WIDTH;
    
    
    public static final String TEXT_APP_NAME = "app_name";
    public static final String TEXT_PLAY = "play";
    public static final String TEXT_MANUAL_MOVE_MODE = "man_move_mode";
    public static final String TEXT_AUTO_MOVE_MODE = "auto_move_mode";
    public static final String TEXT_EXIT = "exit";
    public static final String TEXT_NUMBER_OF_PLAYERS = "num_of_players";
    public static final String TEXT_PLAYERS_NAME = "player_name";
    public static final String TEXT_MANUAL_MOVE_WITH_INCREMENT_MODE = "man_move_mode_with_incr";
    public static final String TEXT_MODE = "mode";
    public static final String TEXT_LANGUAGE = "lang";
    public static final String TEXT_MAIN_MODE = "standard_mode";
	public static final String TEXT_END_OF_THE_GAME_MODE = "end_of_game_mode";
	public static final String TEXT_YES = "yes";
	public static final String TEXT_NO = "no";
	public static final String TEXT_EXIT_CONFIRM = "exit_confirm";
	
    /**
     * Loads the named locale from the resource file into LWUIT's UIManager, so every later
     * getResource call uses it. An IOException is rethrown unchecked, carrying only its message.
     */
    public static void setResoureBundleLocale(String locale) {
    	
        try {
            UIManager.getInstance().setResourceBundle(Resources.open("/messages.res")
                    .getL10N("messages", locale));
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }
    }
    
    /**
     * Returns "cs" whatever midlet is passed.
     */
    public static String getDefaultLocale(MgscMidlet midlet) {
    	
    	return "cs";
        
    }
    
    /**
     * Reads the key from the bundle last set by setResoureBundleLocale and casts the value to
     * String.
     */
    public static String getResource(String key) {
    	return (String) UIManager.getInstance().getResourceBundle().get(key);
    }
    
    /**
     * All sizes derive from the width of "X", with integer division rounding down. For example, a
     * width of 8 gives a name cell of 6*8 = 48, a hole cell of 2*8+8/2 = 20, a two-digit margin of
     * 8/4 = 2 and a one-digit margin of 24/4 = 6.
     */
    public static void initCellSize(Font font) {
    	CHAR_WIDTH = font.stringWidth("X");
        NAME_CELL_WIDTH = MAX_NAME_LENGTH * CHAR_WIDTH;
        HOLE_CELL_WIDTH = 2 * CHAR_WIDTH + CHAR_WIDTH/2;
        TWO_DIGIT_MARGIN = CHAR_WIDTH/4;
        ONE_DIGIT_MARGIN = 3 * CHAR_WIDTH/4;
        CELL_HEIGHT = font.getHeight();
    }
    
    private Settings() {}

	public static int getNAME_CELL_WIDTH() {
		return NAME_CELL_WIDTH;
	}

	public static int getHOLE_CELL_WIDTH() {
		return HOLE_CELL_WIDTH;
	}

	public static int getCELL_HEIGHT() {
		return CELL_HEIGHT;
	}

	public static int getONE_DIGIT_MARGIN() {
		return ONE_DIGIT_MARGIN;
	}

	public static int getCHAR_WIDTH() {
		return CHAR_WIDTH;
	}

	public static int getTWO_DIGIT_MARGIN() {
		return TWO_DIGIT_MARGIN;
	}
}
