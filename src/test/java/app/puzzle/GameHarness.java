package app.puzzle;

import static org.mockito.Mockito.mock;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import app.beltaria.DesktopPlatform;
import app.beltaria.MainGame;
import app.keypad.KeyImage;

/**
 * Runs MainGame on libGDX's headless backend with a mocked GL20, one frame of 1/30 s per render,
 * and hands touches and keys to the input processor that the current screen set.
 */
public final class GameHarness {
    /**
     * Set by the overridden exit(); the backend's own exit never runs, so later tests keep the
     * JVM.
     */
    public static boolean exited;
    /**
     * A fresh Mockito mock on each init, so verify sees only the current test's calls.
     */
    public static Net net;
    /**
     * Whatever the current screen passed to Gdx.input.setInputProcessor; touch and key send events
     * to it.
     */
    public static InputProcessor input;
    public static MainGame game;
    public static Stage stage;
    /**
     * Built once per JVM; later inits reuse it and only replace the Gdx fields.
     */
    private static HeadlessApplication app;

    /** Starts a new MainGame on an empty saved state and waits for the main menu. */
    public static MainGame start() {
        init();
        // Clearing and flushing before launch makes the new MainGame read an empty saved state.
        Gdx.app.getPreferences("beltaria").clear();
        Gdx.app.getPreferences("beltaria").flush();
        return restart();
    }

    /** Starts a new MainGame on whatever was saved before, and waits for the main menu. */
    public static MainGame restart() {
        launch();
        waitFor(() -> game.getScreen() instanceof MainMenuScreen);
        // find and tap look up actors on this stage.
        stage = ((MainMenuScreen) game.getScreen()).stage;
        // One more second lets the menu finish fading in (alpha 1) before the first tap.
        run(1);
        return game;
    }

    /** Creates a new MainGame as the desktop launcher does, on its loading screen. */
    public static MainGame launch() {
        init();
        // MainGame keeps progress and settings in static fields; resetting them keeps one test's
        // state out of the next. There is one entry per pack, for 10 packs.
        MainGame.openLevels = new int[10];
        MainGame.openLevel = 0;
        // Sound starts off, so the first tap on son turns it on.
        MainGame.soundEnabled = false;
        exited = false;
        game = new MainGame(new DesktopPlatform());
        // Called by hand: the headless application runs an empty adapter, not this MainGame.
        game.create();
        return game;
    }

    private static void init() {
        if (app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            // A negative rate keeps the headless loop from rendering; frames come only from run
            // and waitFor.
            config.updatesPerSecond = -1;
            // A fixed temp directory, shared by all tests and kept between runs; start() clears
            // it.
            config.preferencesDirectory = new File(System.getProperty("java.io.tmpdir"), "beltaria-test-prefs").getPath() + "/";
            app = new HeadlessApplication(new ApplicationAdapter() {
            }, config) {
                @Override
                public void exit() {
                    exited = true;
                }
            };
        }
        // Shaders and programs are created and report success, so SpriteBatch and Stage can be built;
        // every other call does nothing and answers zero.
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("glCreateShader") || name.equals("glCreateProgram")) {
                // A nonzero handle, because a zero handle reads as a failed create.
                return 1;
            }
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                // args[1] is the queried parameter and args[2] the buffer that receives the
                // answer. Nothing is returned here, so the void call gets null below.
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            }
            Class<?> type = method.getReturnType();
            // Any other return type, including void and objects, gets null.
            return type == int.class ? 0 : type == boolean.class ? false : type == float.class ? 0f : null;
        });
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        Gdx.graphics = new MockGraphics() {
            @Override
            public float getDeltaTime() {
                // A fixed step makes game time exact: run(1) is 30 frames and run(1.5f) is 45.
                return 1 / 30f;
            }

            @Override
            public int getWidth() {
                // The screen is as large as the design, so only the y axis differs between touch
                // and stage coordinates.
                return (int) MainGame.designWidth;
            }

            @Override
            public int getHeight() {
                return (int) MainGame.designHeight;
            }
        };
        Gdx.input = new MockInput() {
            @Override
            public void setInputProcessor(InputProcessor processor) {
                // Stored in the static field, so touch and key reach the processor the current
                // screen installed.
                input = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return input;
            }
        };
        // Tests verify openURI calls on this mock.
        net = mock(Net.class);
        Gdx.net = net;
    }

    /** Renders frames for the given game time. */
    public static void run(float seconds) {
        // One render per 1/30 s of game time: 0.5 s gives 15 frames.
        for (int i = 0; i < seconds * 30; i++) {
            game.render();
        }
    }

    /** Renders frames until the condition holds; the asset loader works on its own thread. */
    public static void waitFor(BooleanSupplier condition) {
        // At most 2000 rounds. The sleep gives the asset loader's thread time between frames.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            game.render();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (!condition.getAsBoolean()) {
            // The message names the screen actually reached.
            throw new AssertionError("condition not reached; screen is " + game.getScreen());
        }
    }

    public static Actor find(String name) {
        Actor actor = stage.getRoot().findActor(name);
        if (actor == null) {
            throw new AssertionError("no actor named " + name);
        }
        return actor;
    }

    /** Taps the middle of the named actor, then lets its press animation and handler run. */
    public static void tap(String name) {
        Actor actor = find(name);
        // Converting to stage coordinates keeps the centre right for actors nested in groups.
        Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        touch(at.x, at.y);
        run(1.5f);
    }

    public static void touch(float x, float y) {
        // Pointer 0, button 0; a down and an up at the same spot make a click.
        input.touchDown((int) x, screenY(y), 0, 0);
        input.touchUp((int) x, screenY(y), 0, 0);
    }

    public static void key(int keyCode) {
        input.keyDown(keyCode);
        input.keyUp(keyCode);
        run(1.5f);
    }

    /**
     * Touch y counts down from the top and stage y counts up from the bottom, so stage y 100
     * becomes designHeight - 100.
     */
    private static int screenY(float y) {
        return (int) (MainGame.designHeight - y);
    }

    /** Drags a piece from its resting place and lets it go over the slot at row, col. */
    public static void drop(PuzzleScreen screen, KeyImage piece, int row, int col) {
        float x = piece.getX() + piece.getWidth() / 2;
        float y = piece.getY() + piece.getHeight() / 2;
        // Column col starts col cells and col + 1 gaps right of marginX; col 2 gives marginX + 2 *
        // cellWidth + 3 * cellGap, plus a tenth of a cell to land inside the slot.
        float toX = screen.marginX + col * screen.cellWidth + (col + 1) * screen.cellGap + screen.cellWidth * 0.1f;
        // Rows count down from gridTop with the same cell-and-gap step; cellWidth also serves as
        // the row height.
        float toY = screen.gridTop - row * screen.cellWidth - screen.cellGap * (row + 1) + screen.cellWidth * 0.1f;
        input.touchDown((int) x, screenY(y), 0, 0);
        // A single drag event jumps from the piece's centre straight to the target.
        input.touchDragged((int) toX, screenY(toY), 0);
        input.touchUp((int) toX, screenY(toY), 0, 0);
        // 15 frames let the drop finish before the next step.
        run(0.5f);
    }

    /** The pieces that rest on the board with the given symbol, movable ones first. */
    public static List<KeyImage> pieces(PuzzleScreen screen, String symbol) {
        List<KeyImage> found = new ArrayList<>();
        for (Actor actor : screen.boardGroup.getChildren()) {
            // The symbol must match exactly, so "1" does not pick up "12".
            if (actor instanceof KeyImage && ((KeyImage) actor).key.symbol.equals(symbol)) {
                found.add((KeyImage) actor);
            }
        }
        // The sort is stable and false sorts first, so movable pieces lead and board order is kept
        // within each group.
        found.sort((a, b) -> Boolean.compare(!a.key.movable, !b.key.movable));
        return found;
    }
}
