// Stand-in for the callback that receives a request's parsed response.
package unnamed;

public interface ResponseSink {
    void accept(Object response);
}
