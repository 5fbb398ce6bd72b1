// Stand-in (stubs/) for the game service's real-time multiplayer rooms (a game's server, not
// rebuilt): in-process rooms of two. It only relays; it has no opponent or answers of its own.
package gameservice;

import android.os.Handler;
import android.os.Looper;

public final class QuickMatch {

    /** What a player hears from its room, always on the main looper. */
    public interface Listener {
        void onConnected(String opponentName);

        void onMessage(byte[] message);

        void onLeft();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static QuickMatch waiting;

    private final String name;
    private final Listener listener;
    private QuickMatch opponent;

    private QuickMatch(String name, Listener listener) {
        this.name = name;
        this.listener = listener;
    }

    /** Joins a quick match; once a second player joins, both hear that they are connected. */
    public static QuickMatch join(String displayName, Listener listener) {
        QuickMatch player = new QuickMatch(displayName, listener);
        if (waiting == null) {
            waiting = player;
        } else {
            final QuickMatch other = waiting;
            waiting = null;
            player.opponent = other;
            other.opponent = player;
            MAIN.post(() -> other.listener.onConnected(player.name));
            MAIN.post(() -> player.listener.onConnected(other.name));
        }
        return player;
    }

    /** Sends a message to the other player of the room. */
    public void send(byte[] message) {
        final QuickMatch other = opponent;
        if (other != null) {
            final byte[] copy = message.clone();
            MAIN.post(() -> other.listener.onMessage(copy));
        }
    }

    /** Leaves the room; the other player hears it. */
    public void leave() {
        if (waiting == this) {
            waiting = null;
        }
        final QuickMatch other = opponent;
        if (other != null) {
            opponent = null;
            other.opponent = null;
            MAIN.post(other.listener::onLeft);
        }
    }
}
