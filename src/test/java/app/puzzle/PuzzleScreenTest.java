/*
 * Plays puzzle levels through the harness by dragging pieces onto grid slots. The tests read the
 * remaining count, piece colors, the solved and dialog panels, and MainGame's open-level counters.
 * Helpers open a level from the main menu, find a board-built piece, and drop a series of pieces
 * described as text. Two tests build PuzzleScreen directly: one calls its equation checks on
 * hand-made input, and one counts equations across ten packs of a hundred levels.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import java.util.ArrayList;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Test;

import app.beltaria.MainGame;
import app.keypad.KeyImage;

public class PuzzleScreenTest {

    private static PuzzleScreen open(String pack, String level) {
        // Must start on the main menu, and the chosen level must already be open.
        GameHarness.tap("play");
        GameHarness.tap(pack);
        GameHarness.tap(level);
        return (PuzzleScreen) GameHarness.game.getScreen();
    }

    private static String remains(PuzzleScreen screen) {
        // Equations still to satisfy, as the screen shows them.
        return screen.remainingLabel.getText().toString();
    }

    /** The piece that the board built at row, col. */
    private static KeyImage given(PuzzleScreen screen, int row, int col) {
        for (Actor actor : screen.boardGroup.getChildren()) {
            if (actor instanceof KeyImage && ((KeyImage) actor).row == row && ((KeyImage) actor).column == col) {
                return (KeyImage) actor;
            }
        }
        // Fails the test rather than returning null, so a wrong grid position shows at once.
        throw new AssertionError("no piece at " + row + "," + col);
    }

    /** For each "row,col,symbol", drops a movable piece with that symbol that rests off the grid. */
    private static void dropAll(PuzzleScreen screen, String drops) {
        // For "0,2,15;0,3,-", a 15 goes to row 0, column 2, and then a minus goes to row 0, column
        // 3.
        for (String drop : drops.split(";")) {
            String[] part = drop.split(",");
            KeyImage piece = null;
            for (KeyImage candidate : GameHarness.pieces(screen, part[2])) {
                // pieces lists movable ones first, and inactive ones are passed over; if none
                // fits, piece stays null and the drop fails.
                if (candidate.key.movable && !candidate.inactive) {
                    piece = candidate;
                    break;
                }
            }
            GameHarness.drop(screen, piece, Integer.parseInt(part[0]), Integer.parseInt(part[1]));
        }
    }

    @Test
    public void aLevelIsPlayedFromTheLevelScreenAndTheNextOneOpens() {
        GameHarness.start();
        PuzzleScreen screen = open("pack0", "0");
        assertEquals("PACK 1.1", screen.packLabel.getText().toString());
        // Level one of pack one holds a single equation.
        assertEquals("1", remains(screen));
        KeyImage seven = GameHarness.pieces(screen, "7").get(0);
        GameHarness.touch(seven.getX() + 20, seven.getY() + 20);
        GameHarness.run(2.1f);
        // The 2.1 s of frames moves the timer label to 00-02.
        assertEquals("00-02", screen.timerLabel.getText().toString());

        // The seven at row 3, column 0 completes the one equation: the count falls to 0, the board
        // piece at row 3, column 1 turns green, and the solved panel appears.
        GameHarness.drop(screen, seven, 3, 0);
        assertEquals("0", remains(screen));
        assertEquals(Color.GREEN, given(screen, 3, 1).baseColor);
        assertNotNull(screen.solvedPanel);
        assertEquals(1, MainGame.openLevel);
        // Progress advances as soon as the level is solved, before the screen is left.
        assertEquals(1, MainGame.openLevels[0]);

        GameHarness.run(1);
        GameHarness.tap("next");
        // The same screen object now shows level two, which has two equations.
        assertEquals("PACK 1.2", screen.packLabel.getText().toString());
        assertEquals("2", remains(screen));
    }

    @Test
    public void aPackNineLevelIsSolvedAndHomeShowsTheNextLevelOpen() {
        GameHarness.start();
        PuzzleScreen screen = open("pack8", "0");
        assertEquals("PACK 9.1", screen.packLabel.getText().toString());
        // Seven equations; the fifteen drops below fill them all.
        assertEquals("7", remains(screen));
        dropAll(screen, "0,2,15;0,3,-;0,4,9;0,6,6;2,6,2;4,6,12;2,3,-;2,5,=;4,2,4;6,2,16;3,4,-;4,4,3;4,5,=;6,3,-;6,6,5");
        assertEquals("0", remains(screen));
        assertNotNull(screen.solvedPanel);

        GameHarness.run(1);
        GameHarness.tap("home");
        assertTrue(GameHarness.game.getScreen() instanceof LevelSelectScreen);
        // Home goes to the level list, where level 1 is now open.
        assertEquals(Touchable.enabled, GameHarness.find("1").getTouchable());
    }

    @Test
    public void linesTurnGreenOrRedAndMovingAPieceOffUndoesThem() {
        GameHarness.start();
        // Opens level 1 of pack 0 without solving level 0 first.
        MainGame.openLevels[0] = 1;
        PuzzleScreen screen = open("pack0", "1");
        KeyImage twelve = GameHarness.pieces(screen, "12").get(0);
        KeyImage eight = GameHarness.pieces(screen, "8").get(0);
        // Resting positions are kept so each piece can be dropped back off the grid.
        int twelveRow = twelve.row, twelveCol = twelve.column, eightRow = eight.row, eightCol = eight.column;
        KeyImage three = given(screen, 2, 0);

        // "3 + 5 = 12" is wrong: red, and nothing counted.
        GameHarness.drop(screen, twelve, 2, 4);
        assertEquals(Color.RED, three.baseColor);
        assertEquals("2", remains(screen));
        GameHarness.drop(screen, twelve, twelveRow, twelveCol);
        assertEquals(0, three.colorIndex);

        // "3 + 5 = 8" is right ("a op b = c"); taking the 8 away undoes it.
        GameHarness.drop(screen, eight, 2, 4);
        assertEquals(Color.GREEN, three.baseColor);
        assertEquals("1", remains(screen));
        GameHarness.drop(screen, eight, eightRow, eightCol);
        assertEquals("2", remains(screen));
        assertEquals(0, three.colorIndex);

        // With "12 = 8 + 4" ("c = a op b") as well, the level is solved; Rate goes to the menu.
        GameHarness.drop(screen, eight, 2, 4);
        GameHarness.drop(screen, twelve, 0, 4);
        assertEquals("0", remains(screen));
        GameHarness.run(1);
        GameHarness.tap("rate");
        verify(GameHarness.net).openURI("http://localhost/rate");
        // Rate on the solved panel opens the rate address and returns to the main menu.
        assertTrue(GameHarness.game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void aPieceAtACrossingCountsOnlyTheLinesThatHold() {
        GameHarness.start();
        PuzzleScreen screen = open("pack8", "0");
        KeyImage six = GameHarness.pieces(screen, "6").get(0);
        KeyImage nine = GameHarness.pieces(screen, "9").get(0);
        KeyImage sixteen = GameHarness.pieces(screen, "16").get(0);
        // Resting positions of the six and the sixteen, so they can be put back later.
        int sixRow = six.row, sixCol = six.column, sixteenRow = sixteen.row, sixteenCol = sixteen.column;
        dropAll(screen, "0,2,15;0,3,-;2,6,2");
        GameHarness.drop(screen, nine, 0, 4);
        // Both lines through row 0, column 6 are now filled except that slot.
        GameHarness.drop(screen, sixteen, 4, 6);

        // "15 - 9 = 6" holds and "6 * 2 = 16" doesn't: once the row breaks, the 6 is not green.
        GameHarness.drop(screen, six, 0, 6);
        assertEquals("6", remains(screen));
        GameHarness.drop(screen, nine, 6, 2);
        // The count is back to seven: the broken row no longer counts, and the column never did.
        assertEquals("7", remains(screen));
        assertEquals(0, six.colorIndex);

        // With "6 * 2 = 12" both lines hold; taking the 6 away undoes both.
        GameHarness.drop(screen, nine, 0, 4);
        GameHarness.drop(screen, sixteen, sixteenRow, sixteenCol);
        GameHarness.drop(screen, GameHarness.pieces(screen, "12").get(0), 4, 6);
        // Both lines now hold, so seven falls to five; removing the shared six below takes both
        // away.
        assertEquals("5", remains(screen));
        GameHarness.drop(screen, six, sixRow, sixCol);
        assertEquals("7", remains(screen));
    }

    @Test
    public void resetRebuildsAndBackOrEscapeOpenThePauseDialog() {
        GameHarness.start();
        PuzzleScreen screen = open("pack0", "0");
        GameHarness.tap("retry");
        PuzzleScreen rebuilt = (PuzzleScreen) GameHarness.game.getScreen();
        // Retry swaps in a fresh PuzzleScreen with the count restored.
        assertNotSame(screen, rebuilt);
        assertEquals("1", remains(rebuilt));

        GameHarness.tap("back");
        // Back opens the pause dialog, which has its own sound button.
        assertNotNull(rebuilt.dialogPanel);
        GameHarness.tap("son");
        assertTrue(MainGame.soundEnabled);
        // The dialog's buttons are named Not and Yes, capitalised, unlike the main menu's yes and
        // no.
        GameHarness.tap("Not");
        assertNull(rebuilt.dialogPanel);

        GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.tap("Yes");
        // Escape also opens the dialog, and Yes leaves the level for the level list.
        assertTrue(GameHarness.game.getScreen() instanceof LevelSelectScreen);
    }

    @Test
    public void minusAndDivisionTakeEitherOrderAndAMalformedFullLineTurnsRed() {
        GameHarness.start();
        // Built directly, without being set as the screen, only to call its checks.
        PuzzleScreen screen = new PuzzleScreen(GameHarness.stage, GameHarness.game.assets);
        // First argument passed as null. With the same last two values, 5, 3, 2 and 3, 5, 2 both
        // pass and 3, 5, 8 fails; with the other pair, 4, 0, 0 passes and 0, 4, 2 fails.
        assertTrue(screen.evaluateEquation(null, new int[] {5, 3, 2, 100, 102}));
        assertTrue(screen.evaluateEquation(null, new int[] {3, 5, 2, 100, 102}));
        assertFalse(screen.evaluateEquation(null, new int[] {3, 5, 8, 100, 102}));
        assertTrue(screen.evaluateEquation(null, new int[] {4, 0, 0, 100, 104}));
        assertFalse(screen.evaluateEquation(null, new int[] {0, 4, 2, 100, 104}));

        Texture texture = GameHarness.game.assets.get(MainGame.assetDir + "rect.png", Texture.class);
        ArrayList<KeyImage> line = new ArrayList<>();
        String[] codes = {"1113", "111+", "111+", "111=", "1117"};
        for (int i = 0; i < codes.length; i++) {
            line.add(new KeyImage(new Group(), texture, MainGame.bodyFont, codes[i], Color.WHITE, 0, i, new int[1][5],
                    i * 100, 0, 90, 90, 1, true));
        }
        // The full line does not form an equation, so the check fails and every piece in it turns
        // red.
        assertFalse(screen.checkEquations(line, line.get(4)));
        for (KeyImage cell : line) {
            assertEquals(Color.RED, cell.baseColor);
        }
    }

    @Test
    public void everyLevelCountsItsEquations() {
        GameHarness.start();
        for (int pack = 0; pack < 10; pack++) {
            for (int level = 0; level < 100; level++) {
                MainGame.selectedPack = pack;
                MainGame.selectedLevel = level;
                PuzzleScreen screen = new PuzzleScreen(GameHarness.stage, GameHarness.game.assets);
                // Each level is loaded straight through setScreen, and the count is read without
                // rendering a frame.
                GameHarness.game.setScreen(screen);
                // Packs 5 to 10 have 7 equations; pack 1 has 1 and 2 in its first two levels;
                // every other level has 4. So pack 1 level 2 expects 2, pack 3 level 51 expects 4,
                // and pack 6 expects 7.
                int expected = pack >= 4 ? 7 : pack == 0 && level < 2 ? level + 1 : 4;
                assertEquals("pack " + (pack + 1) + " level " + (level + 1), "" + expected, remains(screen));
            }
        }
    }
}
