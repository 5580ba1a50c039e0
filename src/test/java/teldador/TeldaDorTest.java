/*
 * Plays the game as a user would, through Phone's key presses and soft keys, and checks both
 * PokerCanvas's fields and the colours painted on the emulated screen. Deals are random, so most
 * tests overwrite the table's cards and holds between presses to fix the outcome. The asserted
 * state values trace the game's flow: 0 waiting to deal, 1 dealt, 2 drawn and scored, 3 doubling
 * up, 9 out of credits. Every test except the first starts from atTable, a fresh game past the
 * intro.
 */
package teldador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static teldador.Phone.LEFT;
import static teldador.Phone.POUND;
import static teldador.Phone.RIGHT;
import static teldador.Phone.STAR;
import static teldador.Phone.card;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;

/** What the player does with the game, through the MIDlet as MicroEmulator runs it. */
public class TeldaDorTest {
    /**
     * Colours as Phone.pixel returns them, without alpha.
     */
    static final int TABLE = 0x008000, GREY = 0x888888, WHITE = 0xffffff, INTRO = 0x006000, HELP = 0x000060;
    /**
     * Value 12 is a king, so three kings with a 2 and a 6, a hand that pays 4; NOTHING is 2, 4, 8,
     * 10 and king of mixed suits, which pays nothing.
     */
    static final int[] THREE_KINGS = {card(12, 1), card(12, 2), card(12, 3), card(1, 4), card(5, 1)};
    static final int[] NOTHING = {card(1, 1), card(3, 2), card(7, 3), card(9, 4), card(12, 1)};

    /**
     * Gives the quit test a home directory of its own for the file record store; JUnit deletes it
     * after each test.
     */
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    /** a started game, past the intro */
    static Phone atTable(String... args) throws InterruptedException {
        Phone phone = new Phone(args);
        // Any key leaves the intro; '3' is chosen as one that holds no meaning there.
        phone.press('3');
        return phone;
    }

    @Test
    public void startShowsTheIntroAndAnyKeyTheTable() throws Exception {
        Phone phone = new Phone();
        assertSame(phone.game.introCanvas, phone.current());
        assertEquals(INTRO, Phone.pixel(5, 5));
        phone.press('3');
        assertSame(phone.table, phone.current());
        assertEquals(TABLE, Phone.pixel(5, 100));
        assertEquals(0, phone.table.state);
        assertEquals(10, phone.table.credits);
    }

    @Test
    public void dealCostsOneCreditAndPreHoldsAPayingHand() throws Exception {
        Phone phone = atTable();
        phone.press(RIGHT);
        PokerCanvas table = phone.table;
        assertEquals(1, table.state);
        assertEquals(9, table.credits);
        Set<Integer> cards = new HashSet<>();
        boolean anyHeld = false;
        for (int i = 1; i <= 5; i++) {
            assertTrue(table.cards[i] >= 1 && table.cards[i] <= 52);
            cards.add(table.cards[i]);
            anyHeld |= table.hold[i];
        }
        assertEquals(5, cards.size());
        // A hand that pays when dealt is pre-held, and a hand that pays nothing has no card held.
        assertEquals(table.win > 0, anyHeld);
    }

    @Test
    public void keysOneToFiveHoldAndReleaseACardDrawnGrey() throws Exception {
        Phone phone = atTable();
        phone.press(RIGHT);
        boolean held = phone.table.hold[1];
        phone.press('1');
        assertEquals(!held, phone.table.hold[1]);
        // A held card is painted grey, so the pixel inside the first card follows the new hold.
        assertEquals(held ? WHITE : GREY, Phone.pixel(20, 62));
        phone.press('1');
        assertEquals(held, phone.table.hold[1]);
        assertEquals(held ? GREY : WHITE, Phone.pixel(20, 62));
    }

    @Test
    public void drawReplacesTheCardsNotHeldAndScoresTheHand() throws Exception {
        Phone phone = atTable();
        phone.press(RIGHT);
        PokerCanvas table = phone.table;
        // Index 0 is unused, 1 to 5 are the table and 6 onward the cards to come; the three cards
        // not held take slots 6, 7 and 8 in order, giving king, king, king, 3, 4 and a win of 4.
        int[] dealt = {0, card(12, 1), card(12, 2), card(1, 3), card(4, 4), card(8, 1),
                card(12, 3), card(2, 2), card(3, 4), card(6, 1), card(7, 2)};
        System.arraycopy(dealt, 0, table.cards, 0, 11);
        table.hold[1] = table.hold[2] = true;
        table.hold[3] = table.hold[4] = table.hold[5] = false;
        phone.press(RIGHT);
        assertEquals(2, table.state);
        assertEquals(card(12, 3), table.cards[3]);
        assertEquals(card(2, 2), table.cards[4]);
        assertEquals(card(3, 4), table.cards[5]);
        assertEquals(4, table.win);
        // The win is not yet added; credits stay at 9 until it is collected.
        assertEquals(9, table.credits);
    }

    @Test
    public void noCollectsAWinAndPlayAgainFollowsALoss() throws Exception {
        Phone phone = atTable();
        phone.play(THREE_KINGS);
        phone.press(LEFT);
        assertEquals(0, phone.table.state);
        // LEFT collects the 4: 9 + 4 = 13; the losing deal then costs one, leaving 12, and RIGHT
        // returns to state 0 without changing it.
        assertEquals(9 + 4, phone.table.credits);
        phone.play(NOTHING);
        assertEquals(-1, phone.table.win);
        phone.press(RIGHT);
        assertEquals(0, phone.table.state);
        assertEquals(12, phone.table.credits);
    }

    @Test
    public void doubleUpPicksAHiddenCardAgainstTheOpenOne() throws Exception {
        Phone phone = atTable();
        PokerCanvas table = phone.table;
        phone.play(THREE_KINGS);
        phone.press(RIGHT);
        assertEquals(3, table.state);
        // Double-up keeps a copy of the open card in slot 6 and shows slots 2 to 5 hidden as 53;
        // key k reveals cards[k + 5] into slot k.
        assertEquals(table.cards[1], table.cards[6]);
        for (int i = 2; i <= 5; i++) {
            assertEquals(53, table.cards[i]);
        }
        table.cards[1] = card(6, 1);
        table.cards[8] = card(10, 2);
        phone.press('3');
        assertEquals(2, table.state);
        assertEquals(card(10, 2), table.cards[3]);
        assertEquals(8, table.win);

        // RIGHT on a win in state 2 doubles up again, so each round resets the open card.
        phone.press(RIGHT);
        table.cards[1] = card(6, 1);
        table.cards[7] = card(6, 3);
        phone.press('2');
        assertEquals(2, table.state);
        assertEquals(8, table.win);

        phone.press(RIGHT);
        table.cards[1] = card(6, 1);
        table.cards[10] = card(2, 4);
        phone.press('5');
        assertEquals(-1, table.win);
        phone.press(RIGHT);

        phone.play(card(9, 2), card(10, 2), card(11, 2), card(12, 2), card(13, 2));
        assertEquals(500, table.win);
        // With 500 won, RIGHT returns to state 0 and adds the win, 8 + 500, where a win of 4 led
        // into double-up.
        phone.press(RIGHT);
        assertEquals(0, table.state);
        assertEquals(8 + 500, table.credits);
    }

    @Test
    public void dealWithNoCreditsEndsTheGameOnEitherSoftKey() throws Exception {
        for (int key : new int[] {LEFT, RIGHT}) {
            Phone phone = atTable();
            phone.table.credits = 0;
            // With no credits, RIGHT gives state 9 instead of a deal.
            phone.press(RIGHT);
            assertEquals(9, phone.table.state);
            assertFalse(phone.quit());
            phone.press(key);
            assertTrue(phone.quit());
        }
    }

    @Test
    public void quitKeepsTheCreditsForTheNextStart() throws Exception {
        String userHome = System.getProperty("user.home");
        // Points the record store at the temporary folder; the finally block restores the property
        // so later tests use the real home.
        System.setProperty("user.home", home.getRoot().getPath());
        try {
            Phone phone = atTable("--rms", "file");
            phone.play(NOTHING);
            MIDletBridge.getMIDletAccess(phone.game).pauseApp();
            MIDletBridge.getMIDletAccess(phone.game).startApp();
            // RIGHT after the loss returns to state 0 and LEFT there quits; the restart must then
            // read 10 minus the one deal.
            phone.press(RIGHT, LEFT);
            assertTrue(phone.quit());
            assertEquals(9, new Phone("--rms", "file").table.credits);
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    @Test
    public void keySixShowsTheHelpTextAndBackReturns() throws Exception {
        Phone phone = atTable();
        phone.press('6');
        assertSame(phone.game.helpForm, phone.current());
        phone.softKey(HelpForm.backLabel);
        assertSame(phone.table, phone.current());
    }

    @Test
    public void poundShowsTheHelpPictureAndAnyKeyReturns() throws Exception {
        Phone phone = atTable();
        phone.press(POUND);
        assertSame(phone.game.introCanvas, phone.current());
        assertEquals(HELP, Phone.pixel(5, 5));
        phone.press('4');
        assertSame(phone.table, phone.current());
    }

    @Test
    public void cheatCodeShowsHiddenCardsAndGivesACredit() throws Exception {
        Phone phone = atTable();
        phone.press(STAR, RIGHT);
        assertFalse(phone.table.test);
        phone.press('7', '8', '9', '8', '7');
        // Before STAR the pixel above the cards shows the table colour; after the code and STAR it
        // turns grey, as hidden cards are painted.
        assertEquals(TABLE, Phone.pixel(22, 25));
        phone.press(STAR);
        assertEquals(GREY, Phone.pixel(22, 25));

        phone.draw(THREE_KINGS);
        phone.press(RIGHT);
        assertEquals(3, phone.table.state);
        assertEquals(TABLE, Phone.pixel(47, 25));
        phone.press(STAR);
        assertEquals(GREY, Phone.pixel(47, 25));

        phone = atTable();
        phone.press('7', '8', '9', '8', '7');
        phone.table.credits = 0;
        // With the cheat code entered, STAR at the out-of-credits state grants one credit without
        // leaving state 9.
        phone.press(RIGHT, STAR);
        assertEquals(9, phone.table.state);
        assertEquals(1, phone.table.credits);
    }
}
