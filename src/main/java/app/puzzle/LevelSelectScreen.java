/*
 * Shows the level grid for the selected pack and hands off either to the puzzle screen or back to
 * the pack list. show builds three groups: a background image on the shared MainGame.uiStage, a
 * title bar with a back button on this screen's stage, and a 25 by 4 grid of level buttons inside
 * a vertical ScrollPane. Touch listeners on the title and grid groups, and keyDown for Escape or
 * Back, set transitioning, fade both stages and call setScreen from an action that runs after the
 * fade-out. hide calls dispose, which clears, detaches and nulls every group.
 */
package app.puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputMultiplexer;
import app.keypad.ActorFactory;
import app.beltaria.MainGame;
import app.beltaria.MathGame;

/**
 * Extending InputAdapter lets this object sit behind the stage in an InputMultiplexer and receive
 * the key presses the stage does not handle.
 */
public class LevelSelectScreen extends InputAdapter implements Screen {
    private Stage stage;
    private AssetManager assets;
    private Group levelGroup;
    private Group backgroundGroup;
    boolean paused;
    Color backgroundColor;
    Color borderColor;
    /**
     * Grid dimensions, assigned in show; rowCount times columns is the number of level buttons,
     * 100 for 25 by 4.
     */
    int rowCount;
    int columns;
    float cellSize;
    float cellSpacing;
    float gridOffsetX;
    float gridTop;
    private Group titleGroup;
    /**
     * Set as soon as any transition starts, so keyDown ignores further back presses; only dispose
     * resets it.
     */
    private boolean transitioning;
    ScrollPane scrollPane;

    /**
     * The constructor only creates the groups. The background group goes onto the shared uiStage
     * and the title group onto this screen's stage, while levelGroup is attached later through the
     * ScrollPane built in show.
     */
    public LevelSelectScreen(final Stage stage, final AssetManager assets) {
        this.stage = stage;
        this.assets = assets;
        this.levelGroup = new Group();
        this.backgroundGroup = new Group();
        MainGame.uiStage.addActor(this.backgroundGroup);
        this.titleGroup = new Group();
        this.stage.addActor(this.titleGroup);
    }

    @Override
    public void hide() {
        this.dispose();
    }

    @Override
    public void resume() {
        this.paused = false;
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void show() {
        final MathGame platform = MainGame.instance.platform;
        if (platform != null) {
            // The platform state is only updated when a platform hook is set.
            platform.setState(false, true);
        }
        this.backgroundColor = new Color(1.0f, 0.96862745f, 0.87058824f, 1.0f);
        this.borderColor = new Color(0.25882354f, 0.22352941f, 0.19215687f, 1.0f);
        this.rowCount = 25;
        this.columns = 4;
        // levelGroup is 3.2 design heights tall so the ScrollPane, which shows 0.78 of a height,
        // has room to scroll; the background rectangle below is given the same height.
        this.levelGroup.setSize(MainGame.designWidth, 3.2f * MainGame.designHeight);
        ActorFactory.addNamedScaledImage(this.backgroundGroup, MainGame.assetDir + "rect.png", 0.0f,
                0.0f, MainGame.designWidth, this.levelGroup.getHeight(), 1.0f, true,
                Touchable.enabled, "play", this.assets).setColor(MainGame.palette[0]);
        ActorFactory.addTintedNamedImage(this.titleGroup, MainGame.assetDir + "transdark.png",
                Color.WHITE, 0.0f, MainGame.designHeight * 0.9f, MainGame.designWidth,
                MainGame.designWidth * 0.175f, 1.0f, true, Touchable.disabled, null, this.assets);
        // selectedPack is zero-based, so pack index 0 is titled "- Pack 1 -".
        ActorFactory.addWrappedSquareLabel(this.titleGroup,
                "- Pack " + (MainGame.selectedPack + 1) + " -", MainGame.titleFont, Color.WHITE,
                MainGame.designWidth * 0.49f, MainGame.designHeight * 1.035f,
                MainGame.designWidth * 0.02f, true, Touchable.disabled, false, Align.top);
        final Actor backIcon = ActorFactory.addTintedNamedImage(this.titleGroup,
                MainGame.assetDir + "round.png", MainGame.palette[1], MainGame.designWidth * 0.01f,
                MainGame.designHeight * 0.93f, MainGame.designWidth * 0.14f, MainGame.designWidth * 0.07f,
                1.0f, true, Touchable.enabled, "back", this.assets);
        // The back label's container is stored as the icon's user object so the touch handler can
        // animate the label together with the icon.
        backIcon.setUserObject(ActorFactory.addContainedLabel(this.titleGroup, "Back",
                MainGame.tinyFont, Color.WHITE, backIcon.getX() + backIcon.getWidth() * 0.34f,
                backIcon.getY() + backIcon.getHeight() * 0.81f, MainGame.designWidth * 0.05f, true,
                Touchable.disabled, false, Align.top, ""));
        // Listener coordinates are local to titleGroup, so hit is tested in that space; requiring
        // a name skips the group itself and unnamed decorations.
        this.titleGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
                                     final int button) {
                if (pointer == 0) {
                    final Actor hit = LevelSelectScreen.this.titleGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        // Both groups are disabled before the press animation, so a second tap
                        // cannot start another transition.
                        LevelSelectScreen.this.transitioning = true;
                        LevelSelectScreen.this.titleGroup.setTouchable(Touchable.disabled);
                        LevelSelectScreen.this.levelGroup.setTouchable(Touchable.disabled);
                        if (!MainGame.soundEnabled) {
                            MainGame.touchSound.play();
                        }
                        final Container container = (Container) hit.getUserObject();
                        if (container != null) {
                            container.addAction(Actions
                                    .sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                            Actions.scaleTo(1.0f, 1.0f, 0.1f)));
                        }
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        // The screen switch waits for the 0.2 second press
                                        // animation; for the back icon the stage then fades out
                                        // over 0.35 seconds, switches to PackSelectScreen and
                                        // fades back in.
                                        if ("back".equalsIgnoreCase(hit.getName())) {
                                            MainGame.uiStage.addAction(Actions
                                                    .sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                            stage.addAction(
                                                    Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    MainGame.instance.setScreen(new PackSelectScreen(
                                                                            stage, assets));
                                                                }
                                                            }), Actions.fadeIn(0.35f)));
                                        }
                                    }
                                })));
                    }
                }
                // Returning false leaves the touch unclaimed, so this listener receives no later
                // touchUp or drag events for it.
                return false;
            }
        });
        // Worked in design width W: the spacing is 0.4W over 5 gaps, which is 0.08W, and cellSize
        // is (W - 0.05W - 0.4W) / 4 = 0.1375W, so each row or column step is 0.2175W.
        this.gridOffsetX = -MainGame.designWidth * 0.025f;
        this.cellSpacing = MainGame.designWidth * 0.4f / (this.columns + 1);
        this.cellSize = (MainGame.designWidth - this.gridOffsetX * -2.0f - this.cellSpacing * (this.columns + 1))
                / this.columns;
        // The rows start 0.1 heights below the top of the 3.2-height levelGroup and are laid
        // downward from there.
        this.gridTop = MainGame.designHeight * 3.1f;
        // There are rowCount rows of columns cells each: 25 x 4 gives levels 0..99. The byte
        // counters stay well below 127.
        for (byte row = 0; row < this.rowCount; ++row) {
            for (byte col = 0; col < this.columns; ++col) {
                final int levelNum = row * this.columns + col;
                // Each cell is named with its level index and is touchable only if that index is
                // at most openLevel. Column 0 starts at -0.025W + 0.08W - 0.05W = 0.005W.
                final Actor unlockIcon = ActorFactory.addTintedNamedImage(this.levelGroup,
                        MainGame.assetDir + "unlock.png", MainGame.palette[1],
                        this.gridOffsetX + this.cellSpacing * (col + 1) + this.cellSize * col
                                - MainGame.designWidth * 0.05f,
                        this.gridTop - this.cellSpacing * (row + 1) - this.cellSize * row, this.cellSize,
                        this.cellSize, 1.0f, true,
                        (levelNum <= MainGame.openLevel) ? Touchable.enabled : Touchable.disabled, "" + levelNum,
                        this.assets);
                // The label shows the one-based number padded to two digits: index 0 shows 01,
                // index 9 shows 10 and index 99 shows 100. Locked levels get a dark gray label.
                unlockIcon.setUserObject(ActorFactory.addContainedLabel(this.levelGroup,
                        ((levelNum + 1 < 10) ? "0" : "") + (levelNum + 1), MainGame.tinyFont,
                        (levelNum <= MainGame.openLevel) ? Color.WHITE : Color.DARK_GRAY,
                        unlockIcon.getX() + unlockIcon.getWidth() * 0.32f,
                        unlockIcon.getY() + unlockIcon.getHeight() * 0.65f, MainGame.designWidth * 0.05f, true,
                        Touchable.disabled, false, Align.top, ""));
            }
        }
        this.levelGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(final InputEvent event, final float x, final float y, final int pointer,
                                     final int button) {
                if (pointer == 0) {
                    // Locked cells are Touchable.disabled, so hit with touchable set to true
                    // passes over them. A tap on empty space returns the unnamed levelGroup, which
                    // the name check ignores.
                    final Actor hit = LevelSelectScreen.this.levelGroup.hit(x, y, true);
                    if (hit != null && hit.getName() != null) {
                        LevelSelectScreen.this.transitioning = true;
                        LevelSelectScreen.this.titleGroup.setTouchable(Touchable.disabled);
                        LevelSelectScreen.this.levelGroup.setTouchable(Touchable.disabled);
                        if (!MainGame.soundEnabled) {
                            MainGame.touchSound.play();
                        }
                        final Container container = (Container) hit.getUserObject();
                        if (container != null) {
                            container.addAction(Actions
                                    .sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                            Actions.scaleTo(1.0f, 1.0f, 0.1f)));
                        }
                        // The cell name is its level index, so a tap on the cell labelled 08
                        // stores 7.
                        MainGame.selectedLevel = Integer.parseInt(hit.getName());
                        hit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.run(new Runnable() {

                                    @Override
                                    public void run() {
                                        MainGame.uiStage.addAction(
                                                Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
                                        LevelSelectScreen.this.stage.addAction(
                                                Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {

                                                            @Override
                                                            public void run() {
                                                                MainGame.instance.setScreen(new PuzzleScreen(
                                                                        LevelSelectScreen.this.stage,
                                                                        LevelSelectScreen.this.assets));
                                                            }
                                                        }), Actions.fadeIn(0.35f)));
                                    }
                                })));
                    }
                }
                return false;
            }
        });
        // The ScrollPane takes levelGroup as its widget. It is 0.78 heights tall and starts 0.12
        // heights up, so it ends at 0.9 heights where the title bar begins, and only vertical
        // scrolling is enabled.
        this.scrollPane = new ScrollPane(this.levelGroup);
        this.scrollPane.setSize(MainGame.designWidth, 0.78f * MainGame.designHeight);
        this.scrollPane.setPosition(0.0f, MainGame.designHeight * 0.12f);
        this.scrollPane.setSmoothScrolling(true);
        this.scrollPane.setFlickScroll(true);
        this.scrollPane.setScrollingDisabled(true, false);
        this.stage.addActor(this.scrollPane);
        // The stage gets input first, and key presses it does not handle reach keyDown here.
        // Catching the back key stops Android from handling it itself, so keyDown can run the
        // return to the pack list.
        Gdx.input.setInputProcessor(new InputMultiplexer(this.stage, this));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(final int width, final int height) {
        // After the viewport update the camera is recentred on the design area, so design
        // coordinates stay centred at any window size.
        this.stage.getViewport().update(width, height);
        this.stage.getCamera().position.x = MainGame.designWidth / 2;
        this.stage.getCamera().position.y = MainGame.designHeight / 2;
        this.stage.getCamera().update();
    }

    /**
     * Each group is cleared, detached and nulled; the null checks make a repeated call do nothing.
     */
    public void dispose() {
        if (this.levelGroup != null) {
            this.levelGroup.clear();
            this.levelGroup.remove();
            this.levelGroup = null;
        }
        if (this.scrollPane != null) {
            this.scrollPane.clear();
            this.scrollPane.remove();
            this.scrollPane = null;
        }
        if (this.backgroundGroup != null) {
            this.backgroundGroup.clear();
            this.backgroundGroup.remove();
            this.backgroundGroup = null;
        }
        if (this.titleGroup != null) {
            this.titleGroup.clear();
            this.titleGroup.remove();
            this.titleGroup = null;
        }
        this.transitioning = false;
    }

    @Override
    public void render(final float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Actions, including the fades and scheduled screen switches, advance only while not
        // paused, but drawing continues. uiStage is drawn first, which puts the background behind
        // this stage.
        if (!this.paused) {
            MainGame.uiStage.act();
            this.stage.act();
        }
        MainGame.uiStage.draw();
        this.stage.draw();
    }

    @Override
    public boolean keyDown(final int keyCode) {
        // The transitioning check stops a second back press, or a back press after a tap, from
        // queueing another screen change.
        if ((Input.Keys.ESCAPE == keyCode || Input.Keys.BACK == keyCode) && !this.transitioning) {
            System.out.println("back pressed from main page");
            this.transitioning = true;
            MainGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.fadeIn(0.35f)));
            this.stage.addAction(Actions.sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {

                        @Override
                        public void run() {
                            MainGame.instance.setScreen(new PackSelectScreen(LevelSelectScreen.this.stage, LevelSelectScreen.this.assets));
                        }
                    }), Actions.fadeIn(0.35f)));
        }
        return false;
    }

}
