// Stand-in for a Binder interface that receives a result.
package unnamed;

import android.os.RemoteException;

public interface ResultBinder {
    void deliver(Object payload) throws RemoteException;
}
