/*
 * Pairs a file with public flags for whether it is loading and whether it succeeded.
 */
package common;

import java.io.File;

public class ThumbnailListItem {
  public File file;
  public boolean isLoading;
  public boolean isOK;
  
  public ThumbnailListItem(File _file, boolean _isLoading, boolean _isOK) {
    file = _file;
    isLoading = _isLoading;
    isOK = _isOK;
  }
}
