package standin;

import android.content.Intent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Google Play Games service (sign-in, achievements, leaderboards), which no
 * registry serves. It keeps the signed-in state and records, while signed in, each achievement
 * unlocked and the best score sent to each leaderboard. Its screens are intents that nothing
 * answers.
 */
public class Games {

	public static final String ACTION_ACHIEVEMENTS = "standin.games.ACHIEVEMENTS";
	public static final String ACTION_LEADERBOARDS = "standin.games.LEADERBOARDS";

	public final List<String> achievements = new CopyOnWriteArrayList<>();
	public final Map<String, Long> leaderboards = new ConcurrentHashMap<>();
	private boolean signedIn;

	public boolean isSignedIn() {
		return signedIn;
	}

	public void signIn() {
		signedIn = true;
	}

	public void signOut() {
		signedIn = false;
	}

	public void unlock(String achievementId) {
		if (signedIn && !achievements.contains(achievementId)) {
			achievements.add(achievementId);
		}
	}

	/**
	 * A leaderboard keeps the highest score that it was sent.
	 */
	public void submitScore(String leaderboardId, long score) {
		if (signedIn) {
			leaderboards.merge(leaderboardId, score, Math::max);
		}
	}

	public Intent achievementsIntent() {
		return new Intent(ACTION_ACHIEVEMENTS);
	}

	public Intent leaderboardsIntent() {
		return new Intent(ACTION_LEADERBOARDS);
	}

	@Override
	public String toString() {
		return (signedIn ? "signed in" : "signed out") + ", achievements " + achievements + ", leaderboards " + leaderboards;
	}
}
