// Replacement for androidx.core's FileProvider: a ContentProvider that serves the files under the
// roots named in its android.support.FILE_PROVIDER_PATHS xml (root-path, files-path, cache-path),
// with getPathStrategy (the path roots of an authority) and removeTrailingSlash.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider extends ContentProvider {
  private SimplePathStrategy roots;

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public void attachInfo(Context context, ProviderInfo info) {
    super.attachInfo(context, info);
    if (info.exported) {
      throw new SecurityException("Provider must not be exported");
    }
    if (!info.grantUriPermissions) {
      throw new SecurityException("Provider must grant uri permissions");
    }
    roots = getPathStrategy(context, info.authority.split(";")[0], 0);
  }

  /** The roots of the provider with this authority, from its meta-data xml or resourceId's. */
  public static SimplePathStrategy getPathStrategy(Context context, String authority, int resourceId) {
    final SimplePathStrategy paths = new SimplePathStrategy(authority);
    try (XmlResourceParser in = paths(context, authority, resourceId)) {
      int type;
      while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
        if (type != XmlPullParser.START_TAG) {
          continue;
        }
        final String tag = in.getName();
        // Only root-path, files-path and cache-path yield a root in this stub; androidx
        // FileProvider also maps external-path, external-files-path, external-cache-path and
        // external-media-path, which are skipped here.
        final File base =
            "root-path".equals(tag) ? new File("/")
                : "files-path".equals(tag) ? context.getFilesDir()
                : "cache-path".equals(tag) ? context.getCacheDir()
                : null;
        if (base != null) {
          final String path = in.getAttributeValue(null, "path");
          paths.roots.put(
              in.getAttributeValue(null, "name"),
              (path == null ? base : new File(base, path)).getCanonicalFile());
        }
      }
    } catch (IOException | XmlPullParserException e) {
      throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS", e);
    }
    return paths;
  }

  private static XmlResourceParser paths(Context context, String authority, int resourceId) {
    if (resourceId != 0) {
      return context.getResources().getXml(resourceId);
    }
    final PackageManager manager = context.getPackageManager();
    final ProviderInfo info = manager.resolveContentProvider(authority, PackageManager.GET_META_DATA);
    if (info == null) {
      throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
    }
    final XmlResourceParser in = info.loadXmlMetaData(manager, "android.support.FILE_PROVIDER_PATHS");
    if (in == null) {
      throw new IllegalArgumentException("Missing android.support.FILE_PROVIDER_PATHS meta-data");
    }
    return in;
  }

  /** The path without one trailing "/". */
  public static String removeTrailingSlash(String path) {
    return path.length() > 0 && path.charAt(path.length() - 1) == '/'
        ? path.substring(0, path.length() - 1)
        : path;
  }

  /** The file a content URI names: its first segment is a root's name, the rest a path in it. */
  private File file(Uri uri) throws FileNotFoundException {
    final String path = uri.getEncodedPath();
    final int split = path.indexOf('/', 1);
    final File root = split < 0 ? null : roots.roots.get(Uri.decode(path.substring(1, split)));
    if (root == null) {
      throw new IllegalArgumentException("Unable to find configured root for " + uri);
    }
    final File file;
    try {
      file = new File(root, Uri.decode(path.substring(split + 1))).getCanonicalFile();
    } catch (IOException e) {
      throw new FileNotFoundException("Failed to resolve canonical path for " + uri);
    }
    if (!removeTrailingSlash(file.getPath()).startsWith(removeTrailingSlash(root.getPath()) + "/")) {
      throw new SecurityException("Resolved path jumped beyond configured root");
    }
    return file;
  }

  /** The provider's authority and its named path roots. */
  public static final class SimplePathStrategy {
    /** The authority the roots belong to. */
    public final String authority;
    /** Root name (the xml's name attribute) to the folder it stands for. */
    public final HashMap<String, File> roots = new HashMap<>();

    SimplePathStrategy(String authority) {
      this.authority = authority;
    }
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    final File file;
    try {
      file = file(uri);
    } catch (FileNotFoundException e) {
      return null;
    }
    // The projection is ignored and both columns are always returned, whereas androidx
    // FileProvider returns only the display-name and size columns the projection asks for.
    final MatrixCursor cursor =
        new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
    cursor.addRow(new Object[] {file.getName(), file.length()});
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    final String name = uri.getLastPathSegment();
    final int dot = name == null ? -1 : name.lastIndexOf('.');
    final String type = dot < 0 ? null
        : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1));
    return type != null ? type : "application/octet-stream";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("No external inserts");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("No external updates");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    try {
      return file(uri).delete() ? 1 : 0;
    } catch (FileNotFoundException e) {
      return 0;
    }
  }
}
