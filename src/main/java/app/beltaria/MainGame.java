/*
 * Boots the libGDX game: create loads saved settings, builds six sizes of one bitmap font, the
 * palette, three sounds and two stages, then hands the shared AssetManager and main stage to a
 * LoadingScreen. Most state is public static, so other screens read it through these fields and
 * instance. pause writes the settings to the "beltaria" preferences and resume reads them back.
 * dispose releases the stages, sounds, fonts and assets made in create, so it depends on create
 * having run first.
 */
package app.beltaria;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import com.badlogic.gdx.audio.Sound;
import app.keypad.ActorFactory;
import app.puzzle.LoadingScreen;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import java.util.Random;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.assets.AssetManager;

public class MainGame extends Game {
	
	public static String assetDir = "math/";
	
	public static Stage uiStage;
	
	public static float scale = 2;
	public static final float designWidth = 720;
	public static final float designHeight = 1280;
	
	public static MainGame instance;
	public static boolean musicEnabled;
	public static boolean soundEnabled;
	
	public static int selectedLevel;
	
	public static int openLevel = 0;
	
	public static int levelsPerPack = 100;
	
	public static Sound touchSound;
	public static Sound passSound;
	public static Sound objectSound;
	
	public static int selectedPack;
	
	public static Color [] palette;
	
	public static BitmapFont titleFont;
	public static BitmapFont captionFont;
	public static BitmapFont headerFont;
	public static BitmapFont bodyFont;
	public static BitmapFont smallFont;
	public static BitmapFont tinyFont;

    public static Random random;
    /**
     * Ten per-mode counters, saved under keys "mode0" to "mode9"; the array length decides how
     * many keys loadSettings and saveSettings touch.
     */
    public static int [] openLevels = new int [10];
	
	public MathGame platform;
	private Stage stage;
	private OrthographicCamera camera;
	
	public AssetManager assets = new AssetManager();
	
    public MainGame(MathGame platform) {
        this.platform = platform;
    }
    
    public static void loadSettings(){
    	
    	// Missing keys fall back to 0 or false, so with no saved data every level counter is 0 and
    	// sound and music are off.
    	Preferences prefs = Gdx.app.getPreferences("beltaria");
    	
		if (prefs != null){
			openLevel = prefs.getInteger("open", 0);
			soundEnabled = prefs.getBoolean("sound", false);
			musicEnabled = prefs.getBoolean("music", false);
			for (int i=0; i<openLevels.length; i++){
				openLevels[i] = prefs.getInteger("mode" + i, 0);
			}
		} 
    	
    }
    
    public static void saveSettings(){
    	
    	Preferences prefs = Gdx.app.getPreferences("beltaria");
    	prefs.putInteger("open", openLevel);
    	prefs.putBoolean("sound", soundEnabled);
    	prefs.putBoolean("music", musicEnabled);
		for (int i=0; i<openLevels.length; i++){
			prefs.putInteger("mode" + i, openLevels[i]);
		}
        // flush writes the values put above to storage; without it they are not persisted.
        prefs.flush();
    	
    }
    
	@Override
	public void resume() {
		super.resume();
		
    	loadSettings();
    	
	}
	
    @Override
    public void pause() {
        super.pause();
        
        saveSettings();
    }

    @Override
    public void resize(int width, int height) {

    
        // The viewport recomputes the fitted area for the new window size, then the camera is
        // re-centred at (360, 640), half of 720x1280, so world (0,0) stays at the bottom-left of
        // the design area.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = designWidth / 2;
		stage.getCamera().position.y = designHeight / 2;
        stage.getCamera().update();
    }
    
    @Override
    public void dispose() {
    	super.dispose();
    	
        stage.clear();
        stage.dispose();
        uiStage.dispose();
        
        passSound.dispose();
        touchSound.dispose();
        objectSound.dispose();
        titleFont.dispose();
        captionFont.dispose();
        headerFont.dispose();
        bodyFont.dispose();
        smallFont.dispose();
        tinyFont.dispose();
        assets.dispose();
    }

	@Override
	public void create() {

        instance = this;
        
    	// Settings are read before the fonts, sounds and screens are built, so the stored values
    	// are in place before the loading screen starts.
    	loadSettings();
    	
    	// Each size argument is a fraction of designWidth: title gets 0.0012 × 720 = 0.864 and
    	// small gets 0.0007 × 720 = 0.504, so sizes stay fixed relative to the design width.
    	titleFont = ActorFactory.loadFont(assetDir + "fontnew.fnt", 0.0012f * MainGame.designWidth  );
    	smallFont = ActorFactory.loadFont(assetDir + "fontnew.fnt", 0.0007f * MainGame.designWidth  );
    	bodyFont = ActorFactory.loadFont(assetDir + "fontnew.fnt", 0.0015f * MainGame.designWidth  );
    	headerFont = ActorFactory.loadFont(assetDir + "fontnew.fnt", 0.00185f * MainGame.designWidth  );
    	captionFont = ActorFactory.loadFont(assetDir + "fontnew.fnt", 0.001f * MainGame.designWidth  );
    	tinyFont = ActorFactory.loadFont(assetDir + "fontnew.fnt", 0.0009f * MainGame.designWidth  );
   
        random = new Random();
    	

		// configure is called only when a platform object was passed to the constructor.
		if ( platform != null){
	    	platform.configure(false,  true );
		}
    	
    	palette = new Color [10];
    	initPalette(palette);
    	    	
    	touchSound = Gdx.audio.newSound(Gdx.files.internal("sound/touch.ogg"));
    	passSound = Gdx.audio.newSound (Gdx.files.internal("sound/pass.mp3"));
    	objectSound = Gdx.audio.newSound(Gdx.files.internal("sound/object.mp3"));
    	
    	// Scaling.fit keeps the 720x1280 aspect ratio inside any window; the update with the
    	// design size sets a starting state before the first resize call.
    	stage = new Stage ( new ScalingViewport(Scaling.fit, designWidth, designHeight)  );
    	stage.getViewport().update(  (int) designWidth,  (int) designHeight );
    	stage.getCamera().update();
    	
    	// uiStage keeps its default viewport, but its camera is replaced by one sized to the
    	// design area and centred at (360, 640).
    	uiStage = new Stage();
    	camera = new OrthographicCamera ( designWidth, designHeight);
    	camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
    	camera.update();
    	uiStage.getViewport().setCamera(camera);
    	
		setScreen ( new LoadingScreen ( assets, stage  ) );
	
		
	}

	/**
	 * Fills ten slots, so the array passed in needs length 10 or more.
	 */
	public void initPalette(Color [] pal){
		
		pal[0] = new Color (  0.68235296f, 0.56078434f, 0.39607844f,  1  );
		pal[1] = new Color ( 0.5568628f, 0.3372549f, 0.21568628f,  1  );
		pal[2] = new Color ( 0.92156863f, 0.83137256f, 0.6745098f,  1 );								
		pal[3] = new Color ( 0, 0, 0,  1 );
		pal[4] = new Color ( 0, 0, 0,  1 );
		pal[5] = new Color ( 0, 0, 0,  1 );
		pal[6] = new Color ( 0, 0, 0,  1 );
		pal[7] = new Color ( 0, 0, 0,  1 );
		pal[8] = new Color ( 0, 0, 0,  1 );
		pal[9] = new Color ( 0.3f, 0.69f, 0.31f,  1 );
		
	}

}
