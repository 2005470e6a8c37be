// Stand-in for the Alipay SDK's file helper (com.alipay.sdk internal).
package unnamed;

import java.io.File;

public final class FileHelper {
    public static void deleteRecursively(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
