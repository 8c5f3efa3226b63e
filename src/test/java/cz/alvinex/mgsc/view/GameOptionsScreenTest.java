/*
 * Drives the MIDlet's options form through MidletDriver. It checks the default Czech texts, how
 * the player count adds and removes name fields, the switch to English and back, and the Play and
 * Exit commands. Each test starts a fresh MIDlet. Items are reached by position: 0 is the
 * language, 1 the mode, 2 the player count, and from 3 there is one name field per player.
 */
package cz.alvinex.mgsc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cz.alvinex.mgsc.MidletDriver;
import cz.alvinex.mgsc.model.Players;

import java.util.Arrays;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.junit.Test;

public class GameOptionsScreenTest {

    private MidletDriver d;

    @Before
    public void start() throws Exception {
        d = new MidletDriver();
    }

    /**
     * Collects item labels in form order, so one assertion checks both the texts and which fields
     * exist.
     */
    private String[] labels() {
        Form f = d.form();
        String[] labels = new String[f.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = f.get(i).getLabel();
        }
        return labels;
    }

    /**
     * Setting the text in code does not reach the form's listener, so changed passes the edit to
     * it on the event thread, as a user edit would.
     */
    private void setCount(String count) throws Exception {
        TextField tf = (TextField) d.form().get(2);
        tf.setString(count);
        d.changed(tf);
    }

    /**
     * The new selection takes effect only once the listener gets the change.
     */
    private void chooseLanguage(int index) throws Exception {
        ChoiceGroup lang = (ChoiceGroup) d.form().get(0);
        lang.setSelectedIndex(index, true);
        d.changed(lang);
    }

    @Test
    public void startShowsTheFormInCzech() {
        Form f = d.form();
        assertEquals("Skórkarta", f.getTitle());
        assertEquals(Arrays.asList("Jazyk", "Režim", "Počet hráčů", "Hráč 1"), Arrays.asList(labels()));
        assertEquals("Česky", ((ChoiceGroup) f.get(0)).getString(0));
        ChoiceGroup modes = (ChoiceGroup) f.get(1);
        assertEquals("Ruční posun s přičítáním", modes.getString(0));
        assertEquals("Automatický posun", modes.getString(1));
        assertEquals("1", ((TextField) f.get(2)).getString());
        assertEquals(Arrays.asList("Hrát", "Konec"), d.commandLabels());
    }

    @Test
    public void playerCountAddsAndRemovesNameFields() throws Exception {
        setCount("3");
        assertEquals(Arrays.asList("Jazyk", "Režim", "Počet hráčů", "Hráč 1", "Hráč 2", "Hráč 3"),
                Arrays.asList(labels()));
        setCount("2");
        assertEquals(Arrays.asList("Jazyk", "Režim", "Počet hráčů", "Hráč 1", "Hráč 2"), Arrays.asList(labels()));
        // An empty count and then 0 both leave the two name fields from before, so the form keeps
        // five items.
        setCount("");
        setCount("0");
        assertEquals(5, d.form().size());
        setCount("3");
        assertEquals("Hráč 3", d.form().get(5).getLabel());
    }

    @Test
    public void languageRelabelsTheFormAndBack() throws Exception {
        setCount("2");
        chooseLanguage(1);
        assertEquals(Arrays.asList("Language", "Mode", "Number of players", "Player 1", "Player 2"),
                Arrays.asList(labels()));
        ChoiceGroup modes = (ChoiceGroup) d.form().get(1);
        assertEquals("Manual move with increment", modes.getString(0));
        assertEquals("Automatic move", modes.getString(1));
        // Only membership and size are asserted here, not the order of the English commands.
        assertTrue(d.commandLabels().containsAll(Arrays.asList("Exit", "Play")));
        assertEquals(2, d.commandLabels().size());
        // The fields are still found by their translated label.
        setCount("3");
        assertEquals("Player 3", d.form().get(5).getLabel());

        chooseLanguage(0);
        assertEquals(Arrays.asList("Jazyk", "Režim", "Počet hráčů", "Hráč 1", "Hráč 2", "Hráč 3"),
                Arrays.asList(labels()));
        // modes was taken before the switch back, so this shows the same item is relabelled in
        // place.
        assertEquals("Ruční posun s přičítáním", modes.getString(0));
        assertTrue(d.commandLabels().containsAll(Arrays.asList("Konec", "Hrát")));
    }

    @Test
    public void exitDestroysTheMidlet() throws Exception {
        // On the options form Exit ends the MIDlet at once, with no confirmation.
        d.command("Konec");
        assertFalse(d.isRunning());
    }

    @Test
    public void playTakesTheNamedPlayersInFormOrder() throws Exception {
        // The empty second name is skipped, so only two players are made, and Cid moves up to
        // index 1.
        d.play(new String[] {"Ann", "", "Cid"}, 1);
        assertTrue(d.current() instanceof ScoreCardCanvas);
        Players players = d.midlet.getPlayers();
        assertEquals(2, players.size());
        assertEquals("Ann", players.getPlayer(0).getName());
        assertEquals("Cid", players.getPlayer(1).getName());
        // Mode 1 moves on by itself after a key.
        d.key(ScoreCardCanvas.KEY_NUM4);
        d.key(ScoreCardCanvas.KEY_NUM5);
        // Key 4 set Ann's first hole and moved to Cid, so key 5 set his.
        assertEquals(4, players.getPlayer(0).getHole(0));
        assertEquals(5, players.getPlayer(1).getHole(0));
    }

    @Test
    public void resumeAfterPauseKeepsTheScoreCard() throws Exception {
        d.play(new String[] {"Ann"}, 0);
        Displayable card = d.current();
        // pauseApp and startApp are called directly through the emulator's MIDlet access, and
        // settle then waits for any screen change that startApp queues.
        MIDletAccess access = MIDletBridge.getMIDletAccess(d.midlet);
        access.pauseApp();
        access.startApp();
        d.settle();
        // Resuming must not bring the options form back over a game in progress.
        assertSame(card, d.current());
    }

    @Test
    public void playWithoutNamesKeepsTheForm() throws Exception {
        Form f = d.form();
        // The single name field is left empty, so there are no players and Play keeps the same
        // form.
        d.command("Hrát");
        assertSame(f, d.current());
    }
}
