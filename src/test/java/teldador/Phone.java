package teldador;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Starts TeldaDor in MicroEmulator without a window, as the host does,
 * presses the keys that the phone sends and reads the screen it paints.
 */
final class Phone {
    /**
     * The soft keys come as -6 and -7 because the canvas is full screen. STAR and POUND are the
     * character codes of '*' and '#'.
     */
    static final int LEFT = -6, RIGHT = -7, STAR = 42, POUND = 35;

    final TeldaDor game;
    final PokerCanvas table;

    /** args: MicroEmulator options such as --rms file or --resizableDevice 96 65 */
    Phone(String... args) throws InterruptedException {
        List<String> params = new ArrayList<>(Arrays.asList(args));
        // The cast below holds only if the MIDlet's class is the one this test loaded, not a copy
        // from another class loader.
        params.addAll(Arrays.asList("--usesystemclassloader", "teldador.TeldaDor"));
        Headless.main(params.toArray(new String[0]));
        game = (TeldaDor) MIDletBridge.getCurrentMIDlet();
        table = game.pokerCanvas;
        settle();
    }

    /** presses one key after another, each once the game has handled the one before and painted */
    void press(int... keys) throws InterruptedException {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(key);
            settle();
        }
    }

    /**
     * waits until the event thread has run what is queued, what that queued in turn (a key's
     * setCurrent queues a show event, which queues a repaint) and the repaints, or until the game has quit
     */
    void settle() throws InterruptedException {
        // Four hops, each queued behind whatever ran before it, so events queued up to three
        // rounds deep run before the latch opens.
        CountDownLatch done = new CountDownLatch(4);
        // An array holds the lambda so that it can queue itself again, since a lambda cannot name
        // the local it is assigned to.
        Runnable[] hop = new Runnable[1];
        hop[0] = () -> {
            done.countDown();
            if (done.getCount() > 0) {
                game.display.callSerially(hop[0]);
            }
        };
        game.display.callSerially(hop[0]);
        // Polls rather than waiting once, so a game that has quit ends the wait instead of failing
        // it. Ten seconds without the hops done fails the test.
        for (int wait = 0; !done.await(50, TimeUnit.MILLISECONDS); wait += 50) {
            if (quit()) {
                return;
            }
            assertTrue("event thread stuck", wait < 10000);
        }
    }

    /** true once the game has been destroyed and MicroEmulator is back on its launcher */
    boolean quit() {
        return MIDletBridge.getMIDletContext(game) == null;
    }

    /** presses the soft key that the screen shows with this command label, as the phone's user does */
    void softKey(String label) throws InterruptedException {
        for (Object button : DeviceFactory.getDevice().getSoftButtons()) {
            Command command = ((SoftButton) button).getCommand();
            if (command != null && command.getLabel().equals(label)) {
                ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed((J2SEButton) button, '\0');
                settle();
                return;
            }
        }
        throw new AssertionError("no soft key " + label);
    }

    Displayable current() {
        return game.display.getCurrent();
    }

    /** deals, then draws these five cards */
    void play(int... hand) throws InterruptedException {
        // The first RIGHT deals and costs one credit. The RIGHT in draw then draws.
        press(RIGHT);
        draw(hand);
    }

    /** puts these five cards on the table, holds them all and draws, so that they are scored as they are */
    void draw(int... hand) throws InterruptedException {
        // The hand is cards 1 to 5. Index 0 and the cards from 6 on are left as they are.
        System.arraycopy(hand, 0, table.cards, 1, 5);
        Arrays.fill(table.hold, true);
        press(RIGHT);
    }

    /** colour (0xRRGGBB) of one pixel of the screen as last painted, -1 before the first paint */
    static int pixel(int x, int y) {
        J2SEMutableImage screen = (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        // Masking drops the alpha byte, so results compare with 0xRRGGBB constants.
        return screen == null ? -1 : ((BufferedImage) screen.getImage()).getRGB(x, y) & 0xffffff;
    }

    /** the card of value 1 (2) to 13 (ace) in suit 1 to 4, as the game numbers them */
    static int card(int value, int suit) {
        // For example, card(12, 3) = 13 * 2 + 12 = 38. Values 1 to 13 in suits 1 to 4 give 1 to
        // 52.
        return 13 * (suit - 1) + value;
    }
}
