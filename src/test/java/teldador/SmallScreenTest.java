package teldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static teldador.TeldaDorTest.TABLE;
import static teldador.TeldaDorTest.atTable;
import static teldador.Phone.RIGHT;

import org.junit.Test;

/** The small screen, in a JVM of its own: MicroEmulator keeps the device that a start chose for the starts after it. */
public class SmallScreenTest {
    @Test
    public void seriesThirtyScreenUsesTheSmallPicturesAndCards() throws Exception {
        // 96 by 65 pixels gives the smaller pictures and cards.
        Phone phone = atTable("--resizableDevice", "96", "65");
        assertEquals(96, phone.table.getWidth());
        assertEquals(96, phone.game.introCanvas.image.getWidth());
        assertEquals(96, phone.game.helpImage.getWidth());
        assertEquals(17, phone.table.suitPictures[0].getWidth());
        phone.press(RIGHT);
        // After the deal, this pixel must have been painted over the table green.
        assertNotEquals(TABLE, Phone.pixel(21, 30));
    }
}
