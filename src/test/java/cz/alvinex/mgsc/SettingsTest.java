/*
 * Checks that Settings.initCellSize derives the cell widths, the digit margins and the row height
 * from a monospace font. A MidletDriver is started first so that the emulator's device supplies
 * the fonts.
 */
package cz.alvinex.mgsc;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Font;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void initCellSizeSizesCellsFromTheCharacterWidth() throws Exception {
        // Fonts come from the emulator's device.
        new MidletDriver();
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // The expected sizes below hold only for an 8-pixel character, so this check fails first
        // if the device font differs.
        assertEquals(8, font.stringWidth("X"));
        Settings.initCellSize(font);
        assertEquals(48, Settings.getNAME_CELL_WIDTH());
        assertEquals(20, Settings.getHOLE_CELL_WIDTH());
        assertEquals(2, Settings.getTWO_DIGIT_MARGIN());
        assertEquals(6, Settings.getONE_DIGIT_MARGIN());
        assertEquals(font.getHeight(), Settings.getCELL_HEIGHT());
    }
}
