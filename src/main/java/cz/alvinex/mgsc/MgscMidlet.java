/*
 * Runs the application lifecycle and serves as the CommandListener that the screens register. Each
 * AbstractCommand is attached to a Displayable through addCommand and stored in a table keyed by
 * its lcdui Command. commandAction looks the wrapper up again, binds the source Displayable and
 * runs it. The midlet also owns the one shared Players list and passes screen changes and serial
 * callbacks to the lcdui Display.
 */
package cz.alvinex.mgsc;

import com.sun.lwuit.Display;

import cz.alvinex.mgsc.command.AbstractCommand;
import cz.alvinex.mgsc.model.Players;
import cz.alvinex.mgsc.view.GameOptionsScreen;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MgscMidlet extends MIDlet implements CommandListener {
    private final Players players = new Players();
 
    /**
     * Maps each lcdui Command object to its AbstractCommand wrapper. The key is the Command
     * instance itself, so a wrapper whose Command is about to be replaced must be removed first;
     * otherwise the old entry cannot be reached.
     */
    private final Hashtable commands = new Hashtable(4);
    
    
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
    	 
    }

    protected void pauseApp() {
    }

    /**
     * Settings initialization. A resume after pauseApp calls this again and keeps the current
     * screen.
     */
    protected void startApp() throws MIDletStateChangeException {
        if (javax.microedition.lcdui.Display.getDisplay(this).getCurrent() != null) {
            return;
        }
        // The locale is loaded before GameOptionsScreen is built because its field initializers
        // and constructor read labels through Settings.getResource.
        Display.init(this);
        Settings.setResoureBundleLocale(Settings.getDefaultLocale(this));
        new GameOptionsScreen(this).setPlayersScreen();
    }
    
    
    public  void addCommand(Displayable d, AbstractCommand cmd) {
    	Command c = cmd.getCommand();
        d.addCommand(c);
        commands.put(c, cmd);
    }
    
    public void removeCommand(Displayable d, AbstractCommand cmd) {
    	Command c = cmd.getCommand();
        commands.remove(c);
        d.removeCommand(c);
    }
    
    
    public AbstractCommand getCommand(Command c) {
        return (AbstractCommand) commands.get(c);
    }
    
    /**
     * Commands without a registered wrapper are ignored, and an exception from a command is
     * printed rather than passed on to the platform.
     */
    public void commandAction(Command c, Displayable d) {
        AbstractCommand cmd = getCommand(c);

        if (cmd != null) {
            cmd.setDisplayable(d);
            try {
                cmd.execute();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    public void setCurrent(Displayable d) {
        javax.microedition.lcdui.Display.getDisplay(this).setCurrent(d);
    }
    
    
    public Players getPlayers() {
        return players;
    }
    
    public void sortPlayers() {
        players.sortPlayers();
    }
    
    
    public void callSerially(Runnable thread) {
        javax.microedition.lcdui.Display.getDisplay(this).callSerially(thread);
    }

}
