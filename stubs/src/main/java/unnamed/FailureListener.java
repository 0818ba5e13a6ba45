// Stand-in for Volley's Response.ErrorListener (no member is called).
package unnamed;

public interface FailureListener {
}
