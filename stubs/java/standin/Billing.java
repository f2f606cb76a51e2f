package standin;

import android.app.Activity;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Play in-app billing, which no registry serves. It answers unpaid: nothing is
 * owned unless a test calls setOwned. It records what it was asked.
 */
public class Billing {

	public static final String ACTION_PURCHASE = "standin.billing.PURCHASE";

	public final List<String> asked = new CopyOnWriteArrayList<>();
	private final Set<String> owned = new HashSet<>();

	/**
	 * For tests only: the player now owns sku.
	 */
	public void setOwned(String sku) {
		owned.add(sku);
	}

	public boolean isOwned(String sku) {
		asked.add("owned? " + sku);
		return owned.contains(sku);
	}

	/**
	 * Shows the store's purchase screen for sku and answers whether the player owns it.
	 */
	public boolean purchase(Activity activity, String sku, int requestCode) {
		asked.add("purchase " + sku);
		activity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
		return owned.contains(sku);
	}

	public void dispose() {
		asked.add("dispose");
	}

	@Override
	public String toString() {
		return "asked " + asked + ", owned " + owned;
	}
}
