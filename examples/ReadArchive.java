/*
 * Opens the ZIP archive named by the first argument, prints each entry's size and name, then
 * prints the first entry that is not a directory, decoded as UTF-8. The true passed to open is the
 * value the opener tests use to let a second parser take over when the JDK parser refuses the
 * file.
 */
import com.talratia.otrf.z.Archive;
import com.talratia.otrf.z.ArchiveOpener;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;

/** Opens the archive given, lists its entries with their sizes and prints the first file's text. */
public class ReadArchive {
    public static void main(String[] args) throws Exception {
        Archive archive = ArchiveOpener.open(args[0], true);
        // A null archive, as for a missing file, is reported and ends the run before any entry is
        // read.
        if (archive == null) {
            System.out.println("cannot open " + args[0]);
            return;
        }
        System.out.println("opened with the " + archive.getFormatName());
        ZipEntry first = null;
        for (ZipEntry entry : Collections.list(archive.getEntries())) {
            System.out.println(entry.getSize() + "\t" + entry.getName());
            // Directories are listed but never chosen, so only a real file's bytes are printed.
            if (first == null && !entry.isDirectory()) {
                first = entry;
            }
        }
        if (first != null) {
            try (InputStream in = archive.getInputStream(first)) {
                System.out.println("--- " + first.getName() + " ---");
                System.out.println(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        archive.close();
    }
}
