// Stand-in for React Native's HeadlessJsTaskEventListener.
package unnamed;

public interface HeadlessTaskEventListener {
    void onHeadlessJsTaskStart(int taskId);

    void onHeadlessJsTaskFinish(int taskId);
}
