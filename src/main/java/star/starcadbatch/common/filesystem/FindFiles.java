/*
 * Walks a directory tree depth first and adds each entry whose name ends with the suffix to a
 * shared Vector, wrapping each match in its own one-element File array.
 */
package star.starcadbatch.common.filesystem;

import java.io.File;
import java.util.Vector;
import java.util.logging.Logger;

public class FindFiles {
    final private static Logger log = Logger.getLogger(FindFiles.class.getName());

    private static void search(final String dir, String suffix, Vector<File[]> found) {
        File[] faFiles = new File(dir).listFiles();

        for (final File file : faFiles) {
            if (file.getName().endsWith(suffix)) {
                log.fine(file.getAbsolutePath());
                found.add(new File[]{file});
            }
            // A directory whose name matches is both added and searched.
            if (file.isDirectory()) {
                search(file.getAbsolutePath(), suffix, found);
            }
        }
    }

    private static void checkAndSearch(String dir, String suffix, Vector<File[]> found) {
        search(dir, suffix, found);
    }

}
