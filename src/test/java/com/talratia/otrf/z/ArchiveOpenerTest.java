/*
 * Tests ArchiveOpener.open on archives built with ZipOutputStream and written to a temporary
 * folder. A normal archive opens with the JDK parser; the same archive with one header flag
 * patched is refused by the JDK parser and opened by the manual one; the manual parser's search
 * for the end record is checked across a chunk boundary; and open returns null when fallback is
 * off or the file is missing. Entry contents are compared byte for byte with what was written.
 */
package com.talratia.otrf.z;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArchiveOpenerTest {
  /**
   * The 13-character phrase repeated 100 times gives 1300 bytes stored uncompressed, the size the
   * boundary test relies on.
   */
  private static final byte[] STORED = "stored text, ".repeat(100).getBytes(StandardCharsets.UTF_8);
  private static final byte[] DEFLATED = "deflated text, deflated text, deflated text".getBytes(StandardCharsets.UTF_8);

  @Rule public final TemporaryFolder folder = new TemporaryFolder();

  /** An archive with one stored and one deflated entry. */
  private File archive(String comment) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.setComment(comment);
      ZipEntry stored = new ZipEntry("stored.txt");
      // ZipOutputStream needs size and CRC-32 set before putNextEntry for a STORED entry, or it
      // throws.
      stored.setMethod(ZipEntry.STORED);
      stored.setSize(STORED.length);
      CRC32 crc = new CRC32();
      crc.update(STORED);
      stored.setCrc(crc.getValue());
      zip.putNextEntry(stored);
      zip.write(STORED);
      // Left at the default DEFLATED method, so its compressed and uncompressed sizes differ and
      // the manual parser has to inflate it.
      zip.putNextEntry(new ZipEntry("deflated.txt"));
      zip.write(DEFLATED);
    }
    File file = folder.newFile();
    Files.write(file.toPath(), bytes.toByteArray());
    return file;
  }

  /** The same archive, with the deflated entry flagged as encrypted in the central directory. */
  private File archiveWithEncryptedFlag(String comment) throws Exception {
    File file = archive(comment);
    byte[] bytes = Files.readAllBytes(file.toPath());
    // Scans backwards for the central directory header signature PK 1 2; the first match from the
    // end is the deflated entry's, since it was written second. Byte 8 of that header is the low
    // byte of the general purpose flag, and bit 0 marks the entry as encrypted.
    for (int i = bytes.length - 4; i >= 0; i--) {
      if (bytes[i] == 0x50 && bytes[i + 1] == 0x4b && bytes[i + 2] == 0x01 && bytes[i + 3] == 0x02) {
        bytes[i + 8] |= 1;
        break;
      }
    }
    Files.write(file.toPath(), bytes);
    return file;
  }

  private static byte[] read(Archive archive, String name) throws Exception {
    try (InputStream in = archive.getInputStream(archive.getEntry(name))) {
      return in.readAllBytes();
    }
  }

  @Test
  public void normalArchiveOpensWithTheJdkParser() throws Exception {
    Archive archive = ArchiveOpener.open(archive("").getPath(), true);

    assertEquals("JDK ZIP parser", archive.getFormatName());
    assertArrayEquals(STORED, read(archive, "stored.txt"));
    assertArrayEquals(DEFLATED, read(archive, "deflated.txt"));
    archive.close();
  }

  @Test
  public void archiveTheJdkRefusesOpensWithTheManualParser() throws Exception {
    Archive archive = ArchiveOpener.open(archiveWithEncryptedFlag("").getPath(), true);

    // The manual parser still lists both entries and reports the deflated entry's uncompressed
    // size, not its compressed one.
    assertEquals("Manual ZIP parser", archive.getFormatName());
    assertEquals(2, Collections.list(archive.getEntries()).size());
    assertEquals(DEFLATED.length, archive.getEntry("deflated.txt").getSize());
    assertArrayEquals(STORED, read(archive, "stored.txt"));
    assertArrayEquals(DEFLATED, read(archive, "deflated.txt"));
    archive.close();
  }

  @Test
  public void endRecordAcrossTheFirstChunkBoundaryIsFound() throws Exception {
    // With a 1004-byte comment the end record starts 1026 bytes before the end of the file, so its
    // signature lies across the boundary of the last 1024 bytes, which are searched first. The
    // 1300-byte stored entry keeps it out of the file's first 1024 bytes, the search's last chunk.
    Archive archive = ArchiveOpener.open(archiveWithEncryptedFlag("c".repeat(1004)).getPath(), true);

    assertEquals("Manual ZIP parser", archive.getFormatName());
    assertArrayEquals(DEFLATED, read(archive, "deflated.txt"));
    archive.close();
  }

  @Test
  public void withoutFallbackOrFileThereIsNoArchive() throws Exception {
    // With fallback off, the archive the JDK parser refuses yields null rather than an exception;
    // a missing file also yields null, even with fallback on.
    assertNull(ArchiveOpener.open(archiveWithEncryptedFlag("").getPath(), false));
    assertNull(ArchiveOpener.open(new File(folder.getRoot(), "missing.zip").getPath(), true));
  }
}
