// Stand-in for the ads SDK's timed event: its start, end and failure.
package unnamed;

import android.os.SystemClock;

public final class TimedEvent {
    public final int id;
    public long beganAt;
    public long endedAt;
    public Throwable failure;

    public TimedEvent(int id) {
        this.id = id;
    }

    public void begin() {
        this.beganAt = SystemClock.elapsedRealtime();
    }

    public void fail(Throwable failure) {
        this.failure = failure;
    }

    public void end() {
        this.endedAt = SystemClock.elapsedRealtime();
    }
}
