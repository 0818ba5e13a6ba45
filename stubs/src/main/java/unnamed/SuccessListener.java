// Stand-in for Play services' OnSuccessListener.
package unnamed;

public interface SuccessListener {
    void onSessionReady(Object result);
}
