/*
 * Shows a pack chooser: a background on MainGame.uiStage and, on the shared stage, a header bar, a
 * Back button and ten pack buttons in two columns. show() builds all of it and installs the touch
 * listener and input processor, and hide() calls dispose() to remove it. A tap on a named button
 * plays a press animation, then either returns to a new MainMenuScreen or records the chosen pack
 * and its open level before moving to a new LevelSelectScreen, both through a fade of the shared
 * stage. The backPressed flag, set by any such tap or by the back key, blocks further back-key
 * transitions until dispose() clears it.
 */
package app.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import app.keypad.ActorFactory;
import app.beltaria.MainGame;
import app.beltaria.MathGame;

/**
 * Grid of ten pack buttons plus a Back button. Choosing a pack sets MainGame.selectedPack and
 * MainGame.openLevel, then opens the level screen.
 */
public class PackSelectScreen extends InputAdapter implements Screen {


    ScrollPane scrollPane;
    boolean paused;
    private Stage stage;
    private AssetManager assets;
    /**
     * Holds every touchable actor; it is disabled on the first tap and not re-enabled, since each
     * tap ends in a screen change.
     */
    private Group packGroup;
    private Group backgroundGroup;
    /**
     * Once set, keyDown ignores the back key; only dispose() resets it.
     */
    private boolean backPressed;

    public PackSelectScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;

        // The background goes to uiStage, which render() draws behind stage.
        backgroundGroup = new Group();
        MainGame.uiStage.addActor(backgroundGroup);
        packGroup = new Group();
        stage.addActor(packGroup);
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {
        // Only render() reads it.
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }


    @Override
    public void show() {
        MathGame platform = MainGame.instance.platform;
        if (platform != null) platform.updateState(false, true);
        ActorFactory.addTintedNamedImage(backgroundGroup, MainGame.assetDir + "rect.png", MainGame.palette[0], 0, 0, MainGame.designWidth, MainGame.designHeight, 1f, true, Touchable.disabled, null, this.assets);
        // Dark header bar across the top tenth of the design height, under the title text and Back
        // button.
        ActorFactory.addTintedNamedImage(packGroup, MainGame.assetDir + "transdark.png", Color.WHITE, 0, MainGame.designHeight * 0.9f, MainGame.designWidth, MainGame.designWidth * 0.175f, 1f, true, Touchable.disabled, null, this.assets);
        ActorFactory.addWrappedSquareLabel(packGroup, "- Select Pack -", MainGame.titleFont, Color.WHITE, MainGame.designWidth * 0.49f, MainGame.designHeight * 1.035f, MainGame.designWidth * 0.02f, true, Touchable.disabled, false, Align.top);
        // Back sits at the left edge of the header and is named back for the listener.
        Actor button = ActorFactory.addTintedNamedImage(packGroup, MainGame.assetDir + "round.png", MainGame.palette[1], MainGame.designWidth * 0.01f, MainGame.designHeight * 0.93f, MainGame.designWidth * 0.14f, MainGame.designWidth * 0.07f, 1f, true, Touchable.enabled, "back", this.assets);
        button.setUserObject(ActorFactory.addContainedLabel(packGroup, "Back", MainGame.tinyFont, Color.WHITE, button.getX() + (button.getWidth()) * .34f, button.getY() + button.getHeight() * .81f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
        for (byte i = 0; i < 10; i++) {
            // Ten buttons named pack0 to pack9, two per row: i%2 picks the column at 0.05 or 0.55
            // designWidth, and integer i/2 picks the row, 0.25 designWidth apart downward from
            // 0.75 designHeight. For i = 5 that is column 1, row 2, so x = 0.55W and y = 0.75H
            // minus 0.5W.
            button = ActorFactory.addTintedNamedImage(packGroup, MainGame.assetDir + "pack.png", Color.WHITE, MainGame.designWidth * 0.05f + (i % 2) * MainGame.designWidth * 0.5f, MainGame.designHeight * 0.75f - (i / 2) * MainGame.designWidth * 0.25f, MainGame.designWidth * 0.35f, MainGame.designWidth * 0.15f, 1f, true, Touchable.enabled, "pack" + i, this.assets);
            // Labels count from one, so pack0 reads Pack 1.
            button.setUserObject(ActorFactory.addContainedLabel(packGroup, "Pack " + (i + 1), MainGame.titleFont, Color.WHITE, button.getX() + (button.getWidth()) * .415f, button.getY() + button.getHeight() * .7f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
        }
        packGroup.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // only the first pointer reacts
                if (pointer != 0) return false;
                // Coordinates are local to packGroup; untouchable labels are skipped so the button
                // image under them is the target.
                final Actor target = packGroup.hit(x, y, true);
                if (target == null || target.getName() == null) return false;
                // Any tap on a named button blocks the back key and locks the group, since every
                // such tap leads to another screen.
                backPressed = true;
                packGroup.setTouchable(Touchable.disabled);
                if (!MainGame.soundEnabled) MainGame.touchSound.play();
                Container c = (Container) target.getUserObject();
                if (c != null) c.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                    public void run() {
                        if ("back".equalsIgnoreCase(target.getName())) {
                            // uiStage fades out and back in by itself; the stage's sequence holds
                            // the screen change between its fade-out and fade-in, so the new
                            // screen appears during the fade-in.
                            MainGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                public void run() {
                                    MainGame.instance.setScreen(new MainMenuScreen(stage, PackSelectScreen.this.assets));
                                }
                            }), Actions.fadeIn(0.35f)));
                        } else {
                            // Maps the name to a pack index; any name other than back and pack0 to
                            // pack8, which among the buttons here is only pack9, gives 9.
                            if ("pack0".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 0;
                            } else if ("pack1".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 1;
                            } else if ("pack2".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 2;
                            } else if ("pack3".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 3;
                            } else if ("pack4".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 4;
                            } else if ("pack5".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 5;
                            } else if ("pack6".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 6;
                            } else if ("pack7".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 7;
                            } else if ("pack8".equalsIgnoreCase(target.getName())) {
                                MainGame.selectedPack = 8;
                            } else {
                                MainGame.selectedPack = 9;
                            }
                            // selectedPack must stay within the bounds of MainGame.openLevels.
                            MainGame.openLevel = MainGame.openLevels[MainGame.selectedPack];
                            MainGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                            stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                public void run() {
                                    MainGame.instance.setScreen(new LevelSelectScreen(stage, PackSelectScreen.this.assets));
                                }
                            }), Actions.fadeIn(0.35f)));
                        }
                    }
                })));
                // Returning false leaves the touch unclaimed; all the work is done on touch-down.
                return false;
            }
        });
        // The stage comes first here, unlike the main menu; no shown listener handles keys, so
        // keyDown still receives the back key.
        Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = MainGame.designWidth / 2;
        stage.getCamera().position.y = MainGame.designHeight / 2;
        stage.getCamera().update();
    }

    /**
     * packGroup is nulled after removal while backgroundGroup is only detached; resetting
     * backPressed lets the back key work again.
     */
    public void dispose() {

        if (packGroup != null) {
            packGroup.clear();
            packGroup.remove();
            packGroup = null;
        }
        if (scrollPane != null) {
            scrollPane.clear();
            scrollPane.remove();
            scrollPane = null;
        }

        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }

        backPressed = false;

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Actions advance only while not paused, but both stages are still drawn, background
        // first.
        if (!paused) {
            MainGame.uiStage.act();
            stage.act();
        }
        MainGame.uiStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back or Escape returns to a new MainMenuScreen with a 0.25 s fade; backPressed stops
        // repeated presses from queuing more transitions.
        if ((Input.Keys.ESCAPE == keyCode || Input.Keys.BACK == keyCode) && !backPressed) {
            System.out.println("back pressed from main page");
            backPressed = true;
            MainGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f)));
            stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                public void run() {
                    MainGame.instance.setScreen(new MainMenuScreen(stage, assets));
                }
            }), Actions.fadeIn(0.25f)));
        }
        // Returning false leaves the key unhandled; this processor is last in the multiplexer.
        return false;
    }
}
