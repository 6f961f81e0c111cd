package app.beltaria;

/**
 * Stand-in for the platform's ad and store services, which the desktop lacks: it prints each call,
 * and its rate address comes from the system property "beltaria.rateUrl".
 */
public class DesktopPlatform implements MathGame {

	@Override
	public void configure(boolean first, boolean second) {
		System.out.println("platform: configure " + first + " " + second);
	}

	@Override
	public void updateState(boolean first, boolean second) {
		System.out.println("platform: updateState " + first + " " + second);
	}

	@Override
	public void setState(boolean first, boolean second) {
		System.out.println("platform: setState " + first + " " + second);
	}

	@Override
	public void onScreenShow(boolean first, boolean second) {
		System.out.println("platform: onScreenShow " + first + " " + second);
	}

	@Override
	public String getRateUrl() {
		return System.getProperty("beltaria.rateUrl", "http://localhost/rate");
	}

	@Override
	public void onPuzzleSolved() {
		System.out.println("platform: onPuzzleSolved");
	}
}
