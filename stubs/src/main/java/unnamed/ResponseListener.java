// Stand-in for Volley's Response.Listener, the ResponseSink a request is built with.
package unnamed;

public interface ResponseListener extends ResponseSink {
}
