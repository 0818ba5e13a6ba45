// Stand-in for the ads SDK's task runner: records that a fetch finished.
package unnamed;

public final class TaskRunner {
    public int finished;

    public synchronized void finish() {
        this.finished++;
    }
}
