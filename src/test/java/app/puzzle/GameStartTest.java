/*
 * Follows the game from launch to the main menu. The loading screen starts at 0 % and the asset
 * loader runs while frames render. One second after the switch, the menu shows PLAY, SOUND and
 * EXIT with its root fully opaque.
 */
package app.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

public class GameStartTest {

    @Test
    public void theGameLoadsItsAssetsAndFadesIntoTheMainMenu() {
        GameHarness.launch();
        // Kept so its label can still be read after the game has moved on to the menu.
        LoadingScreen loading = (LoadingScreen) GameHarness.game.getScreen();
        assertEquals("0 %", loading.progressLabel.getText().toString());

        GameHarness.waitFor(() -> GameHarness.game.getScreen() instanceof MainMenuScreen);
        // launch does not set the harness stage, so it is taken here from the menu screen.
        GameHarness.stage = ((MainMenuScreen) GameHarness.game.getScreen()).stage;
        GameHarness.run(1);

        assertEquals("100 % ", loading.progressLabel.getText().toString());
        List<String> texts = new ArrayList<>();
        for (Actor actor : GameHarness.stage.getRoot().getChildren()) {
            collectTexts(actor, texts);
        }
        assertTrue(texts.toString(), texts.containsAll(List.of("PLAY", "SOUND", "EXIT")));
        assertEquals(1f, GameHarness.stage.getRoot().getColor().a, 0.001f);
    }

    /**
     * Depth-first walk that collects Label texts from nested groups; other actors add nothing.
     */
    private static void collectTexts(Actor actor, List<String> texts) {
        if (actor instanceof Label) {
            texts.add(((Label) actor).getText().toString());
        } else if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collectTexts(child, texts);
            }
        }
    }
}
