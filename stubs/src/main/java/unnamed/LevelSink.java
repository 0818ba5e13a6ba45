// Stand-in for the level control that a TaggedWrapper hands on to.
package unnamed;

public interface LevelSink extends LevelController {
}
