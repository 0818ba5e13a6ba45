// Stand-in for a shrunk result-sending interface.
package unnamed;

public interface ResultHandler {
    void sendResult(ResultData data);
}
