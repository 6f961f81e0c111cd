package app.beltaria;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

/**
 * Starts the game on libGDX's desktop backend, in a window at the design size.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Math Crossword");
		// The window takes whole pixels, so the design size is truncated to int.
		config.setWindowedMode((int) MainGame.designWidth, (int) MainGame.designHeight);
		new Lwjgl3Application(new MainGame(new DesktopPlatform()), config);
	}
}
