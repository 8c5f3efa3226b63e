package cz.alvinex.mgsc.view;

import cz.alvinex.mgsc.MgscMidlet;
import cz.alvinex.mgsc.Settings;
import cz.alvinex.mgsc.command.AbstractCommand;
import cz.alvinex.mgsc.model.Player;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Displayable which is responsible for rendering score cards.
 * The output looks this way:<br>
 * <table summary="Example of score card canvas rendering">
 *  <tr><td></td><td>1</td><td>2</td><td>3</td><td>&Sigma;</td></tr>
 *  <tr><td>Player 1</td><td>9</td><td>8 8</td><td></td><td>17 8</td></tr>
 *  <tr><td>Player 2</td><td>6</td><td>7</td><td></td><td>13</td></tr>
 * </table>
 *
 * There can be multiple player in the score card but only one player
 * keeps focus and is currently active for user's input.
 * The position of the focus is remebered in {@link ScoreCardCanvas#activeCellData}
 * variable. This point refers to the very left top conrner of currently active point.
 *
 * When user presses a key event the input is listenes for key repated (keep pressed) or key pressed (stroken)
 * event. When key is repated the event is delegated to mode#keyRepeated method. The same logic is applied for a keypress (strike)
 * with the mode#keyPressed method. 
 */
public class ScoreCardCanvas extends Canvas {

	/**
	 * Pause in ms to pause in order to make the canvas switch visually smooth.
	 */
	private final static int PAUSE = 1000;

	/**
	 * Sum character which is displayed in a table heading.
	 *
	 */
	private final static String CHAR_SIGMA = "\u03A3";

	/**
	 * Font used to render the score card.
	 *
	 * @see Settings#initCellSize(Font)
	 */
	private final Font font;

    /**
	 * Holds data about actually painted active coordinates. <tt>activeCellData</tt> is an
	 * array with four integers where:<br>
	 * <table summary="Meaning of ScoreCardCanvas#activeCellData elements">
	 * 	<tr><td>activeCellData[0]</td><td>x coordinate</td></tr>
	 * 	<tr><td>activeCellData[1]</td><td>y coordinate</td></tr>
	 * 	<tr><td>activeCellData[2]</td><td>x coordinate in terms of relative index to the player's scorecard</td></tr>
	 * 	<tr><td>activeCellData[3]</td><td>y coordinate in terms of relative index to the player's scorecard</td></tr>
	 * </table>
	 *
	 */
	private final int[] activeCellData;

	/**
	 * Index for {@link ScoreCardCanvas#activeCellData} - x.
	 */
	private static final int ACTIVE_CELL_DATA_X_INDEX = 0;
	
	/**
	 * Index for {@link ScoreCardCanvas#activeCellData} - y.
	 */
	private static final int ACTIVE_CELL_DATA_Y_INDEX = 1;
	
	/**
	 * Index for {@link ScoreCardCanvas#activeCellData} - ix.
	 */
	private static final int ACTIVE_CELL_DATA_IX_INDEX = 2;
	
	/**
	 * Index for {@link ScoreCardCanvas#activeCellData} - iy.
	 */
	private static final int ACTIVE_CELL_DATA_IY_INDEX = 3;

    /**
     * Last pressed key code.
     */
	private int lastKeyCode;

	/**
	 * Holds data about active stuff for a rendering of a page. The <tt>renderedInputCellsData</tt>
	 * looks that way:<br>
	 * <table summary="ScoreCardCanvas#renderedInputCellsData stored data">
	 * 	<tr><td>renderedInputCellsData[0]</td><td>a page number which is painted on a horizontal paging</td></tr>
	 *  <tr><td>renderedInputCellsData[1]</td><td>number of holes which are painted in one viewport of the screen (such number of cells which fit to the screen)</td></tr>
	 *  <tr><td>renderedInputCellsData[2]</td><td>a page number which is painted on a vertical paging</td></tr>
	 *  <tr><td>renderedInputCellsData[3]</td><td>the number of cells shown on screen vertically</td></tr>
	 * </table>
	 *
	 * For example the canvas contains four columns and the first one is the name column and the all other are
	 * hole cells you see only two vertical cells on the screen, in this case:<br>
	 * <p>
	 * <center>
	 * <table border><caption>&nbsp;</caption>
	 *  <tr><td></td><td>1</td><td>2</td><td>&Sigma;</td></tr>
	 *  <tr><td>Player 1</td><td>9</td><td>8 8</td><td>17 8</td></tr>
	 *  <tr><td>Player 2</td><td>6</td><td>7</td><td>13</td></tr>
	 * </table>
     * </center>
     * </p>
	 * the <tt>renderedInputCellsData</tt> is <tt>[0,2,0,1]</tt>.
	 */
	private final int[] renderedInputCellsData;

	/**
	 * An array of indexes in {@link ScoreCardCanvas#renderedInputCellsData} array
	 */
	private static final int INPUT_CELLS_RENDERED_PAGE_INDEX = 0,
			INPUT_CELLS_RENDERED_PAGE_SIZE = 1,
			INPUT_CELLS_RENDERED_VPAGE_INDEX = 2,
			INPUT_CELLS_RENDERED_VPAGE_SIZE = 3;

	
	/**
	 * Reference to current MIDlet.
	 */
	private final MgscMidlet midlet;

	/**
	 * Mode in which automatic move to a next row occures.
	 *
	 * @see ScoreCardCanvas.AutoMoveMode
	 */
	private final AutoMoveMode autoMoveMode = new AutoMoveMode();

	/**
	 * Mode in which next columns and rows are not shifted automatically.
	 * 
	 * @see ManualMoveMode
	 */
	private final ManualMoveMode manMoveMode;

	/**
	 * Mode in which next columnts and rows are not shifted automatically after pressing
	 * the key.
	 * And also a key input is incremented automatically when key is pressed. Generic key
	 * input is not supported.
	 *
	 * @see ManualMoveWithIncrementMode
	 */
	private final ManualMoveWithIncrementMode manMoveWithIncrementMode = new ManualMoveWithIncrementMode();

	/**
	 * Mode in which current editting of the score card ends and users can only navigate
	 * throught the input data.
	 *
	 * @see ScoreCardCanvas.EndOfTheGameMode
	 */
	private final EndOfTheGameMode endOfTheGameMode = new EndOfTheGameMode();
	
	/**
	 * Active mode which currently holds all actions. This mode changes dinamically according
	 * to a screen paging, etc.
	 */
	private Mode mode;

	/**
	 * Command which is executed when users enter the last hole of the last player.
	 * Next move brings up a new horizontal paging. However when there are no more pages to the right
	 * the Last Page comes.
	 *
	 * @see ScoreCardCanvas.LastPage
	 */
	private final HorizontalPaging horizontalPaging;

	/*
	 * Command which is executed when users enter the last hole. Last page comes.
	 * Players are sorted.
	 */
    private final LastPage lastPage;

    /**
     * Command which moves to the next hole column and back to the first player.
     * @see ScoreCardCanvas.ToNextColumnMove
     */
    private final ToNextColumnMove toNextColumnMove;
    
    /**
     * Command which is executed when users enter the last person's hole.
     * Screen is changed vertically.
     */
    private final VerticalPaging verticalPaging;
    
    /**
     * Callback command which is used to record invocation for a particular key pressed.
     * The {@link Runnable#run()} method executes the injected command; the callback is either
     * passed to {@link MgscMidlet#callSerially(Runnable)} method or run directly.
     */
    private final AsyncCommand asyncCommand = new AsyncCommand();
    
    /**
     * Command to switch to a manual move mode.
     */
    private AbstractCommand manualMoveModeCmd;

    /**
     * Command to switch to a standard mode.
     *
     */
    private AbstractCommand autoMoveModeCmd;

    /**
     * Command to switch to a manual move mode with a key input incrementing.
     *
     */
    private AbstractCommand manualMoveWithIncrementModeCmd;

    /**
     * Command witch ends a scorecard and see the final results.
     */
    private AbstractCommand endGameModeCmd;

    private int canvasHeight;
    private int canvasWidth;

    /**
     * Instantiates score card canvas.
     *
     * @param midlet a MiIDlet implementation
     * @param mainModeIndex index of the main mode
     */
    public ScoreCardCanvas(MgscMidlet midlet, int mainModeIndex) {
    	// Must run before manMoveMode is built. ManualMoveMode keeps the mode set here as its main
    	// mode and offers that mode's command to switch back.
    	setMainMode(mainModeIndex);
    	manMoveMode = new ManualMoveMode(mode);
        setLastKeyCodeNotSet(); // set last key code not set

        setFullScreenMode(true);
        // Read after full screen mode is on, so the cached size covers the whole screen. From here
        // on, getWidth and getHeight return these cached values.
        this.canvasHeight = super.getHeight();
        this.canvasWidth = super.getWidth();

        this.activeCellData = new int[4];
        setActiveCellDataX(0);
        setActiveCellDataY(0);
        setActiveCellDataIx(0);
        setActiveCellDataIy(0);

        this.renderedInputCellsData = new int[4];

        // inits screen
        setCommandListener(midlet);
        
        // midlet has to be set before mode.setCommands() below, which adds commands through it.
        this.midlet = midlet;
        setTitle(Settings.getResource(Settings.TEXT_APP_NAME));

        // sets font
        font = Font.getFont(Font.FACE_MONOSPACE,
                Font.STYLE_PLAIN,
                Font.SIZE_LARGE);
        // Settings sizes the cells from this font, and every width and height used in paint
        // depends on that.
        Settings.initCellSize(font);

        // adds commands
        mode.setCommands();

        // creates appropriiate commands
        verticalPaging = new VerticalPaging();
        toNextColumnMove = new ToNextColumnMove();
        lastPage = new LastPage();
        horizontalPaging = new HorizontalPaging();
    }

    /**
     * Renders canvas.
     *
     */
    protected void paint(Graphics g) {
        // Prepares
        setFont(g, font);
        // Clears the whole canvas, because each paint redraws all of it.
        fillRectangle(g);
        prepareForGridRendering(g);

        // handles input events
        prepareRenderingContext();
        // Key input is applied during paint, after the page sizes are known and before anything is
        // drawn, so each frame shows the state after the key.
        mode.handleKeyEvent();
        
        // draws the main matrix
        renderHeading(g);
        mode.renderActiveCell(g, getActiveCellDataX(), getActiveCellDataY());
        renderInputCells(g);
    }

    /**
     * Prepares rendering context for the current painting. Sets some necessary variables.
     *
     */
    private void prepareRenderingContext() {
        // sets a horizontal page size	
    	int horizontalPageSize =
        	(getHolesAndSumCellsCanvasWidth() - 3 * Settings.getCHAR_WIDTH()) / getHoleCellWidth();
        // Leaves room for a sum cell about three characters wide. For example, 240 px width, a 60
        // px name cell, 10 px characters and 25 px hole cells give (180 - 30) / 25 = 6 holes per
        // page. The vertical size leaves out the heading row: 320 px height with 20 px cells gives
        // 15 rows.
        setRenderedInputCellsDataPageSize(horizontalPageSize);

        // sets a vertical page size
        setVerticalPageSize((getHeight() - getCellHeight()) / getCellHeight());
    }

    /**
     * Handles move to particular columns <tt>activeCellDataX</tt> and <tt>activeCellDataIx</tt>.
     * All parameters have to corresponnd.
     *
     * @param activeCellDataX the X coordinate
     * @param activeCellDataIx the index of a hole
     */
    private void handleHorizontalMove(int activeCellDataX, int activeCellDataIx) {
        setActiveCellDataX(activeCellDataX);
        setActiveCellDataIx(activeCellDataIx);
    }

    /**
     * Handles move to a next row by updating all necessary data.
     *
     */
    private void handleMoveDown() {
        // updates data
        setActiveCellDataY(getActiveCellDataY() + getCellHeight());
        // Iy moves together with Y by one row, and the key code is cleared so the next paint does
        // not enter it again.
        addActiveCellDataIy(1);

        // resets last key code
        setLastKeyCodeNotSet();
    }

    /**
     * Updates model with the parameter <tt>value</tt> while the hole index is
     * taken from the {@link ScoreCardCanvas#activeCellData} array.
     *
     * @param value a value which is set to the hole
     */
    private void updateModel(byte value) {
        updateModel(value, false);
    }

    /**
     * Updates model with the parameter <tt>value</tt> while the hole index is
     * taken from the {@link ScoreCardCanvas#activeCellData} array.
     *
     * @param value a value which is set to the hole
     * @param add set to true if one is added to the particular hole instead of setting <tt>value</tt>
     */
    private void updateModel(byte value,
    			boolean add) {
        // updates model
        final Player player = getCurrentPlayer();
        int holeIndex = getActiveCellDataIx();
        if (add) {
            // When adding, value is not used.
            player.addOneToHole(holeIndex);
        } else {
            player.setHole(holeIndex,
                    value);
        }
    }

    /**
     * Returns current player by {@link ScoreCardCanvas#getActiveCellDataIy()} method.
     *
     * @return a current active player
     */
    private Player getCurrentPlayer() {
        // Iy is the player's index in the whole list, not within the shown page.
        return midlet.getPlayers().getPlayer(getActiveCellDataIy());
    }

    /**
     * Renders heading for holes.
     *
     * @param g a graphic contetx
     */
    private void renderHeading(Graphics g) {
        g.drawLine(0,
                getCellHeight(),
                getWidth(),
                getCellHeight());
        // The two diagonals cross out the empty name cell of the heading row.
        g.drawLine(0,
        		0,
        		getNameCellWidth(),
                getCellHeight());
        g.drawLine(0,
                getCellHeight(),
                getNameCellWidth(),
                0);
        // Heading numbers start to the right of the name column.
        g.translate(getNameCellWidth(),
        		0);
        renderHeadingCells(g);
        g.translate(-getNameCellWidth(),
        		0);
    }

    /**
     * Renders input cells which corresponds to players' data.
     *
     * @param g a graphics context
     */
    private void renderInputCells(Graphics g) {
        // Moves below the heading row; the translate at the end of this method undoes it.
        g.translate(0,
                getCellHeight());
        
        // On the last horizontal page this can be smaller than the page size, so the sum cell
        // follows the last hole directly.
        int maxInputCells = getMaxInputCellsToRender();

        // renders all player holes with particular horizontal paging
        // renders players from the line <tt>firstLineIndex</tt> to the last player
        for(int i = getFirstLineIndex(),
        		y = getCellHeight();
        	i < midlet.getPlayers().size();
        	i++, y += getCellHeight()) {
        	// Rows run from the first row of the vertical page to the last player, and rows below
        	// the canvas fall outside it. y is the bottom edge of row i in this translated space,
        	// and the name is written at its top.
        	final Player player = (Player)midlet.getPlayers().getPlayers().elementAt(i);
        	
        	writeValueToNameCell(player.getName(),
        			g,
        			0,
        			y - getCellHeight());
        	
        	g.drawLine(0,
                    y,
                    getWidth(),
                    y);
        	
            // Shifts to the hole columns and up one row, so text written at y lands on this
            // player's row. The sum branch undoes this shift once per row, because j ==
            // maxInputCells is always the last iteration.
            g.translate(getNameCellWidth(),
            		-getCellHeight());

            // renders all cells in other than a names cell
    		int x = 0;
	        for(int j = 0;
	        	j <= maxInputCells;
	        	j++, x += getHoleCellWidth()) {
	        	if (j != maxInputCells) {
	        		// Holes on page p start at p * pageSize. Page 2 with 6 holes per page starts
	        		// at hole index 12.
	        		int holeIndex = j + getRenderedInputCellsDataPageIndex()
	        			* getRenderedInputCellsDataPageSize();
		            byte value = player.getHole(holeIndex);
		            // 0 means an empty hole, which stays blank.
		            if (value != 0) {
		            	// The mode draws the cursor cell's value so it contrasts with the filled
		            	// cursor.
		            	if (i == getActiveCellDataIy()
		        			&& holeIndex == getActiveCellDataIx()) {
		            		mode.renderValueOnActiveCell(g,
		        					String.valueOf(value),
		        					x,
		        					y);
		            	} else {
		            		writeValueWithMarginToHoleCell(String.valueOf(value),
		            				g,
		            				x,
		            				y);
		            	}
		            }
	        	} else {
	        		// renders sum (has nothing to do with rendered pages, it's the last cell)
	        		int sumCellWidth = getSumCellWidth(x);
	                byte sum = player.getSum();
	                // Right-aligns the sum. The sum cell takes all width left over after the last
	                // hole column.
	                x = (x + sumCellWidth - getStringWidth(String.valueOf(sum)));
	                setSumColor(g);
	                writeValueToHoleCell(String.valueOf(sum),
	                		g,
	                		x,
	                		y);
	                setForegroundColor(g);
	                g.translate(-getNameCellWidth(),
	                		getCellHeight());
	        	}
	        }
        }
        
        g.translate(getNameCellWidth(),
        			0);
        // draws vertical lines
        int x = 0;
        // Lines span only the rows from the first shown one to the last player.
        int gridHeight = (midlet.getPlayers().size() - getFirstLineIndex()) * getCellHeight();
        for(int i = 0; i <= maxInputCells; i++) {
        	 g.drawLine(x,
                     0,
                     x,
                     gridHeight);
        	 x += Settings.getHOLE_CELL_WIDTH();
        }
        g.translate(-getNameCellWidth(),
        		-getCellHeight());
    }

    /**
     * Fill cancas rectangle.
     *
     * @param g a graphic context
     */
    private void fillRectangle(Graphics g) {
        setBackgroundColor(g);
        g.fillRect(0,
                0,
                getWidth(),
                getHeight());
    }

    /**
     * Render a heading for a score card.
     *
     * @param g a graphics context
     */
    private void renderHeadingCells(Graphics g) {
    	String value = null;
        int x = 0;
        int lineHeight = getCellHeight();
        int maxInputCells = getMaxInputCellsToRender();
        for(int i = 0;
        		i <= maxInputCells;
        		i++) {
            // The cell after the last hole of the page is the sum column.
            if (i + 1 > maxInputCells) {
                value = CHAR_SIGMA;
            } else {
            	// Headings are 1-based hole numbers. On page 1 with 6 holes per page, the first
            	// heading is 7.
            	value = String.valueOf((i + 1) + getRenderedInputCellsDataPageIndex() * getRenderedInputCellsDataPageSize());
            }
            // draws a vertical line for the cell
            g.drawLine(x,
                    0,
                    x,
                    lineHeight);

            setLabelColor(g);
            // The reference comparison works because value was assigned CHAR_SIGMA itself above.
            if (value == CHAR_SIGMA) {
            	setSumColor(g);
            	int sumCellWidth = getSumCellWidth(x);
            	// Centres the one-character sigma in the sum cell's remaining width.
            	x += (sumCellWidth - Settings.getCHAR_WIDTH()) / 2;
                writeValueToHoleCell(value,
                		g,
                		x,
                		0);
            } else {
            	writeValueWithMarginToHoleCell(value,
                		g,
                		x,
                		0);
            }
            setForegroundColor(g);
            x += Settings.getHOLE_CELL_WIDTH();
        }
    }

    /**
     * Writes printable value on horizontal position to score card's cell.
     *
     * @param value printable value
     * @param g a graphics context
     * @param x the x position of the printable value
     * @param y the y position of the printable value
     */
    private void writeValueToHoleCell(String value,
    	    Graphics g,
    	    int x,
    	    int y) {
    	g.drawString(value,
                x,
                y,
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Writes printable value on a certain position in a score card with a small margin.
     *
     * @param value printable value
     * @param g a graphics context
     * @param x the x position of the printable value
     * @param y the y position of the printable value
     */
    private void writeValueWithMarginToHoleCell(String value,
    	    Graphics g,
    	    int x,
    	    int y) {
        writeValueToHoleCell(value,
        		g,
        		getXWithMargin(value,
        					x),
        		y);
    }

    /**
     * Writes a value to a name cell.
     *
     * @param value
     * @param g
     * @param x
     * @param y
     */
    private void writeValueToNameCell(String value,
    								Graphics g,
    								int x,
    								int y) {
    	setLabelColor(g);
    	g.drawString(value,
    			x,
    			y,
    			Graphics.TOP | Graphics.LEFT);
    	setForegroundColor(g);
    }

    /**
     * Recalculates a x-coordinate of a printable value. In case <tt>value</tt> is longer than one
     * character the two digit margin is applied onto the <tt>x</tt> value, else the one digit margin.
     *
     * @param value printable value
     * @param x coordinate
     * @return coordinate with a margin
     */
    private int getXWithMargin(String value,
    							int x) {
        // Values of two or more characters get TWO_DIGIT_MARGIN; all others, null included, get
        // ONE_DIGIT_MARGIN.
        return value != null && value.length() > 1 ? x + Settings.getTWO_DIGIT_MARGIN()
                : x + Settings.getONE_DIGIT_MARGIN();
    }

    /**
     * Prepares a graphics context for actual rendering mode. This method merely sets some
     * necessary attributes for the graphics context.
     *
     * @param g graphics context
     */
    private void prepareForGridRendering(Graphics g) {
    	g.setStrokeStyle(Graphics.SOLID); // sets stroke style for line ploting contained in hole cells rendering phase
        setForegroundColor(g); // sets foreground color which is used for the entire score sheet painting
    }

    /**
     * Renders the current active cell the method is called with.
     *
     * @param g a grphics context
     * @param activeCellDataX x coordinate
     * @param activeCellDataY y coordinate
     */
    private void renderActiveCell(Graphics g,
    								int activeCellDataX,
    								int activeCellDataY) {
        // Coordinates are relative to the grid of hole cells, below the heading and right of the
        // name column.
        g.translate(getNameCellWidth(),
        		getCellHeight());
        // The color is saved and restored so the cursor fill does not change the color of what is
        // drawn next.
        int color = g.getColor();
        setForegroundColor(g); // for rendering active cell foreground color is set
        g.fillRect(activeCellDataX,
                activeCellDataY,
                Settings.getHOLE_CELL_WIDTH(),
                getCellHeight());
        g.setColor(color);
        g.translate(-getNameCellWidth(),
        		-getCellHeight());
    }

    /**
     * Called as a reaction of user's key input (normally represents an action in terms of
     * game actions such as move a cursor to this or that direction).
     *
     * The methods calls <tt>mode.</tt>{@link ScoreCardCanvas.Mode#keyPressed(int)}.
     *
     */
    protected void keyPressed(int keyCode) {
        mode.keyPressed(keyCode);
    }

    /**
     * Stores the pressed key code and repaints the canvas.
     *
     * @param keyCode pressed key code
     */
    private void customKeyPressed(int keyCode) {
        // The key is only stored here; the paint requested next applies it through
        // mode.handleKeyEvent.
        this.lastKeyCode = keyCode;
        reRenderRegion();
    }

    /**
     * Called when a key on the device remains `pressed´. Continuous key presses are common
     * in games (for instance, think of holding down a direction key to scroll through a map).
     *
     * The method calls <tt>mode.</tt>{@link Mode#keyRepeated(int)}.
     *
     */
    protected void keyRepeated(int keyCode) {
    	mode.keyRepeated(keyCode);
    }

    private void customKeyRepated(int keyCode) {
        this.lastKeyCode = keyCode;
        reRenderRegion();
    }

    /**
     * Rerenders region in case of active key event. Simply speaking simulates user selecting
     * items along holes.
     *
     */
    private void reRenderRegion() {
        repaint();
    }

    /**
     * Sets font for the {@link Graphics} context.
     *
     * @param g graphics context
     * @param f font value
     */
    private void setFont(Graphics g,
    		Font f) {
        g.setFont(f);
    }

    /**
     * Returns canvas's height.
     *
     * @return a canavs's height
     */
    public int getHeight() {
        return this.canvasHeight;
    }

    /**
     * Returns canvas's width.
     *
     * @return a canvas's width
     */
    public int getWidth() {
        return this.canvasWidth;
    }

    /**
     * Coverts last pressed key code to numeric represent which can be
     * easily placed to the player's result card as a normal result number.
     * In case an unknown key is detected <tt>Byte.MIN_VALUE</tt> is returned.
     *
     * @return numeric representation of the last key code pressed by the user
     */
    private byte convertLastKeyCode () {
        // Byte.MIN_VALUE means "not a score". It stays for key 0, keys 8 and 9 and any non-digit
        // key, and callers test for it before updating the model.
        byte value = Byte.MIN_VALUE;
        switch(lastKeyCode) {
            case Canvas.KEY_NUM0: 
                break;
            case Canvas.KEY_NUM1: 
                value = 1;
                break;
            case Canvas.KEY_NUM2: 
                value = 2;
                break;
            case Canvas.KEY_NUM3: 
                value = 3;
                break;
            case Canvas.KEY_NUM4: 
                value = 4;
                break;
            case Canvas.KEY_NUM5: 
                value = 5;
                break;
            case Canvas.KEY_NUM6: 
                value = 6;
                break;
            case Canvas.KEY_NUM7: 
                value = 7;
                break;
       }

       return value;
     }

    /**
     * Swaps for a new implementation of a mode.
     *
     * @param newMode a new mode
     */
    public void swapMode(Mode newMode) {
    	// beforeDeactivate runs on the mode being left while it is still current.
    	mode.beforeDeactivate();
    	mode = newMode;
    }

    /**
     * Swaps for a new implementation of a mode while also swapping
     * the commands.
     *
     * @param newMode new mode to swap
     * @see Mode#clearCommands()
     * @see Mode#setCommands()
     */
    public void swapModeWithCommands(Mode newMode) {
        // Commands are removed while the old mode is still current, so its own set is gone before
        // the new mode adds its set.
        mode.clearCommands();
        swapMode(newMode);
        mode.setCommands();
    }

    /**
     * Initializes x-coordinates for rendering stuff.
     * Resets the canvas stuff to the top-left corner (x = 0).
     */
    private void setActiveCellXStuffToTopLeft() {
        setActiveCellDataX(0);
        setActiveCellDataIx(getCurrentPageFirstHoleIndex());
    }
    
    /**
     * Adds particular command to this canvas through the MIDlet.
     * 
     * @param cmd a wrapper command object
     */
    private void addCommand(AbstractCommand cmd) {
        midlet.addCommand(this,
        					cmd);
    }

    /**
     * Removes particular command from this canvas through the MIDlet.
     *
     * @param cmd a wrapper command object
     */
    private void removeCommand(AbstractCommand cmd) {
        midlet.removeCommand(this,
        						cmd);
    }

    /**
     * x-cordinate stored in the {@link ScoreCardCanvas#activeCellData} array
     *
     * @return x coordinate
     */
    private int getActiveCellDataX() {
        return activeCellData[ACTIVE_CELL_DATA_X_INDEX];
    }

    /**
     * Returns a command which turns the mode into manual one.
     *
     * @return a command which will turn mode into manual one
     */
    private AbstractCommand getManualMoveModeCmd() {
    	if (this.manualMoveModeCmd == null) {
    		this.manualMoveModeCmd = new AbstractCommand(
    				new javax.microedition.lcdui.Command(Settings.getResource(Settings.TEXT_MANUAL_MOVE_MODE),
    						javax.microedition.lcdui.Command.SCREEN,
    					1),
    					midlet) {
				protected void exec() throws Exception {
					execManualModeCmd(manMoveMode);
				}
    		};
    	}
        return this.manualMoveModeCmd;
    }

    /**
     * Returns a command which turns the mode into manual one with increment.
     *
     * @return a command which will turn mode into manual one while also
     * 			turning on the input incrementing
     */
    private AbstractCommand getManualMoveWithIncrementModeCmd() {
    	if (this.manualMoveWithIncrementModeCmd == null) {
    		this.manualMoveWithIncrementModeCmd = new AbstractCommand(
    				new javax.microedition.lcdui.Command(Settings.getResource(Settings.TEXT_MAIN_MODE),
    					javax.microedition.lcdui.Command.SCREEN,
    					1),
    				midlet) {
				protected void exec() throws Exception {
					execManualModeCmd(manMoveWithIncrementMode);
				}
			};
    	}
    	
    	return this.manualMoveWithIncrementModeCmd;
    }

    /**
     * Contains common code for a particular manual mode command
     * following the <tt>mode</tt> parameter.
     *
     * @param mode a new mode after manual mode activation
     */
    private void execManualModeCmd(Mode mode) {
    	// changes mode
		swapModeWithCommands(mode);

        // if not the last horizontal page is painted (due leftover of a horizontal paging)
        if (!isLastHorizontalPage()) {
        	// Start of the last horizontal page. With 18 holes and 5 per page this is 18 - 3 = 15;
        	// with 6 per page the residual is 0 and it is 18 - 6 = 12. Expects a page size above
        	// zero, because the modulo divides by it.
        	int residual = getNumberOfHoles() %
        		getRenderedInputCellsDataPageSize();
            int lastPageFirstColumnIndex = getNumberOfHoles() -
            	(residual == 0 ? getRenderedInputCellsDataPageSize() : residual);

            // In that case the cursor moves to the first cell of the shown page, and Ix is set to
            // that page's first hole.
            if (getActiveCellDataIx() == lastPageFirstColumnIndex) {
    			setActiveCellXStuffToTopLeft();
            }
        }
        ScoreCardCanvas.this.repaint();
    }
    	
    /**
     * Returns a command for an automatic move to a next columns, rows and paging.
     * This mode comes up in case of a user swapps to the auto mode using commands.
     *
     * @return a command for an automatic move to a next columns, rows and paging
     */
    private AbstractCommand getAutoMoveModeCmd() {
    	if (this.autoMoveModeCmd == null) {
    		this.autoMoveModeCmd = new AbstractCommand(
    				new  javax.microedition.lcdui.Command(Settings.getResource(Settings.TEXT_MAIN_MODE),
    						javax.microedition.lcdui.Command.SCREEN,
    						1),
    					midlet) {
    			protected void exec() throws Exception {
                    swapModeWithCommands(autoMoveMode);
                    // Auto mode hides the cursor while a queued command is pending; switching to
                    // it shows the cursor again.
                    autoMoveMode.renderActiveCell = true;
                    ScoreCardCanvas.this.repaint();
    			}
    		};
    	}
        return this.autoMoveModeCmd;
    }

    /**
     * Returns comman which ends a game and turns the mode into
     * an unalterable one. Game can be only viewed.
     *
     * Players inside scorecard are also sorted.
     *
     * @return a command which ends a game
     */
    private AbstractCommand getEndOfGameModeCmd() {
    	if (this.endGameModeCmd == null) {
    		this.endGameModeCmd = new AbstractCommand(
    				new javax.microedition.lcdui.Command(Settings.getResource(Settings.TEXT_END_OF_THE_GAME_MODE),
    					javax.microedition.lcdui.Command.SCREEN,
    					1),
    					midlet) {
				protected void exec() throws Exception {
					// Players are sorted before the swap, so the first end-of-game paint shows the
					// sorted order.
					ScoreCardCanvas.this.midlet.sortPlayers();
		   			swapModeWithCommands(endOfTheGameMode);
		   			ScoreCardCanvas.this.repaint();
				}
			};
    	}
    	return this.endGameModeCmd;
    }

    /**
     * Sets x-coordinate also to an array {@link ScoreCardCanvas#activeCellData}.
     *
     * @param x
     */
    private void setActiveCellDataX(int x) {
        activeCellData[ACTIVE_CELL_DATA_X_INDEX] = x;
    }

    private int getActiveCellDataIx() {
        return activeCellData[ACTIVE_CELL_DATA_IX_INDEX];
    }

    private void setActiveCellDataIx(int x) {
        activeCellData[ACTIVE_CELL_DATA_IX_INDEX] = x;
    }

    /**
     * Returns the ix component in {@link ScoreCardCanvas#activeCellData} array increased by <tt>x</tt>.
     *
     * @param x value to add
     */
    private int getActiveCellDataIxPlus(int x) {
    	return getActiveCellDataIx() + x;
    }

    private int getActiveCellDataIy() {
        return activeCellData[ACTIVE_CELL_DATA_IY_INDEX];
    }

    private void setActiveCellDataIy(int y) {
        activeCellData[ACTIVE_CELL_DATA_IY_INDEX] = y;
    }

    /**
     * Adds to the current iy coordinate.
     *
     * @param y
     */
    private void addActiveCellDataIy(int y) {
        setActiveCellDataIy(getActiveCellDataIy() + y);
    }

    private int getActiveCellDataY() {
        return activeCellData[ACTIVE_CELL_DATA_Y_INDEX];
    }

    private void setActiveCellDataY(int y) {
        activeCellData[ACTIVE_CELL_DATA_Y_INDEX] = y;
    }

    /**
     * Returns number of holes for each player.
     *
     * @return number of holes
     */
    private byte getNumberOfHoles() {
    	// TODO a more generic solution is proposed in order to
    	// 			include possibity that the number of holes can
    	//			vary.
        return Player.NUMBER_OF_HOLES;
    }

    /**
     * Returns width of the canvas in terms of name cell is not
     * included.
     *
     * @return width of the canvas while the width of the name cell
     * 		is not included
     */
    private int getHolesAndSumCellsCanvasWidth() {
        return getWidth() - getNameCellWidth();
    }

    /**
     * Returns hole cell's width.
     *
     * @return hole cell's width
     */
    private int getHoleCellWidth() {
    	return Settings.getHOLE_CELL_WIDTH();
    }

    /**
     * Returns width of the name cell.
     *
     * @return width of the name cell
     */
    private int getNameCellWidth() {
    	return Settings.getNAME_CELL_WIDTH();
    }

    /**
     * Returns height of a cell.
     *
     * @return height of a cell
     */
    private int getCellHeight() {
    	return Settings.getCELL_HEIGHT();
    }

    /**
     * Retruns number of names of non-name columns to render.
     * For each Next Page the maximum possible size is reach, always minus name column.
     * except for the last columns hence there cannot be the maximum number of columns
     * and only leftover is rendered.
     *
     * For example under following conditions:<br>
     * <table summary="">
     * 	<tr><td>number of all columns</td><td>18</td></tr>
     * 	<tr><td>number of columns per page</td><td>5</td></tr>
     * </table>
     * <p>
     * For the last page is return 3 which represents a leftover (number of all columns minus
     * last horizontal page index multiplied by number of columns per page), since all other pages
     * can have contain 5 columns.
     * </p>
     *
     * @return maximum numbers of names of non-name columns to render
     */
    private int getMaxInputCellsToRender() {
    	if (isLastHorizontalPage()) {
    		// With 18 holes and 5 per page, the last page shows 18 % 5 = 3 holes. With 6 per page
    		// the remainder is 0 and a full page is shown.
    		int remainingCells = getNumberOfHoles() %
    			getRenderedInputCellsDataPageSize();
    		if (remainingCells > 0) {
    			return remainingCells;
    		}
    	}
        return getRenderedInputCellsDataPageSize();
    }

    /**
     * Returns current page last hole index.
     *
     * @return last hole index of currently rendered page or hole canvas respectively
     */
    private int getCurrentPageLastHoleIndex() {
    	// With 18 holes and 5 per page, page 0 ends at hole 4 and the last page at hole 17.
    	return isLastHorizontalPage() ?
    			getNumberOfHoles() - 1 : (getRenderedInputCellsDataPageIndex() + 1) *
    			getRenderedInputCellsDataPageSize() - 1;
    }

    /**
     * Returns current page first hole index.

     * @return first hole index of the current page
     */
    private int getCurrentPageFirstHoleIndex() {
    	 return getRenderedInputCellsDataPageIndex() * getRenderedInputCellsDataPageSize();
    }

    /**
     * Returns current rendered page index.
     *
     * @return current rendered page index
     */
    private int getRenderedInputCellsDataPageIndex() {
        return renderedInputCellsData[INPUT_CELLS_RENDERED_PAGE_INDEX];
    }

    private void setRenderedInputCellsDataPageIndex(int index) {
        renderedInputCellsData[INPUT_CELLS_RENDERED_PAGE_INDEX] = index;
    }

    private void addRenderedInputCellsDataPageIndex(int valueToAdd) {
    	setRenderedInputCellsDataPageIndex(getRenderedInputCellsDataPageIndex() + valueToAdd);
    }

    private void setRenderedInputCellsDataPageSize(int size) {
        renderedInputCellsData[INPUT_CELLS_RENDERED_PAGE_SIZE] = size;
    }

    private int getRenderedInputCellsDataPageSize() {
        return renderedInputCellsData[INPUT_CELLS_RENDERED_PAGE_SIZE];
    }

    /**
     * Returns true in case last page is being rendered else false is
     * returned.
     *
     * @return is last page rendered
     */
    private boolean isLastHorizontalPage() {
    	// True once the page's end reaches the hole count. With 18 holes and 6 per page, page 2 is
    	// the last since 3 * 6 >= 18.
    	if ((getRenderedInputCellsDataPageIndex() + 1) *
    			getRenderedInputCellsDataPageSize() >= getNumberOfHoles()) {
    		return true;
        }

        return false;
    }

    /**
     * Returns current vertical page index.
     *
     * @return current vertical page index
     */
    private int getVerticalPageIndex() {
        return renderedInputCellsData[INPUT_CELLS_RENDERED_VPAGE_INDEX];
    }

    private void setVerticalPageIndex(int index) {
        renderedInputCellsData[INPUT_CELLS_RENDERED_VPAGE_INDEX] = index;
    }

    private void setVerticalPageSize(int size) {
        renderedInputCellsData[INPUT_CELLS_RENDERED_VPAGE_SIZE] = size;
    }

    /**
     * Returns boolean value wheter last vertical is currently being painted or not.
     *
     * @return boolean value wheter last vertical is currently being painted or not
     */
    private boolean isLastVerticalPage() {
        // True once the page's end reaches the player count. With 15 rows per page and 20 players,
        // page 1 is the last.
        if ((getVerticalPageIndex() + 1) *
                getVerticalPageSize() >= midlet.getPlayers().size()) {
            return true;
        }

        return false;
    }

    /**
     * Returns first page line which is rendered.
     *
     * @return first page line which is rendered.
     */
    private int getFirstLineIndex() {
        return getVerticalPageIndex() * getVerticalPageSize();
    }

    /**
     * Returns current page size.
     *
     * @return current page size
     */
    private int getVerticalPageSize() {
        return renderedInputCellsData[INPUT_CELLS_RENDERED_VPAGE_SIZE];
    }

    /**
     * Returns last page line which is rendered.
     *
     * @return last line which is rendered
     */
    private int getLastLineIndex() {
        // Equals (index + 1) * size - 1, the last row of the vertical page. With 15 rows per page,
        // page 0 ends at row 14 and page 1 at row 29.
        return ((getVerticalPageIndex() + 1) *
                (getVerticalPageSize() - 1)) + getVerticalPageIndex();
    }

    /**
     * Returns sum cell's width.
     *
     * @return sum cell's width
     */
    private int getSumCellWidth(int lastVerticalLineXCoordinate) {
        // The sum cell takes all width right of the given x. A 240 px width, a 60 px name cell and
        // a last line at 150 leave 30 px.
        return getWidth() - getNameCellWidth() - lastVerticalLineXCoordinate;
    }

    /**
     * Returns width for a String value in the current font.
     *
     * @param value
     * @return
     */
    private int getStringWidth(String value) {
        return font.stringWidth(value);
    }

    /**
     * Sets last key code pressed to <tt>Integer.MAX_VALUE</tt>.
     *
     */
    private void setLastKeyCodeNotSet() {
        // Integer.MAX_VALUE marks that no key is waiting for the next paint to handle.
        this.lastKeyCode = Integer.MAX_VALUE;
    }

    /**
     * Returns true is last key code pressed is set to <i>not set</i>.
     *
     * @return true is last key code pressed is set to <i>not set</i>
     */
    private boolean isLastKeyCodeNotSet() {
        if (this.lastKeyCode == Integer.MAX_VALUE) {
            return true;
        }

        return false;
    }

    /**
     * Sets background color.
     *
     * @param g a graphics context
     */
    private void setBackgroundColor(Graphics g) {
    	g.setColor(0,
    			100,
    			0);
    }

    /**
     * Sets foreground color.
     *
     * @param g a graphics context
     */
    private void setForegroundColor(Graphics g) {
    	g.setColor(0xFFFFFF);
    }

    /**
     * Sets label/heading color.
     *
     * @param g a graphics context
     */
    private void setLabelColor(Graphics g) {
    	g.setColor(0xFF7F00);
    }

    /**
     * Sets sum color.
     *  
     * @param g a graphics context
     */
    private void setSumColor(Graphics g) {
    	g.setColor(0xFF4500);
    }

    /**
     * Returns available main modes such as auto mode, manual mode, etc.
     *
     * @return an array of resource keys to labels describing main modes in a human readable form
     */
    public static String[] getAvailableMainModesLabelsBundleKeys() {
    	// Order matters: each key's position is the index passed to setMainMode.
    	return new String[] {Settings.TEXT_MANUAL_MOVE_WITH_INCREMENT_MODE, Settings.TEXT_AUTO_MOVE_MODE};
    }

    /**
	 * Verifies whether a move down occurs or not, for instance there are not enough players to create a move
	 * to next row.
	 *
	 * @return true if the active player is not the last one
	 */
	private boolean moveDownOccures() {
	    // True unless the active player is the last one in the list.
	    if (getActiveCellDataIy() < midlet.getPlayers().size() - 1) {
	        return true;
	     }
	
	     return false;
	}

	/**
	 * Sets main mode.
	 *  
	 * @param index index of the main mode.
	 * 		<code>0</code> is for a manual mode with increment
	 */
	private void setMainMode(int index) {
		// Index 0 selects manual mode with increment and any other index selects auto mode,
		// matching the order of getAvailableMainModesLabelsBundleKeys.
		mode = index == 0 ? (Mode)manMoveWithIncrementMode : (Mode)autoMoveMode;
	}
	
    /**
     * A <i>mode</i> in where a next cell is determined automatically. The number of the pressed
     * key is set to the active hole and the cursor moves to the next player, column or page
     * in order to provide maximum speed.
     *
     * @see Mode
     */
    private class AutoMoveMode implements Mode {
    	
    	/**
    	 * Cleared while a queued move is pending, so the cursor is not drawn during the pause.
    	 */
    	private boolean renderActiveCell = true;
    	
		/**
		 * Runs inside paint, so moves that need a visible pause go to callSerially and run only
		 * after this paint has shown the entered value. Every branch clears lastKeyCode, here, in
		 * handleMoveDown or in LastPage, so the next paint does not enter the same key again.
		 */
		public void handleKeyEvent() {
			final byte value = convertLastKeyCode();
			
			if (value != Byte.MIN_VALUE) {
	            updateModel(value);
	            if (moveDownOccures()) {
	                handleMoveDown();
	                if (verticalPaging.verticalPagingDownOccures()) {
	                	asyncCommand.setCommand(verticalPaging);
	                	// Hides the cursor until the queued command runs;
	                	// beforeSeriallyCalledCommandExecute turns it back on.
	                	renderActiveCell = false;
	                	midlet.callSerially(asyncCommand);
	                }
	            } else if (toNextColumnMove.toNextColumnMoveOccures()) {
	            	// calledSerially makes the command pause and repaint by itself, which it has
	            	// to do because it runs outside paint.
	            	toNextColumnMove.calledSerially = true;
	            	renderActiveCell = false;
	            	setLastKeyCodeNotSet();
	            	asyncCommand.setCommand(toNextColumnMove);
	            	midlet.callSerially(asyncCommand);
	            } else if (horizontalPaging.horizontalPagingOccures()) {
	            	renderActiveCell = false;
	            	horizontalPaging.calledSerially = true;
	            	asyncCommand.setCommand(horizontalPaging);
	            	setLastKeyCodeNotSet();
	            	midlet.callSerially(asyncCommand);
	            } else if (isLastHorizontalPage()) {
	        		// The cursor goes back to the first player before the end-of-game view comes
	        		// up.
	        		setActiveCellDataY(0);
	        		setActiveCellDataIy(0);
	        		renderActiveCell = false;
	        		lastPage.calledSerially = true;
	               	asyncCommand.setCommand(lastPage);
	               	midlet.callSerially(asyncCommand);
	            }
			}
		}

		public void renderActiveCell(Graphics g, int x, int y) {
			if (renderActiveCell) {
				ScoreCardCanvas.this.renderActiveCell(g,
						x,
						y);
			}
		}

		/**
		 * Auto mode ignores key repeats, so holding a key enters only one value.
		 */
		public void keyRepeated(int keyCode) {
		}

		public void keyPressed(int keyCode) {
			customKeyPressed(keyCode);
		}

		public void setCommands() {
			addCommand(manMoveMode.getCommand());
		}

		public void clearCommands() {
			removeCommand(manMoveMode.getCommand());
		}

		public void renderValueOnActiveCell(Graphics g,
				String value,
				int x,
				int y) {
			writeValueWithMarginToHoleCell(value,
					g,
					x,
					y);
		}

		public AbstractCommand getCommand() {
			return getAutoMoveModeCmd();
		}

		public void beforeDeactivate() {
		}

		public void beforeSeriallyCalledCommandExecute() {
			renderActiveCell = true;
		}
    }
    
    /**
     * Mode in which the next columns are not determined by an automatic move. The cursor is
     * moved by the game action keys.
     *
     * The number of a pressed key 1-7 is set to the current active cell.
     *
     * @see Mode
     */
    private class ManualMoveMode implements Mode {
        
    	private final Mode mainMode;
    	
    	public ManualMoveMode(Mode mainMode) {
    		this.mainMode = mainMode;
    	}
    	
     	/**
     	 * Each key is handled once: lastKeyCode is cleared at the end, whichever branch ran.
     	 */
     	public void handleKeyEvent() {
    		final byte value = convertLastKeyCode();
            if (value != Byte.MIN_VALUE) {
                updateModel(value);
            } else if (!isLastKeyCodeNotSet()) {
                int gameAction = getGameAction(lastKeyCode);
                if (gameAction == Canvas.DOWN) {
                    // updates screen stuff while
                    // also does rendering staff for
                    // vertical paging in case it's necessary
                    if (moveDownOccures()) {
                        handleMoveDown();
                    }
                    if (verticalPaging.verticalPagingDownOccures()) {
                    	verticalPaging.handleVerticalPagingDown();
                    }
                } else if (gameAction == Canvas.LEFT) {
                    // Nothing happens at hole 0.
                    if (getActiveCellDataIx() > 0) {
                        // At the first hole of a page, moving left opens the previous page with
                        // the cursor on its last column. With 6 holes per page and 25 px cells, X
                        // becomes 125.
                        if (getActiveCellDataIx() == getCurrentPageFirstHoleIndex()) {
                            handleHorizontalMove((getRenderedInputCellsDataPageSize() - 1) * getHoleCellWidth(),
                                        getActiveCellDataIxPlus(-1));
                            addRenderedInputCellsDataPageIndex(-1);
                        } else {
                        	handleHorizontalMove(getActiveCellDataX() - getHoleCellWidth(),
                            	getActiveCellDataIxPlus(-1));
                        }
                    }
                } else if (gameAction == Canvas.RIGHT) {
                    // Inside the page the cursor moves one column. At the page's last hole it
                    // opens the next page at X = 0, and on the last page it stays where it is.
                    if (toNextColumnMove.toNextColumnMoveOccures()) {
                    	handleHorizontalMove(getActiveCellDataX() + getHoleCellWidth(),
                    						getActiveCellDataIxPlus(1));
                    } else {
                        if (!isLastHorizontalPage()) {
                        	handleHorizontalMove(0, getActiveCellDataIxPlus(1));
                            addRenderedInputCellsDataPageIndex(1);
                        }
                    }
                } else if (gameAction == Canvas.UP) {
                    if (getActiveCellDataIy() > 0) {
                        // At the top row of the page, moving up shows the previous vertical page
                        // with the cursor on its bottom row.
                        if (getFirstLineIndex() == getActiveCellDataIy()) {
                            setVerticalPageIndex(getVerticalPageIndex() - 1);
                            setActiveCellDataY((getVerticalPageSize() - 1) * getCellHeight());
                        } else {
                            setActiveCellDataY(getActiveCellDataY() - getCellHeight());
                        }
                        addActiveCellDataIy(-1);
                    }
                 }
            }
            setLastKeyCodeNotSet();
		}

		public void renderActiveCell(Graphics g, int x, int y) {
			ScoreCardCanvas.this.renderActiveCell(g,
					x,
					y);
		}

		public void keyRepeated(int keyCode) {
			customKeyRepated(keyCode);
		}

		public void keyPressed(int keyCode) {
			customKeyPressed(keyCode);
		}

		public void setCommands() {
			// activated becomes true once the end-of-game mode has been left. From then on, manual
			// mode offers the end-of-game command instead of the main mode's, and clearCommands
			// removes that same command.
			if (!endOfTheGameMode.activated) {
				addCommand(mainMode.getCommand());
			} else {
				addCommand(endOfTheGameMode.getCommand());
			}
		}

		public void clearCommands() {
			if (!endOfTheGameMode.activated) {
				removeCommand(mainMode.getCommand());
			} else {
				removeCommand(endOfTheGameMode.getCommand());
			}
		}

		public void renderValueOnActiveCell(Graphics g,
				String value,
				int x,
				int y) {
			// Drawn in the background color because the cursor cell is filled with the foreground
			// color.
			setBackgroundColor(g);
			writeValueWithMarginToHoleCell(value,
					g,
					x,
					y);
			setForegroundColor(g);
		}

		public AbstractCommand getCommand() {
			return getManualMoveModeCmd();
		}

		public void beforeDeactivate() {
		}

		public void beforeSeriallyCalledCommandExecute() {	
		}
    }

    /**
     * Mode in which a press of the key 1 increments the value of the active hole.
     * The cursor moves down to the next player, column or page only when the active hole
     * is already set.
     *
     * @see Mode
     */
    private class ManualMoveWithIncrementMode implements Mode {
    	
    	public void handleKeyEvent() { 
    		final byte value = convertLastKeyCode();
    		// Only key 1 counts in this mode. It adds one to the hole, and the value argument is
    		// ignored when add is true.
    		if (value == 1) {
				updateModel((byte)1,
    					true);
    		} else if (!isLastKeyCodeNotSet()) {
                int gameAction = getGameAction(lastKeyCode);
                // The cursor leaves a hole only once that hole has a value, so no hole is passed
                // over empty.
                if (gameAction == Canvas.DOWN &&
                	getCurrentPlayer().isHoleSet(getActiveCellDataIx())) {
                    if (moveDownOccures()) {
                        handleMoveDown();
                        if (verticalPaging.verticalPagingDownOccures()) {
                        	verticalPaging.handleVerticalPagingDown();
                        }
                    } else if (toNextColumnMove.toNextColumnMoveOccures()) {
                    	// Here the command runs at once inside this paint, so calledSerially is
                    	// false: no pause and no extra repaint, since this paint draws the new
                    	// state.
                    	toNextColumnMove.calledSerially = false;
                    	asyncCommand.setCommand(toNextColumnMove);
                			asyncCommand.run();
                    } else if (horizontalPaging.horizontalPagingOccures()) {
                    	horizontalPaging.calledSerially = false;
                    	asyncCommand.setCommand(horizontalPaging);
                    	asyncCommand.run();
                    } else if (isLastHorizontalPage()) {
                		setActiveCellDataY(0);
                		setActiveCellDataIy(0);
                		lastPage.calledSerially = false;
                       	asyncCommand.setCommand(lastPage);
                       	asyncCommand.run();
                    }
                }
            }
    		setLastKeyCodeNotSet();
        }

		public void renderActiveCell(Graphics g, int x, int y) {
			ScoreCardCanvas.this.renderActiveCell(g,
					x,
					y);
		}

		public void keyRepeated(int keyCode) {
			customKeyRepated(keyCode);
		}

		public void keyPressed(int keyCode) {
			customKeyPressed(keyCode);
		}

		public void setCommands() {
			addCommand(manMoveMode.getCommand());
		}

		public void clearCommands() {
			removeCommand(manMoveMode.getCommand());
		}

		public void renderValueOnActiveCell(Graphics g,
				String value,
				int x,
				int y) {
			// Drawn in the background color because the cursor cell is filled with the foreground
			// color.
			setBackgroundColor(g);
			writeValueWithMarginToHoleCell(value,
					g,
					x,
					y);
			setForegroundColor(g);
		}

		public AbstractCommand getCommand() {
			return getManualMoveWithIncrementModeCmd();
		}

		public void beforeDeactivate() {
		}

		public void beforeSeriallyCalledCommandExecute() {
		}
    }
    
    /**
     * Mode in which users can only move among pages of players and their score.
     *
     * @see Mode
     *
     */
    private class EndOfTheGameMode implements Mode {
    	
    	/**
    	 * Set to true when this mode is deactivated; used when setting commands.
    	 */
    	private boolean activated = false;
    	
    	public void handleKeyEvent() {
    		// Only paging happens here; neither the cursor nor the model changes.
    		if (! isLastKeyCodeNotSet() ) {
                int gameAction = getGameAction(lastKeyCode);
                if (gameAction == Canvas.DOWN) {
                	if (!isLastVerticalPage()) {
                		// The vertical page index does not go past the page that holds the last
                		// player.
                		setVerticalPageIndex(getVerticalPageIndex() + 1);
                	}
                } else if (gameAction == Canvas.LEFT) {
                	if (getRenderedInputCellsDataPageIndex() > 0) {
                		// The page index never goes below 0.
                		setRenderedInputCellsDataPageIndex(getRenderedInputCellsDataPageIndex() - 1);
                	}
                } else if (gameAction == Canvas.UP) {
                	if (getVerticalPageIndex() > 0) {
                		setVerticalPageIndex(getVerticalPageIndex() - 1);
                	}
                } else if (gameAction == Canvas.RIGHT) {
                	if (!isLastHorizontalPage()) {
                		setRenderedInputCellsDataPageIndex(getRenderedInputCellsDataPageIndex() + 1);
                	}
                }
                setLastKeyCodeNotSet();
    		}
        }

		public void renderActiveCell(Graphics g, int x, int y) {	
		}

		public void keyRepeated(int keyCode) {
			customKeyRepated(keyCode);
		}

		public void keyPressed(int keyCode) {
			customKeyPressed(keyCode);
		}

		public void clearCommands() {
			removeCommand(manMoveMode.getCommand());
		}

		public void renderValueOnActiveCell(Graphics g,
				String value,
				int x,
				int y) {
			writeValueWithMarginToHoleCell(value,
					g,
					x,
					y);
		}

		public void setCommands() {
			addCommand(manMoveMode.getCommand());
		}
		
		public AbstractCommand getCommand() {
			return getEndOfGameModeCmd();
		}

		public void beforeDeactivate() {
			// sets active cell to the first one from the current page
			setActiveCellDataIy(getFirstLineIndex());
			setActiveCellDataY(0);
			setActiveCellXStuffToTopLeft();
			
			// turns this mode's activation to true
			activated = true;
		}

		public void beforeSeriallyCalledCommandExecute() {
		}
    }
    
    /**
     * Base interface for a canvas input mode.
     *
     */
    private interface Mode {
    	
    	/**
    	 * Handles a key event's purpose which can be <code>keyRepeated</code>
    	 *  or <code>keyPressed</code>.
    	 */
    	void handleKeyEvent();
    	
    	/**
    	 * Renders active cell for a particular x and y coordinates.
    	 *
    	 * @param g a graphics to draw into
    	 * @param x a x coordinate
    	 * @param y a y coordinate
    	 */
    	void renderActiveCell(Graphics g, int x, int y);
    	
    	/**
    	 * Handles key repeted event.
    	 *
    	 * @param keyCode the key pressed
    	 */
    	void keyRepeated(int keyCode);
    	
    	/**
    	 * Handle key pressed event.
    	 *
    	 * @param keyCode the key pressed
    	 */
    	void keyPressed(int keyCode);
    	
    	/**
    	 * Swaps the current commands for an particular mode.
    	 *
    	 * @see #clearCommands()
    	 */
    	void setCommands();
    	
    	/**
    	 * Clears commands of this mode from the Displayable implementation.
    	 *
    	 * @see #setCommands()
    	 */
    	void clearCommands();
    	
    	/**
    	 * Draws the value of the hole under the cursor.
    	 */
    	void renderValueOnActiveCell(Graphics g,
    									String value,
    									int x,
    									int y);
    	
    	/**
    	 * Returns the command that switches into this mode; other modes add it to their command
    	 * set.
    	 */
    	AbstractCommand getCommand();

    	/**
    	 * Called before a normal callsed or serially called command is executed.
    	 */
    	void beforeSeriallyCalledCommandExecute();
    	
    	/**
    	 * Called before deactivation of this mode.
    	 *
    	 */
    	void beforeDeactivate();
    }
    
    /**
     * Implementation of {@link Runnable#run()} interface which is used to
     * call particular method between activation of key pressed and actual call.
     *
     * Executes the assigned inner <i>Command</i>.
     *
     */
    private class AsyncCommand implements Runnable {
    	
    	/**
    	 * Command which is going to be executed when the {@link #run()} method
    	 * is called.
    	 */
    	private cz.alvinex.mgsc.command.Command command;
    	
		/**
		 * One instance is shared, so setCommand replaces any command that has not run yet.
		 * beforeSeriallyCalledCommandExecute is called on whichever mode is current when run
		 * happens. Exceptions are printed and dropped, so a failing command does not stop the
		 * caller.
		 */
		public void run() {
			if (command != null) {
				try {
					mode.beforeSeriallyCalledCommandExecute();
					command.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		public void setCommand(cz.alvinex.mgsc.command.Command command) {
			this.command = command;
		}
    }
    
    /**
     * Command which moves the cursor to the next column and back to the first player.
     *
     */
    private class ToNextColumnMove implements cz.alvinex.mgsc.command.Command {
    	
    	/**
    	 * True when the command is executed serially; then the canvas is repainted,
    	 * after a pause if a vertical paging occurred before.
    	 */
    	private boolean calledSerially = false;
    	
		/**
		 * repaint() only queues a paint, so that paint sees the vertical page index that is reset
		 * at the end of this method.
		 */
		public void execute() throws Exception {
            handleHorizontalMove(getActiveCellDataX() + getHoleCellWidth(),
                    getActiveCellDataIxPlus(1));
            setActiveCellDataY(0);
            setActiveCellDataIy(0);
            if (calledSerially) {
                // Pauses only when a later vertical page was on screen, so the jump back to the
                // first page of players can be seen.
                if (getFirstLineIndex() != 0) {
                	try {
                        // The sleep keeps the value just entered on screen for PAUSE ms before the
                        // cursor moves on.
                        Thread.sleep(PAUSE);
                    } catch (InterruptedException e) {
                    }
                }
                repaint();
            }
            setVerticalPageIndex(0);
		}
		
		/**
		 * False only at the last hole of the shown page.
		 */
		private boolean toNextColumnMoveOccures() {
	        if (getActiveCellDataIx() != getCurrentPageLastHoleIndex()) {
	            return true;
	        }

	        return false;
	    }
    }

    /**
     * Moves to a new horizontal page and sets all x coordinates to the startp postition.
     *
     */
    private class HorizontalPaging implements cz.alvinex.mgsc.command.Command {
    	/**
    	 * True when the command is executed serially; then the canvas is repainted after a pause.
    	 */
    	private boolean calledSerially = false;
    	
		public void execute() throws Exception {
            // Ix moves to the next hole, which is the first hole of the next page, while the page
            // index moves up by one.
            handleHorizontalMove(0, getActiveCellDataIxPlus(1));
            setActiveCellDataY(0);
            setActiveCellDataIy(0);
            addRenderedInputCellsDataPageIndex(1);
            setVerticalPageIndex(0);
            
           if (calledSerially) {
              try {
                  // Keeps the filled last cell of the page visible for PAUSE ms before the next
                  // page is drawn.
                  Thread.sleep(PAUSE);
              } catch (InterruptedException e) {
              }
              repaint();
           }
		}
		
		private boolean horizontalPagingOccures() {
	        // Only after the last player's entry, and only if another horizontal page follows.
	        if ((getActiveCellDataIy() == midlet.getPlayers().size() - 1) &&
	            !isLastHorizontalPage()) {
	            return true;
	        }

	        return false;
	    }
    }
    
    /**
     * Command which is executed after player's pressed his last column during the input.
     * From this point the mode swaps into the last mode command execution, end of the game.
     *
     */
    private class LastPage implements cz.alvinex.mgsc.command.Command {
    	
    	/**
    	 * Equals to true when this comman is executed asynchronously by a {@link AsyncCommand}.
    	 */
    	private boolean calledSerially = false;
    	
		/**
		 * Sorting before the mode swap means the end-of-game view shows players in sorted order
		 * from its first paint.
		 */
		public void execute() throws Exception {
			midlet.sortPlayers();
			
			// The end-of-game view starts at the first vertical page and at the first hole of the
			// current horizontal page.
			setVerticalPageIndex(0);
   			setLastKeyCodeNotSet();
			setActiveCellXStuffToTopLeft(); // sets horizontal position to the top-left position (x = 0)
   			// Only the mode changes here, not the commands. The modes that reach the last page and
   			// the end-of-game mode all show the manual mode command, so the command set already
   			// fits.
   			swapMode(endOfTheGameMode);
   			
            if (calledSerially) {
            	try {
                    Thread.sleep(PAUSE);
                } catch (InterruptedException e) {
                }
                
            	repaint();
            }
		}
    }
    
    /**
     * Command wich handles switching to a next vertical page according to a next players order.
     * The command is called by adding a <i>asyncCommand</i> to 
     * {@link MgscMidlet#callSerially(Runnable)} by one of modes.
     * 
     *
     */
    private class VerticalPaging implements cz.alvinex.mgsc.command.Command {
		
    	private void handleVerticalPagingDown() {
    		setVerticalPageIndex(getVerticalPageIndex() + 1);
            // Y is relative to the first row of the shown page, so it restarts at 0 on every page.
            setActiveCellDataY(0); 
    	}
    	
    	public void execute() throws Exception {
    		handleVerticalPagingDown();
    		try {
                Thread.sleep(PAUSE);
            } catch (InterruptedException e) {
            }
            repaint();
		}
		
		private boolean verticalPagingDownOccures() {
	        // Called after handleMoveDown has already advanced iy, so iy - 1 is the row just left.
	        // Paging happens when that row was the last row of the shown page.
	        if (getActiveCellDataIy() - 1 == getLastLineIndex()) {
	            return true;
	        }

	        return false;
	    }
    }
    
}
