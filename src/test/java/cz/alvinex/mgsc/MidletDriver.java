package cz.alvinex.mgsc;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Starts MgscMidlet in MicroEmulator's headless launcher and acts on it as a user does: every key
 * and command goes through the emulator's event thread, and each step waits until that thread has
 * run all it was handed (paints and callSerially runnables).
 */
public final class MidletDriver {

    public final MgscMidlet midlet;

    private final DisplayAccess displayAccess;

    public MidletDriver() throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--appclassloader", "system", MgscMidlet.class.getName()});
        midlet = (MgscMidlet) MIDletBridge.getCurrentMIDlet();
        displayAccess = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
        settle();
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    public boolean isRunning() {
        return MIDletBridge.getCurrentMIDlet() == midlet;
    }

    public Form form() {
        return (Form) current();
    }

    /**
     * Labels of the commands on the current screen, in the order they were added.
     */
    public Vector commandLabels() {
        Vector labels = new Vector();
        Vector commands = displayAccess.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            labels.addElement(((CommandUI) commands.elementAt(i)).getCommand().getLabel());
        }
        return labels;
    }

    /**
     * Runs the command with that label on the current screen, as its soft key does.
     */
    public void command(String label) throws Exception {
        Vector commands = displayAccess.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            final Command c = ((CommandUI) commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label)) {
                final Displayable d = current();
                Display.getDisplay(midlet).callSerially(new Runnable() {
                    public void run() {
                        displayAccess.commandAction(c, d);
                    }
                });
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " in " + commandLabels());
    }

    /**
     * Tells the form's listener that the item changed, as the form does after an edit.
     */
    public void changed(final Item item) throws Exception {
        final ItemStateListener listener = (ItemStateListener) getField(form(), Form.class, "itemStateListener");
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                listener.itemStateChanged(item);
            }
        });
        settle();
    }

    public void key(int keyCode) throws Exception {
        displayAccess.keyPressed(keyCode);
        displayAccess.keyReleased(keyCode);
        settle();
    }

    /**
     * Fills in the options form and runs Play: one name field a name, then the mode.
     */
    public void play(String[] names, int modeIndex) throws Exception {
        TextField count = (TextField) form().get(2);
        count.setString(String.valueOf(names.length));
        changed(count);
        for (int i = 0; i < names.length; i++) {
            ((TextField) form().get(3 + i)).setString(names[i]);
        }
        ((ChoiceGroup) form().get(1)).setSelectedIndex(modeIndex, true);
        command(Settings.getResource(Settings.TEXT_PLAY));
    }

    public void keys(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            key(keyCode);
        }
    }

    /**
     * The key code whose game action is UP, DOWN, LEFT or RIGHT.
     */
    public int arrow(int gameAction) {
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    /**
     * Paints the current screen as the display does and tells whether the cursor fills the hole
     * cell at that row and column of the screen.
     */
    public boolean cursorAt(int row, int column) throws Exception {
        final Image screen = Image.createImage(((Canvas) current()).getWidth(), ((Canvas) current()).getHeight());
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                displayAccess.paint(screen.getGraphics());
            }
        });
        settle();
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, Settings.getNAME_CELL_WIDTH() + column * Settings.getHOLE_CELL_WIDTH() + 2,
                (row + 1) * Settings.getCELL_HEIGHT() + Settings.getCELL_HEIGHT() / 2, 1, 1);
        return (pixel[0] & 0xFFFFFF) == 0xFFFFFF;
    }

    /**
     * Waits until the event thread has run everything, including what its runnables hand on.
     */
    public void settle() throws Exception {
        for (int round = 0; round < 4; round++) {
            final Object done = new Object();
            final boolean[] ran = new boolean[1];
            Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        ran[0] = true;
                        done.notifyAll();
                    }
                }
            });
            synchronized (done) {
                long end = System.currentTimeMillis() + 10000;
                while (!ran[0] && System.currentTimeMillis() < end) {
                    done.wait(100);
                }
            }
        }
    }

    private static Object getField(Object o, Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
