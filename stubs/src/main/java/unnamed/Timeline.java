// Stand-in for the frame clock whose total duration SpringFlingTracker animates past.
package unnamed;

public class Timeline {
    public long totalDuration;
}
