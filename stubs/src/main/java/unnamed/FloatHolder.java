// Stand-in for androidx.dynamicanimation's FloatValueHolder: the value a spring moves.
package unnamed;

public final class FloatHolder {
    public float value;
}
