// Stand-in for androidx.dynamicanimation's SpringForce: damping ratio, stiffness and final position.
package unnamed;

public final class SpringParams {
    public float dampingRatio = 0.5f;
    public float stiffness = 1500.0f;
    public float finalPosition = Float.MAX_VALUE;

    public SpringParams setDamping(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }

    public SpringParams setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }
}
