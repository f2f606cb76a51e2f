package standin;

/**
 * Stand-in for a full-screen interstitial ad of the ad network, which is not rebuilt here. It
 * shows nothing and counts how often it was asked to show.
 */
public class Interstitial {

	public int shown;

	public void show() {
		shown++;
	}

	@Override
	public String toString() {
		return "interstitials shown " + shown;
	}
}
