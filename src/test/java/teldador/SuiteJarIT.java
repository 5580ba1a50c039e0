package teldador;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** MicroEmulator opens the built suite jar and starts the MIDlet that its manifest names. */
public class SuiteJarIT {

    @Test
    public void theSuiteJarStartsTeldaDorOnItsIntro() throws Exception {
        // The jar path comes from the suite.jar system property.
        Headless.main(new String[] {System.getProperty("suite.jar")});
        assertEquals("teldador.TeldaDor", MIDletBridge.getCurrentMIDlet().getClass().getName());
        // Nothing here waits for the first paint, so this polls for up to ten seconds.
        for (int wait = 0; Phone.pixel(5, 5) != TeldaDorTest.INTRO && wait < 10000; wait += 50) {
            Thread.sleep(50);
        }
        assertEquals(TeldaDorTest.INTRO, Phone.pixel(5, 5));
    }
}
