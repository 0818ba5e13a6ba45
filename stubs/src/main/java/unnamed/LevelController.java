// Stand-in for a level control interface.
package unnamed;

public interface LevelController {
    void setLevel(int level);

    void stop();
}
