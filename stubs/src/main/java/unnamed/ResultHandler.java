// Stand-in for a result-sending interface.
package unnamed;

public interface ResultHandler {
    void sendResult(ResultData data);
}
