// Stand-in for androidx.dynamicanimation's SpringAnimation: its state and listeners. animateTo
// sets the spring's final position and marks it running; no frame loop steps it here.
package unnamed;

import java.util.ArrayList;

public final class SpringMotion {
    public static final Object SHARED = new Object();

    public final FloatHolder holder;
    public SpringParams spring;
    public float startValue;
    public boolean startValueSet;
    public boolean running;
    public float velocity;
    public float maxValue = Float.MAX_VALUE;
    public float minValue = -Float.MAX_VALUE;
    public float minChange;
    public final ArrayList updateListeners = new ArrayList();
    public final ArrayList endListeners = new ArrayList();

    public SpringMotion(FloatHolder holder) {
        this.holder = holder;
    }

    public void animateTo(float finalPosition) {
        if (this.spring == null) {
            this.spring = new SpringParams();
        }
        this.spring.finalPosition = finalPosition;
        this.running = true;
    }
}
