/*
 * Checks the game's rules directly on a table reached through Phone, by writing cards into
 * PokerCanvas's arrays and calling its methods rather than pressing keys, so no random deal is
 * involved. Each test uses slots 1 to 5 of cards and hold for the five cards on the table. The
 * scoring test takes its expected payouts from the game's own help text, so that text and
 * calculval must agree line for line.
 */
package teldador;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static teldador.Phone.card;

import java.util.Arrays;

import org.junit.Test;

/** The rules that play rests on: scoring and pre-holding, the double-up comparison, the cheat code. */
public class RulesTest {

    /** each line of the score table in TeldaDor's help text, a hand that makes it and the cards it pre-holds */
    static final Object[][] SCORE_TABLE = {
        {"Royal Flush", new int[] {card(13, 2), card(9, 2), card(11, 2), card(10, 2), card(12, 2)}, "11111"},
        {"Straight Flush", new int[] {card(4, 1), card(5, 1), card(6, 1), card(7, 1), card(8, 1)}, "11111"},
        {"Four of a kind", new int[] {card(8, 1), card(1, 1), card(8, 2), card(8, 3), card(8, 4)}, "10111"},
        {"Full House", new int[] {card(2, 1), card(4, 2), card(2, 3), card(4, 4), card(2, 2)}, "11111"},
        {"Flush", new int[] {card(1, 4), card(4, 4), card(7, 4), card(10, 4), card(12, 4)}, "11111"},
        {"Straight", new int[] {card(4, 1), card(5, 2), card(6, 3), card(7, 4), card(8, 1)}, "11111"},
        {"Straight", new int[] {card(13, 1), card(1, 2), card(2, 3), card(3, 4), card(4, 1)}, "11111"},
        {"Three of a kind", new int[] {card(6, 1), card(1, 2), card(6, 3), card(12, 4), card(6, 2)}, "10101"},
        {"Two pairs", new int[] {card(3, 1), card(8, 2), card(3, 3), card(8, 4), card(12, 1)}, "11110"},
        {"Jacks or better", new int[] {card(2, 1), card(10, 2), card(5, 3), card(10, 4), card(8, 1)}, "01010"},
        {"nothing: a pair of tens", new int[] {card(9, 1), card(2, 2), card(9, 3), card(5, 4), card(12, 1)}, "00000"},
    };

    /**
     * Returns the number after "name: " on a line of the help text, or -1 when no line starts with
     * that name, the value a losing hand leaves in win.
     */
    static int payOf(String helpText, String line) {
        int at = helpText.indexOf("\n" + line + ": ");
        // at points at the newline, so adding the name's length plus 3 skips the newline, the
        // name, the colon and the space; for "Flush" that is at + 8, the first digit.
        return at < 0 ? -1 : Integer.parseInt(helpText.substring(at + line.length() + 3).split("\n")[0]);
    }

    @Test
    public void calculvalPaysTheHelpTextsScoreTableAndPreHoldsTheCombination() throws Exception {
        Phone phone = TeldaDorTest.atTable();
        PokerCanvas table = phone.table;
        // Each row only overwrites slots 1 to 5, and calculval is expected to set both win and the
        // pre-holds from them.
        for (Object[] line : SCORE_TABLE) {
            String name = (String) line[0];
            System.arraycopy((int[]) line[1], 0, table.cards, 1, 5);
            table.calculval();
            assertEquals(name, payOf(phone.game.helpText, name), table.win);
            boolean[] held = new boolean[5];
            for (int i = 0; i < 5; i++) {
                held[i] = ((String) line[2]).charAt(i) == '1';
            }
            // A "0" in the row marks a card outside the combination, such as the lone 2 among the
            // four nines, which must not be pre-held.
            assertArrayEquals(name, held, Arrays.copyOfRange(table.hold, 1, 6));
        }
    }

    /**
     * compar(i) is checked against the open card in slot 1: a 7 beats the 6 and doubles 4 to 8,
     * another 6 keeps 8 and sets doubleEqualCard, and a 5 loses with -1. Each pair has different
     * suits, so only the values decide.
     */
    @Test
    public void comparDoublesOnAHigherCardKeepsOnAnEqualOneAndLosesOnALowerOne() throws Exception {
        PokerCanvas table = TeldaDorTest.atTable().table;
        table.cards[1] = card(6, 1);
        table.cards[2] = card(7, 2);
        table.win = 4;
        table.compar(2);
        assertEquals(8, table.win);
        assertFalse(table.doubleEqualCard);
        table.cards[3] = card(6, 3);
        table.compar(3);
        assertEquals(8, table.win);
        assertTrue(table.doubleEqualCard);
        table.cards[4] = card(5, 4);
        table.compar(4);
        assertEquals(-1, table.win);
    }

    @Test
    public void aWrongKeyStartsTheCheatCodeOver() throws Exception {
        Phone phone = TeldaDorTest.atTable();
        // The code is 7 8 9 8 7: the fifth key here is 9, which breaks it, and the 7 that follows
        // starts it over, so the next 8 9 8 7 complete it.
        phone.press('7', '8', '9', '8', '9', '7');
        assertFalse(phone.table.testUnlocked);
        phone.press('8', '9', '8', '7');
        assertTrue(phone.table.testUnlocked);
    }
}
