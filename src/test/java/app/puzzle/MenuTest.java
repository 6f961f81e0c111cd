/*
 * Drives the main menu, pack screen and level screen through taps and keys on the headless
 * harness. Each test begins with GameHarness.start, which clears saved preferences. Only
 * progressSurvivesExitAndStart later relaunches with restart, to read back what was saved.
 * Assertions check static state on MainGame, the current screen's class and actors found by name.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

import app.beltaria.MainGame;

public class MenuTest {

    private static boolean has(String name) {
        // Unlike GameHarness.find, this reports absence instead of failing.
        return GameHarness.stage.getRoot().findActor(name) != null;
    }

    private static Color numberColor(String level) {
        // A level button keeps its number label in a Container stored as its user object.
        return ((Label) ((Container<?>) GameHarness.find(level).getUserObject()).getActor()).getStyle().fontColor;
    }

    @Test
    public void soundTogglesAndTheExitDialogAnswersYesRateAndNo() {
        GameHarness.start();
        GameHarness.tap("son");
        assertTrue(MainGame.soundEnabled);
        // While sound is on, the off button is drawn dark gray.
        assertEquals(Color.DARK_GRAY, GameHarness.find("soff").getColor());
        GameHarness.tap("soff");
        assertFalse(MainGame.soundEnabled);

        GameHarness.tap("exit");
        assertTrue(has("yes"));
        GameHarness.tap("no");
        assertFalse(has("yes"));
        GameHarness.tap("son");
        assertTrue(MainGame.soundEnabled);

        GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.tap("rate");
        // Rate sends the rate address to the mocked Gdx.net and leaves no yes button on the stage.
        verify(GameHarness.net).openURI("http://localhost/rate");
        assertFalse(has("yes"));

        GameHarness.tap("exit");
        GameHarness.tap("yes");
        // Set by the harness's exit override, where the app would otherwise shut down.
        assertTrue(GameHarness.exited);
    }

    @Test
    public void playLeadsToThePacksAndAPackToItsLevels() {
        GameHarness.start();
        // Set before entering the packs, so pack 3 has level 5 as its highest open level.
        MainGame.openLevels[3] = 5;
        GameHarness.tap("play");
        assertTrue(GameHarness.game.getScreen() instanceof PackSelectScreen);

        GameHarness.tap("pack3");
        assertTrue(GameHarness.game.getScreen() instanceof LevelSelectScreen);
        assertEquals(3, MainGame.selectedPack);
        // openLevel is copied from openLevels for the chosen pack.
        assertEquals(5, MainGame.openLevel);
        assertEquals(Touchable.enabled, GameHarness.find("5").getTouchable());
        assertEquals(Color.WHITE, numberColor("5"));
        assertEquals(Touchable.disabled, GameHarness.find("6").getTouchable());
        // Level buttons are named by their zero-based index; 99 is the last one and is still
        // locked.
        assertEquals(Color.DARK_GRAY, numberColor("99"));

        GameHarness.tap("back");
        assertTrue(GameHarness.game.getScreen() instanceof PackSelectScreen);
        GameHarness.tap("pack0");
        // Escape on the level screen goes back one step, to the packs, and a second Escape goes
        // back to the main menu.
        GameHarness.key(Input.Keys.ESCAPE);
        assertTrue(GameHarness.game.getScreen() instanceof PackSelectScreen);
        GameHarness.key(Input.Keys.ESCAPE);
        assertTrue(GameHarness.game.getScreen() instanceof MainMenuScreen);
        GameHarness.tap("play");
        GameHarness.tap("back");
        assertTrue(GameHarness.game.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void menusStillAnswerAfterPauseAndResume() {
        GameHarness.start();
        // Taps after pause and resume must still reach the current screen's input processor.
        GameHarness.game.pause();
        GameHarness.game.resume();
        GameHarness.tap("play");
        assertTrue(GameHarness.game.getScreen() instanceof PackSelectScreen);

        GameHarness.game.pause();
        GameHarness.game.resume();
        GameHarness.tap("pack0");
        assertTrue(GameHarness.game.getScreen() instanceof LevelSelectScreen);
    }

    @Test
    public void progressSurvivesExitAndStart() {
        GameHarness.start();
        GameHarness.tap("play");
        GameHarness.tap("pack0");
        GameHarness.tap("0");
        PuzzleScreen board = (PuzzleScreen) GameHarness.game.getScreen();
        GameHarness.drop(board, GameHarness.pieces(board, "7").get(0), 3, 0);
        GameHarness.run(1.5f);
        GameHarness.tap("home");
        GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.key(Input.Keys.ESCAPE);
        GameHarness.tap("exit");
        GameHarness.tap("yes");
        assertTrue(GameHarness.exited);
        // On exit the backend pauses the game before it disposes it.
        GameHarness.game.pause();

        // restart keeps preferences, while launch resets openLevels to zeros, so the 1 here can
        // only come from what was saved at pause.
        GameHarness.restart();
        assertEquals(1, MainGame.openLevels[0]);
        GameHarness.tap("play");
        GameHarness.tap("pack0");
        assertEquals(Touchable.enabled, GameHarness.find("1").getTouchable());
        // Levels run from 0 to 99, so no button is named 100.
        assertNull(GameHarness.stage.getRoot().findActor("100"));
    }
}
