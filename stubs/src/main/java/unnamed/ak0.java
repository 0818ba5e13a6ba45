// Replacement for androidx.core's FileProvider path strategy (shrunk name ak0): the provider's
// authority and its named path roots, as FileProvider.c reads them from the provider's paths xml.
package unnamed;

import java.io.File;
import java.util.HashMap;

public final class ak0 {
  /** The authority the roots belong to. */
  public final String a;
  /** Root name (the xml's name attribute) to the folder it stands for. */
  public final HashMap<String, File> b = new HashMap<>();

  public ak0(String authority) {
    a = authority;
  }
}
