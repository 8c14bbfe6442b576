// Stand-in for the QQ open SDK's log storage info (renamed); not the real SDK.
package opensdk.core.log;

import java.io.File;

public class StorageInfo {
    public File directory;
    public long totalSize;
    public long availableSize;
}
