// Stand-in for the holder that hands out a JS engine session.
package unnamed;

public final class SessionProvider {
    public final SessionHandle session;

    public SessionProvider(SessionHandle session) {
        this.session = session;
    }
}
