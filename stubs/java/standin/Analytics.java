package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the analytics service, which is not rebuilt here. It records the events that it
 * was sent.
 */
public class Analytics {

	public final List<String> events = new CopyOnWriteArrayList<>();

	public void send(String event) {
		events.add(event);
	}

	@Override
	public String toString() {
		return "events " + events;
	}
}
