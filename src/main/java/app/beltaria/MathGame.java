package app.beltaria;

/**
 * The platform hook that a launcher hands to MainGame: ads, rating and the like.
 */
public interface MathGame {

	void configure(boolean first, boolean second);

	void updateState(boolean first, boolean second);

	void setState(boolean first, boolean second);

	void onScreenShow(boolean first, boolean second);

	/**
	 * The rate buttons open whatever address this returns, through Gdx.net.
	 */
	String getRateUrl();

	void onPuzzleSolved();
}
