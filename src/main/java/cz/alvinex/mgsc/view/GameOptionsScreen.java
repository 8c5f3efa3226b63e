/*
 * Builds the opening form, where the user picks a language, a scoring mode, a player count and
 * player names, and turns it into a game. Changing the count adds or deletes name fields at the
 * end of the form. Changing the language reloads the bundle and relabels the commands and every
 * item by position. Play fills the midlet's shared Players from the non-blank names and opens a
 * ScoreCardCanvas, whose Exit command shows a confirmation alert. Name fields are recognised by a
 * label that starts with the current player-name text.
 */
package cz.alvinex.mgsc.view;

import cz.alvinex.mgsc.MgscMidlet;
import cz.alvinex.mgsc.Settings;
import cz.alvinex.mgsc.command.AbstractCommand;
import cz.alvinex.mgsc.model.Player;
import cz.alvinex.mgsc.model.Players;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class GameOptionsScreen {
    
	/**
	 * Numeric input of at most two characters, so the count never exceeds 99. It starts at 1 to
	 * match the single name field that setPlayersScreen adds.
	 */
	final TextField playersTf = new TextField(Settings.getResource(Settings.TEXT_NUMBER_OF_PLAYERS), "1", 2, TextField.NUMERIC);
	
	final Form f = new Form(Settings.getResource(Settings.TEXT_APP_NAME));
	
	/**
	 * Filled in the constructor with one entry per mode key, in the order ScoreCardCanvas gives
	 * them; its selected index is handed to the canvas.
	 */
	final ChoiceGroup modes;
    
    private final MgscMidlet midlet;
    
    private final AbstractCommand gameOptionsScreenPlay;
    
    private final AbstractCommand gameOptionsScreenExit; 
    
    private Alert canvasExitConfirmationAlert;
    
    /**
     * The canvas of the latest game; the alert's No command returns to whichever canvas is stored
     * here.
     */
    private ScoreCardCanvas scc;
    
    /**
     * Number of the last name field created. It rises in createNewPlayerNameInput and falls for
     * each deleted field, so new fields continue the numbering without gaps.
     */
    private int playerIndex = 0;

    /**
     * Appends the items in a fixed order: language at 0, mode at 1, count at 2 and name fields
     * from 3 on. The language listener relies on this order when it relabels items by index.
     */
    public void setPlayersScreen() {
    	 final ChoiceGroup lang = new ChoiceGroup(Settings.getResource(Settings.TEXT_LANGUAGE), ChoiceGroup.EXCLUSIVE, new String[] { "Česky", "English" }, null);
    	 lang.setLayout(Item.LAYOUT_LEFT);
    	 f.append(lang);
    	 
         modes.setLayout(Item.LAYOUT_LEFT);
         f.append(modes);
        
         playersTf.setLayout(Item.LAYOUT_LEFT);
         f.append(playersTf);
         
         TextField player = createNewPlayerNameInput();
         f.append(player);
         
         f.setItemStateListener(new ItemStateListener() {
             public void itemStateChanged(Item item) {
            	
            	 if (playersTf == item) {
            		 String value = playersTf.getString();
                     if (value != null) {
                    	 value = value.trim();
                    	 // An empty count, a lone minus sign or "0" leaves the name fields unchanged.
                    	 if (!value.equals("")  && !value.equals("-") && !value.equals("0")) {
                    		 int numberOfPlayers = Integer.parseInt(value);
                    		 if (numberOfPlayers > 0) {
                    			int numberOfPlayersTextFields = getNumberOfPlayerTextFields(f);
                    			//add new player-name input
                				if (numberOfPlayers > numberOfPlayersTextFields) {
                					// For example, with 2 name fields and a count of 5, three
                					// fields numbered 3, 4 and 5 are appended.
                					int itemsToAdd = numberOfPlayers - numberOfPlayersTextFields;
                					while (itemsToAdd > 0) {
                						f.append(createNewPlayerNameInput());	
                						itemsToAdd--;
                					}
                				}
                				//remove player-name input
                				else if (numberOfPlayers < numberOfPlayersTextFields) {
                					int itemsToRemove = numberOfPlayersTextFields - numberOfPlayers;
                					while (itemsToRemove > 0) {
                						// Deletion always takes the last item, so name fields must
                						// stay at the end of the form. Going from 4 fields to 2
                						// removes the fields for players 4 and 3 and drops
                						// playerIndex from 4 to 2.
                						f.delete(f.size() - 1);
                						playerIndex--;
                						itemsToRemove--;
                					}
                				}
                    		 }
                    	 }
                     }
            	 }
            	 
            	 // The choice group has only two entries, so anything but the Czech one loads the
            	 // "en" bundle.
            	 if (item == lang) {
                     //Translation of app is called on item change.
                     if ("Česky".equals(lang.getString(lang.getSelectedIndex()))) {
                         Settings.setResoureBundleLocale("cs");
                     } else {
                         Settings.setResoureBundleLocale("en");
                     }
                     
                     //translation of the display's command
                     midlet.removeCommand(f, gameOptionsScreenExit);
                     midlet.removeCommand(f, gameOptionsScreenPlay);
                     
                     // The old commands were unregistered first because the midlet's table is
                     // keyed by the Command object, which setCommand now replaces with one built
                     // from the new bundle.
                     gameOptionsScreenExit.setCommand(getThisScreenExitCommand());
                     gameOptionsScreenPlay.setCommand(getThisScreenPlayCommand());
                     
                     midlet.addCommand(f, gameOptionsScreenExit);
                     midlet.addCommand(f, gameOptionsScreenPlay);
                     
            		 //translation of the display's items
            		 for (int i = 0; i < f.size(); i++) {
            			 Item fItem = f.get(i);
            			 
            			 // Items 0 to 2 are the fixed controls from setPlayersScreen, and every
            			 // later item is treated as a name field.
            			 if (i == 0) {
            				ChoiceGroup language = (ChoiceGroup) fItem;
            				language.setLabel(Settings.getResource(Settings.TEXT_LANGUAGE)); 
            			 } else if (i == 1) {
            				 ChoiceGroup mode = (ChoiceGroup) fItem;
            				 mode.setLabel(Settings.getResource(Settings.TEXT_MODE));
            				 // Same order as getAvailableMainModesLabelsBundleKeys, which the mode index follows.
            				 mode.set(0, Settings.getResource(Settings.TEXT_MANUAL_MOVE_WITH_INCREMENT_MODE), null);
            				 mode.set(1, Settings.getResource(Settings.TEXT_AUTO_MOVE_MODE), null);
                        } else if (i == 2) {
                        	 fItem.setLabel(Settings.getResource(Settings.TEXT_NUMBER_OF_PLAYERS));
            			} else {
            				translatePlayerTextFieldLabel(fItem);
            			}
            		 }
            	 }
             }
         });

         // Every command on the form is dispatched through the midlet's registry, so the midlet
         // must be the listener.
         f.setCommandListener(midlet);
         
         midlet.addCommand(f, gameOptionsScreenPlay);
         midlet.addCommand(f, gameOptionsScreenExit);
         
         midlet.setCurrent(f);
    }
    
	/**
	 * Keeps everything from the last space on, so a label ending in " 3" becomes the new bundle
	 * text followed by " 3".
	 */
	private void translatePlayerTextFieldLabel(Item tf) {
		String label = tf.getLabel();
		StringBuffer sb = new StringBuffer(Settings.getResource(Settings.TEXT_PLAYERS_NAME));
		tf.setLabel(sb.append(label.substring(label.lastIndexOf(' '))).toString());
	}
	
	/**
	 * Counts name fields by label prefix in the current language. The count stays valid because a
	 * language change relabels every name field.
	 */
	private int getNumberOfPlayerTextFields(Form f) {
		int playersTextFields = 0;
		String playersTextFieldLabel = Settings.getResource(Settings.TEXT_PLAYERS_NAME);
		for (int i = 0; i < f.size(); i++) {
			Item item = f.get(i);
			if (item instanceof TextField) {
				if (item.getLabel().startsWith(playersTextFieldLabel)) {
					playersTextFields++;
				}
			}
		}
		return playersTextFields;
	}
	
	/**
	 * Returns the form index of the first name field, or -1 when there is none.
	 */
	private int getIndexOfFirstPlayerTextField(Form f) {
		String playersTextFieldLabel = Settings.getResource(Settings.TEXT_PLAYERS_NAME);
		for (int i = 0; i < f.size(); i++) {
			Item item = f.get(i);
			if (item instanceof TextField) {
				if (item.getLabel().startsWith(playersTextFieldLabel)) {
					return i;
				}
			}
		}
		
		return -1;
	}
    
    /**
     * Pre-increments playerIndex, so the first field created is numbered 1. Names are capped at
     * MAX_NAME_LENGTH characters.
     */
    private TextField createNewPlayerNameInput() {
    	StringBuffer sb = new StringBuffer(Settings.getResource(Settings.TEXT_PLAYERS_NAME));
		sb.append(" ");
		sb.append(++playerIndex);
    	TextField player = new TextField(sb.toString(), "", Settings.MAX_NAME_LENGTH, TextField.ANY);
        player.setLayout(Item.LAYOUT_LEFT);
        
        return player;
    }
    
    private Command getThisScreenExitCommand() {
    	return new Command(Settings.getResource(Settings.TEXT_EXIT), Command.EXIT, 1);
    }
    
    private Command getThisScreenPlayCommand() {
    	return new Command(Settings.getResource(Settings.TEXT_PLAY), Command.OK, 0);
    }
    
    private Command getThisScreenYesCommand() {
    	return new Command(Settings.getResource(Settings.TEXT_YES), Command.EXIT, 1);
    }
    
    private Command getThisScreenNoCommand() {
    	return new Command(Settings.getResource(Settings.TEXT_NO), Command.OK, 0);
    }
    
    /**
     * The alert and its two commands are created once and reused for every later exit request. Yes
     * ends the app and No shows the current canvas again.
     */
    public Alert getCanvasExitConfirmationAlert() {
        if (canvasExitConfirmationAlert == null) {
        	canvasExitConfirmationAlert = new Alert(Settings.getResource(Settings.TEXT_APP_NAME),
        			Settings.getResource(Settings.TEXT_EXIT_CONFIRM), 
                              null, 
                              AlertType.CONFIRMATION);
        	canvasExitConfirmationAlert.setCommandListener(midlet);
        	
        	midlet.addCommand(canvasExitConfirmationAlert, new AbstractCommand(getThisScreenYesCommand(), midlet) {
				protected void exec() throws Exception {
					midlet.notifyDestroyed();
				}
        	});
        	
        	midlet.addCommand(canvasExitConfirmationAlert, new AbstractCommand(getThisScreenNoCommand(), midlet) {
				protected void exec() throws Exception {
					//reinitialization of full screen mode required
					scc.setFullScreenMode(true);
		            midlet.setCurrent(scc);
				}
        	});
        }
        return canvasExitConfirmationAlert;
    }
    
    /**
     * Builds the mode choices and the two form commands but shows nothing; setPlayersScreen must
     * be called to assemble and display the form.
     */
    public GameOptionsScreen(MgscMidlet midlet) {
        this.midlet = midlet;
        
        String[] availableMainModesBundleKeys = ScoreCardCanvas.getAvailableMainModesLabelsBundleKeys();
       
        modes = new ChoiceGroup(
                Settings.getResource(Settings.TEXT_MODE), ChoiceGroup.EXCLUSIVE);
        
        for (int i = 0; i < availableMainModesBundleKeys.length; i++) {
        	modes.insert(i, Settings.getResource(availableMainModesBundleKeys[i]), null);
		}
        
        gameOptionsScreenPlay = new AbstractCommand(getThisScreenPlayCommand(), midlet) {
            public void exec() throws Exception{
                Players players = GameOptionsScreen.this.midlet.getPlayers();
                // The name fields, at most 99, only size the list. Players come from name fields
                // from the first one on, and blank names are skipped.
                players.initPlayers((byte) getNumberOfPlayerTextFields(f));
                // Every TextField from the first name field on is read as a name, which again
                // requires the name fields to stay last.
                int indexOfFirstPlayerTextField = getIndexOfFirstPlayerTextField(f);
                if (indexOfFirstPlayerTextField > -1) {
                	for (int i = indexOfFirstPlayerTextField; i < f.size(); i++) {
        	            Item item = f.get(i);
        	            if (item instanceof TextField) {
        	    	            TextField tf = (TextField) item;
        	    	            String userName = tf.getString();
        	    	            if (userName != null && !userName.equals("")) {
        	    	                players.addPlayer(new Player(userName));
        	    	            }
        	            }
        	       }
                }
                
                // If every name is blank, Play does nothing and the form stays on screen.
                if (players.size() > 0) {
                	// A new canvas is made for each game with the selected mode index. Its Exit
                	// command, at priority 3, opens the shared confirmation alert instead of
                	// quitting directly.
                	scc = new ScoreCardCanvas(getMidlet(), modes.getSelectedIndex());
	                getMidlet().addCommand(scc, new AbstractCommand(
	                        new Command(Settings.getResource(Settings.TEXT_EXIT), Command.EXIT, 3), getMidlet()) {
	                    public void exec() throws Exception{
	                        GameOptionsScreen.this.midlet.setCurrent(getCanvasExitConfirmationAlert());
	                    }
	                });
	
	                getMidlet().setCurrent(scc);
                }
            }
        };
        
        // Quits at once from the options form, without asking for confirmation.
        gameOptionsScreenExit = new AbstractCommand(getThisScreenExitCommand(), midlet) {
            public void exec() throws Exception{
                GameOptionsScreen.this.midlet.notifyDestroyed();
            }
        };
    }
}
