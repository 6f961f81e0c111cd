/*
 * Builds and runs the main menu: a background on the shared MainGame.uiStage, and a title plus
 * Play, sound toggle and Exit buttons on the screen's own stage. The constructor only creates the
 * groups; show() fills them and installs the touch listener and input processor, so show() must
 * run before any input arrives. A tap on a named button plays a short press animation and then
 * acts: Play fades the stage and swaps to a new PackSelectScreen, the sound button flips
 * MainGame.soundEnabled, and Exit or the back key opens a sliding confirmation dialog. The busy
 * flag and a disabled mainGroup keep a second action from starting while one is running.
 */
package app.puzzle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import app.keypad.ActorFactory;
import app.beltaria.MainGame;
import app.beltaria.MathGame;

public class MainMenuScreen extends InputAdapter implements Screen {

    public Stage stage;
    public AssetManager assets;

    /**
     * Holds the title, buttons and labels on stage; its touchable state doubles as the lock while
     * a tap or the exit dialog is being handled.
     */
    Group mainGroup;
    /**
     * Non-null only while the exit dialog exists; showExitDialog refuses to build a second one,
     * and the slide-out callback sets it back to null.
     */
    Group exitDialog;
    private Group backgroundGroup;
    /**
     * Set by pause() and cleared by resume(); render() stops advancing actions while it is true
     * but keeps drawing.
     */
    boolean paused;
    /**
     * True from a menu tap or back key until that action finishes; keyDown ignores the back key
     * while it is set.
     */
    boolean busy;

    public MainMenuScreen(Stage stage, AssetManager assets) {
        this.stage = stage;
        this.assets = assets;


        mainGroup = new Group();
        this.stage.addActor(mainGroup);
        // The background goes on MainGame.uiStage, which render() draws before stage, so it sits
        // behind the menu.
        backgroundGroup = new Group();
        MainGame.uiStage.addActor(backgroundGroup);
    }

    @Override
    public void hide() {
        clearExitDialog();
        busy=false;
        // Hiding tears the screen down, since dispose() empties and detaches all of its groups.
        dispose();
    }
    public void clearExitDialog() {
    }
    /**
     * Builds the confirmation dialog off-screen to the left, at minus designWidth*scale, then
     * slides it to x 0. mainGroup and the dialog both stay untouchable during the slide-in; the
     * dialog's children become touchable only in the callback at its end, so a tap cannot land on
     * a half-arrived button. Returns at once if a dialog already exists.
     */
    public void showExitDialog() {
        if(this.exitDialog!=null) return;
        busy=true;
        exitDialog = new Group();
        stage.addActor(exitDialog);
        mainGroup.setTouchable(Touchable.disabled);
        exitDialog.setTouchable(Touchable.disabled);
        exitDialog.setPosition(-MainGame.designWidth * MainGame.scale, 0);
        // The backdrop spans twice the design size, starting one design size left and below, so it
        // covers the view wherever the dialog is. It is touchable but unnamed, so the listener
        // ignores taps on it.
        Image backdrop = ActorFactory.addNamedScaledImage(exitDialog, MainGame.assetDir+"transparent.png", -MainGame.designWidth * MainGame.scale, -MainGame.designHeight * MainGame.scale, MainGame.designWidth * 2 * MainGame.scale, MainGame.designHeight * 2 * MainGame.scale, 1f, false, Touchable.enabled, null, assets);
        ActorFactory.addTintedNamedImage(exitDialog, MainGame.assetDir+"rect.png", MainGame.palette[1], MainGame.designWidth * 0.1f, MainGame.designHeight * 0.3f, MainGame.designWidth * 0.8f, MainGame.designWidth * 0.75f, 1f, true, Touchable.disabled, null, assets);
        ActorFactory.addSquareLabel(exitDialog, " Do You Want To Exit ? ", MainGame.titleFont, Color.WHITE, MainGame.designWidth * 0.47f, MainGame.designHeight * 0.7f, MainGame.designWidth * 0.05f, Align.center, true, Touchable.disabled);
        String buttons[] = {"Yes", "Rate", "No"};
        Actor button = null;
        for (byte i = 0; i < buttons.length; i++) {
            // Buttons stack downward 0.19 designWidth apart from 0.54 designHeight: Yes at 0.54H,
            // Rate at 0.54H minus 0.19W, No at 0.54H minus 0.38W. The lowercased label becomes the
            // name the listener matches on.
            button = ActorFactory.addTintedNamedImage(exitDialog, MainGame.assetDir + "round.png", MainGame.palette[0], MainGame.designWidth * 0.4f, MainGame.designHeight * 0.54f - i * (0.19f * MainGame.designWidth), MainGame.designWidth * 0.2f, MainGame.designWidth * 0.11f, 1f, true, Touchable.enabled, buttons[i].toLowerCase(), assets);
            // The label's Container is kept as the button's user object so the listener can scale
            // it together with the button.
            button.setUserObject(ActorFactory.addContainedLabel(exitDialog, buttons[i], MainGame.titleFont, Color.WHITE, button.getX() + (button.getWidth()) * .38f, button.getY() + button.getHeight() * .85f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
        }
        exitDialog.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // only the first pointer reacts
                if(pointer != 0) return false;
                // x and y are in exitDialog's local coordinates; hit with true skips untouchable
                // actors, so labels are passed over and the button image beneath them is returned.
                Actor target = exitDialog.hit(x, y, true);
                if (target == null || target.getName() == null) return false;
                // Locks the dialog during the press animation; it is made touchable again at the
                // end of the callback below.
                exitDialog.setTouchable(Touchable.disabled);
                if (!MainGame.soundEnabled) MainGame.touchSound.play();
                Container c = (Container) target.getUserObject();
                if (c != null)
                    c.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                // The callback runs after the two 0.1 s scale steps, so the button visibly shrinks
                // to 95% and back before the choice takes effect.
                target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                    public void run() {
                        backdrop.setVisible(false);
                                if ("yes".equalsIgnoreCase(target.getName())) {
                                    // Yes fades both stages out over 0.25 s and exits the
                                    // application when the stage's fade ends.
                                    MainGame.uiStage.addAction(Actions.sequence(Actions.alpha(0f, 0.25f)));
                                    stage.addAction(Actions.sequence(Actions.alpha(0f, 0.25f), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainMenuScreen.this.busy = false;
                                            Gdx.app.exit();
                                        }
                                    })));
                                } else {
                                    if ("rate".equals(target.getName())) {
                                        MathGame platform = MainGame.instance.platform;
                                        if (platform != null) {
                                            Gdx.net.openURI(platform.getRateUrl());
                                        }
                                    }
                                    // Rate and No both slide the dialog back off to the left, then
                                    // free it, null the field so a later dialog can open, and
                                    // return mainGroup to childrenOnly with busy cleared.
                                    exitDialog.addAction(Actions.sequence(Actions.moveTo(-MainGame.designWidth * MainGame.scale, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (exitDialog != null) {
                                                exitDialog.clear();
                                                exitDialog.remove();
                                                exitDialog = null;
                                            }
                                            mainGroup.setTouchable(Touchable.childrenOnly);
                                            MainMenuScreen.this.busy = false;
                                        }
                                    })));

                                }
                        exitDialog.setTouchable(Touchable.enabled);
                    }
                })));
                // Returning false leaves the touch unclaimed, so this listener gets no touchUp or
                // drag for it; all the work happens on touch-down.
                return false;
            }
        });
        // The slide-in takes 0.51 s with a swingOut overshoot; only when it ends does the backdrop
        // appear and the buttons accept touches.
        exitDialog.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.swingOut), Actions.run(new Runnable() {
            @Override
            public void run() {
                backdrop.setVisible(true);
                exitDialog.setTouchable(Touchable.childrenOnly);
            }
        })));
    }
    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
    }

    @Override
    public void show() {
        // Refreshes the platform state each time the menu appears, if a platform hook is set.
        MathGame platform = MainGame.instance.platform;
        if(platform!=null) platform.updateState(false, true);

        // Each call adds a fresh background, title, buttons and listener, since the constructor
        // leaves the groups empty.
        ActorFactory.addTintedNamedImage(backgroundGroup,MainGame.assetDir+"rect.png",MainGame.palette[0],0,0, MainGame.designWidth,MainGame.designHeight,1f,true,Touchable.disabled,null , this.assets);
        ActorFactory.addTintedNamedImage(mainGroup, MainGame.assetDir + "title.png", Color.WHITE, MainGame.designWidth * 0.05f, MainGame.designHeight * 0.7f, MainGame.designWidth * 0.9f, MainGame.designWidth * 0.5f, 1f, true, Touchable.disabled, null, this.assets);//title

        String[] buttons = {"Play", "Sound", "Exit"};
        Actor button = null;
        for (byte i = 0; i < buttons.length; i++) {
            // The middle button is the sound toggle: named soff and grey when sound is enabled,
            // son with the palette colour otherwise; the other two use their lowercased label.
            // Buttons sit 0.27 designWidth apart going down from 0.54 designHeight.
            button = ActorFactory.addTintedNamedImage(mainGroup, MainGame.assetDir + "round.png", i == 1 ? (MainGame.soundEnabled ? Color.GRAY : MainGame.palette[1]) : MainGame.palette[1], MainGame.designWidth * 0.35f, MainGame.designHeight * 0.54f - i * (0.27f * MainGame.designWidth), MainGame.designWidth * 0.3f, MainGame.designWidth * 0.13f, 1f, true, Touchable.enabled, i == 1 ? (MainGame.soundEnabled ? "soff" : "son") : buttons[i].toLowerCase(), this.assets);
            button.setUserObject(ActorFactory.addContainedLabel(mainGroup, buttons[i].toUpperCase(), MainGame.titleFont, Color.WHITE, button.getX() + (button.getWidth()) * .415f, button.getY() + button.getHeight() * .8f, MainGame.designWidth * 0.05f, true, Touchable.disabled, false, Align.top, ""));
            // With sound enabled, both the button and its label are darkened, matching what the
            // son branch sets when sound is switched on.
            if (i == 1 && MainGame.soundEnabled) {
                button.setColor(Color.DARK_GRAY);
                ((Container) button.getUserObject()).getActor().setColor(Color.DARK_GRAY);
            }
        }
        mainGroup.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // only the first pointer reacts
                if(pointer != 0) return false;
               // Same hit test as the dialog: untouchable labels are skipped, and a hit on the
               // group itself has no name and is ignored.
               final Actor target = mainGroup.hit(x, y, true);
               if(target==null || target.getName()==null) return false;
               // Locks the menu for the press animation. The sound branches unlock it at once,
               // Play unlocks it in its fade callback, and Exit leaves it locked for the dialog to
               // release.
               busy=true;mainGroup.setTouchable(Touchable.disabled);
                if (!MainGame.soundEnabled) MainGame.touchSound.play();
                final Container c = (Container) target.getUserObject();
                if (c != null)
                    c.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f)));
                target.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {
                    public void run() {
                        MathGame platform = MainGame.instance.platform;
                        if(platform!=null) platform.updateState(false, true);
                        if("play".equalsIgnoreCase(target.getName())) {
                            // The fades act on the shared stage's root, so the fade-in that runs
                            // after setScreen reveals the next screen's actors rather than this
                            // one's.
                            stage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new Runnable() {
                                public void run() {
                                    mainGroup.setTouchable(Touchable.enabled);
                                    // Play always starts the pack screen with the first pack
                                    // selected.
                                    MainGame.selectedPack = 0;
                                    MainGame.instance.setScreen(new PackSelectScreen(stage, MainMenuScreen.this.assets));
                                }
                            }), Actions.fadeIn(0.5f)));
                        }else
                        if("soff".equalsIgnoreCase(target.getName())) {
                            // Turns sound off: renaming to son sends the next tap to the other
                            // branch, and the button takes the palette colour with a white label.
                            target.setName("son");
                            MainGame.soundEnabled=false;
                            target.setColor(MainGame.palette[1]);
                            c.getActor().setColor(Color.WHITE);
                            busy=false;mainGroup.setTouchable(Touchable.enabled);
                            return;
                        }
                        else
                        if("son".equalsIgnoreCase(target.getName())) {
                            // Turns sound on: renaming to soff and darkening button and label
                            // mirrors how show() draws the toggle when sound is enabled.
                            target.setName("soff");
                            MainGame.soundEnabled=true;
                            target.setColor(Color.DARK_GRAY);
                            c.getActor().setColor(Color.DARK_GRAY);
                            busy=false;mainGroup.setTouchable(Touchable.enabled);
                            return;
                        }
                       else if("rate".equalsIgnoreCase(target.getName())) {
                            Gdx.net.openURI(MainGame.instance.platform.getRateUrl());
                            busy = false;
                            mainGroup.setTouchable(Touchable.enabled);
                            return;
                        }
                        else if("exit".equalsIgnoreCase(target.getName())) {
                            // Exit leaves busy set and mainGroup locked; the dialog's Rate or No
                            // path releases both.
                            showExitDialog();
                        }
                    }
                })));
                return false;
            }
        });
        // This screen comes before the stage so keyDown sees the back key first; it returns false,
        // so the stage still receives the event. Catching back keeps the Android back key from
        // leaving the app directly.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void resize(int width, int height) {
        // After the viewport update the camera is re-centred on the design area, so design
        // coordinates from 0 to designWidth and designHeight stay in view.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = MainGame.designWidth / 2;
        stage.getCamera().position.y = MainGame.designHeight / 2;
        stage.getCamera().update();
    }

    /**
     * clear() drops each group's children, actions and listeners, and remove() detaches the group
     * from its stage.
     */
    public void dispose() {
        if (mainGroup != null) {
            mainGroup.clear();
            mainGroup.remove();
        }
        if (exitDialog!=null) {
            exitDialog.clear();
            exitDialog.remove();
        }
        if (backgroundGroup!=null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }

    }

    @Override
    public void render(float delta) {
        // Clears to black, advances both stages unless paused, then draws uiStage first so the
        // background lies under the menu.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (!paused) {
            MainGame.uiStage.act();
            stage.act();
        }
        MainGame.uiStage.draw();
        stage.draw();
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Back or Escape opens the exit dialog only when no action is running; busy is set here so
        // repeated presses do nothing further.
        if((Input.Keys.BACK == keyCode || Input.Keys.ESCAPE == keyCode) && !busy) {
            busy=true;
            showExitDialog();
        }
        return false;
    }
}
