/*
 * Loads the game's textures through an AssetManager while showing a percentage label and a moving
 * bar, then switches to MainMenuScreen. show loads the three images the progress display needs
 * synchronously, builds that display and queues the preloadAssets list. Each unpaused frame,
 * render calls update and redraws the progress. Once progress reaches 1 it fades the stage out and
 * sets the next screen, and it does this only once.
 */
package app.puzzle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import app.keypad.ActorFactory;
import app.keypad.RollingStrip;
import app.beltaria.MainGame;

public class LoadingScreen extends InputAdapter implements Screen {
    /**
     * File names relative to MainGame.assetDir; loadAssets queues each one as a Texture.
     */
    public static String[] preloadAssets = {"transparent.png", "trans.png", "round.png", "title.png", "playbtn.png",
            "rect.png", "fixed.png", "transdark.png", "panel.png", "pack.png", "unlock.png"};
    private Stage stage;
    private AssetManager assets;
    private Group contentGroup;
    private InputMultiplexer inputMultiplexer;
    private RollingStrip progressBar;
    float progress;
    private boolean finished;
    public Label progressLabel;
    boolean paused;
    private Group overlayGroup;

    /**
     * The multiplexer passes input to the stage first and then to this screen; the overlay group
     * lives on the shared uiStage.
     */
    public LoadingScreen(final AssetManager assets, final Stage stage) {
        this.stage = stage;
        this.assets = assets;
        this.contentGroup = new Group();
        this.stage.addActor(this.contentGroup);
        this.inputMultiplexer = new InputMultiplexer();
        this.inputMultiplexer.addProcessor(stage);
        this.inputMultiplexer.addProcessor(this);
        this.overlayGroup = new Group();
        MainGame.uiStage.addActor(this.overlayGroup);
    }

    /**
     * Only queues the loads; the textures become available as update or finishLoading processes
     * the queue.
     */
    public static void loadAssets(final String assetDir, final String[] assetList,
                                  final AssetManager assets) {
        for (int i = 0; i < assetList.length; ++i) {
            assets.load(assetDir + assetList[i], Texture.class);
        }
    }

    @Override
    public void hide() {
        // finishLoading blocks until everything still queued is loaded, so later screens can use
        // the textures; dispose then detaches this screen's groups.
        this.assets.finishLoading();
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
        Gdx.input.setInputProcessor(this.inputMultiplexer);
        Gdx.input.setCatchBackKey(true);
        // These textures are loaded synchronously because the overlay and progress bar below are
        // built from them in this same call; the remaining textures are queued at the end of show.
        this.assets.load(MainGame.assetDir + "rect.png", Texture.class);
        this.assets.load(MainGame.assetDir + "poutside.png", Texture.class);
        this.assets.load(MainGame.assetDir + "pinside.png", Texture.class);
        this.assets.finishLoading();
        this.assets.update();
        ActorFactory.addTintedNamedImage(this.overlayGroup, MainGame.assetDir + "rect.png",
                MainGame.palette[0], 0.0f, 0.0f, MainGame.designWidth,
                MainGame.designHeight, 1.0f, true, Touchable.enabled, "play", this.assets);
        ActorFactory.addScaledImage(this.contentGroup, MainGame.assetDir + "pinside.png",
                MainGame.designWidth * 0.255f, MainGame.designHeight * 0.43f, MainGame.designWidth * 0.49f,
                MainGame.designWidth * 0.08f, 1.0f, 1.0f, true, Touchable.disabled,
                this.assets);
        this.progressBar = new RollingStrip(this.contentGroup,
                ActorFactory.loadLinearTexture(MainGame.assetDir + "poutside.png", this.assets),
                MainGame.designWidth * 0.26f, MainGame.designHeight * 0.432f,
                MainGame.designWidth * 0.48f, MainGame.designWidth * 0.073f);
        this.progressLabel = ActorFactory.addLabel(this.contentGroup, "0 %", MainGame.titleFont,
                Color.WHITE, MainGame.designWidth * 0.45f, MainGame.designHeight * 0.38f,
                MainGame.designWidth * 0.2f, MainGame.designWidth * 0.2f, true, Touchable.disabled, false,
                Align.top);
        loadAssets(MainGame.assetDir, LoadingScreen.preloadAssets, this.assets);
    }

    @Override
    public void resize(final int width, final int height) {
        this.stage.getViewport().update(width, height);
        this.stage.getCamera().position.x = MainGame.designWidth / 2;
        this.stage.getCamera().position.y = MainGame.designHeight / 2;
        this.stage.getCamera().update();
    }

    /**
     * Both groups are cleared and detached, but the fields keep their references.
     */
    public void dispose() {
        if (this.contentGroup != null) {
            this.contentGroup.clear();
            this.contentGroup.remove();
        }
        if (this.overlayGroup != null) {
            this.overlayGroup.clear();
            this.overlayGroup.remove();
        }
    }

    @Override
    public void render(final float delta) {
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!this.paused) {
            MainGame.uiStage.act();
            this.stage.act();
            // Each update call processes part of the queue, so loading advances only on unpaused
            // frames.
            this.assets.update();
        }
        MainGame.uiStage.draw();
        this.stage.draw();
        // getProgress is between 0 and 1: 0.437 shows as "43 % ", and the bar moves to 0.437 of
        // its width.
        this.progress = this.assets.getProgress();
        if (this.progressLabel != null) {
            this.progressLabel.setText((int) (this.assets.getProgress() * 100.0f) + " % ");
            if (this.progressBar != null) {
                this.progressBar.moveTo(this.progress * this.progressBar.getWidth(),
                        this.progressBar.getY());
            }
        }
        // finished is set before the fade is queued, so later frames at full progress add no more
        // actions or screen switches.
        if (this.assets.getProgress() == 1.0f && !this.finished) {
            this.finished = true;
            this.stage.addAction(Actions
                    .sequence(Actions.fadeOut(0.35f), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // The content is cleared after the fade-out, just before the
                                    // switch to the main menu.
                                    LoadingScreen.this.contentGroup.clear();
                                    MainGame.instance.setScreen(
                                            new MainMenuScreen(LoadingScreen.this.stage, LoadingScreen.this.assets));
                                }
                            }), Actions.fadeIn(0.35f)));
        }
    }

    @Override
    public boolean keyDown(final int keyCode) {
        // show catches the back key and this handler ignores every key, so back presses have no
        // effect while loading.
        return false;
    }

}
