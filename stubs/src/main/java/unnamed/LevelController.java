// Stand-in for a shrunk level control interface.
package unnamed;

public interface LevelController {
    void setLevel(int level);

    void stop();
}
