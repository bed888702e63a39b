/*
 * Reads a ZIP archive with the project's own record parsers and serves it through the Archive
 * interface. open builds the whole index at once: it locates the end record, reads the central
 * directory from the offset given there, then seeks to each entry's local header and turns it into
 * a ZipEntry. The RandomAccessFile stays open and is shared by getInputStream, which reads an
 * entry's bytes fully into memory on request and inflates them when needed; close releases it.
 */
package com.talratia.otrf.z;

import com.talratia.otrf.p.Logger;
import com.talratia.otrf.w.ErrorMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;

/**
 * Manual ZIP archive implementation using the custom ZIP parsing classes.
 * Uses CentralDirectory + LocalFileHeader to read entries.
 */
public class ManualZipArchive extends Archive {

  private RandomAccessFile file;
  private EndOfCentralDirectory eocd;
  private CentralDirectory directory;
  private Map<String, LocalFileHeader> headersByName;
  private List<ZipEntry> entries = null;
  private boolean opened = false;

  /**
   * Order matters: the end record supplies the directory offset, and each LocalFileHeader.read
   * moves the shared file pointer, so no later step may rely on where that pointer is left.
   */
  private void load(String archivePath) throws IOException {
    this.file = new RandomAccessFile(archivePath, "r");

    this.eocd = EndOfCentralDirectory.read(this.file);
    this.directory = CentralDirectory.read(this.file, eocd);
    if(directory == null) return;

    this.headersByName = new HashMap<String, LocalFileHeader>();

    // Iterates a name-keyed HashMap, so entries are listed in hash order, not in the order they
    // appear in the file.
    Collection<CentralDirectoryEntry> centralDirEntries = directory.getEntriesByName().values();
    for(CentralDirectoryEntry entry : centralDirEntries){
      LocalFileHeader header = LocalFileHeader.read(file, entry);
      // A header with a null or empty name stays out of the lookup map, but addEntry still lists
      // it; getInputStream for that entry then finds no header and returns null.
      String zname = header != null ? header.getName() : null;
      if (zname != null && !zname.isEmpty()) {
        headersByName.put(zname, header);
      }
      addEntry(header, entry);
    }
  }

  private void addEntry(LocalFileHeader header, CentralDirectoryEntry cEntry) {
    // Drops entries whose local header could not be read, either because too few bytes remain or
    // because the signature does not match.
    if(header==null) return;

    ZipEntry entry = new ZipEntry(header.getName());

    // Set method: only stored (0) and deflated (8) are taken over
    if (header.getMethod() == ZipEntry.DEFLATED || header.getMethod() == ZipEntry.STORED) {
      entry.setMethod(header.getMethod());
    } else {
      // Other method codes are recorded as STORED because ZipEntry.setMethod accepts only 0 and 8.
      // readEntryData still acts on the header's real method.
      entry.setMethod(ZipEntry.STORED);
    }

    // Set uncompressed size and compressed size
    entry.setSize(header.getUncompressedSize());
    entry.setCompressedSize(header.getCompressedSize());
    entry.setCrc(header.getCrc());
    // As in readEntryData, zero sizes in the local header (an entry written with a data
    // descriptor) give way to the CD entry's.
    if (header.getCompressedSize() == 0 || header.getUncompressedSize() == 0) {
      entry.setSize(cEntry.getUncompressedSize());
      entry.setCompressedSize(cEntry.getCompressedSize());
      entry.setCrc(cEntry.getCrc() & 0xFFFFFFFFL);
    }

    // open creates the list before calling load, so on that path this is never null.
    if (entries != null) {
      entries.add(entry);
    }
  }

  public boolean open(String path) {
    // Starts each open with a fresh list; opened becomes true only if load finishes without
    // throwing.
    entries = new ArrayList<ZipEntry>();
    try {
      load(path);
      opened = true;
      return true;
    } catch (Exception e) {
      Logger.log(ErrorMessages.MANUAL_OPEN_FAILED.text() + e.getMessage());
      return false;
    }
  }

  @Override
  public String getFormatName() {
    return ErrorMessages.MANUAL_FORMAT_NAME.text();
  }

  @Override
  public InputStream getInputStream(ZipEntry entry) throws IOException {
    if (!opened) return null;

    // Both lookups use the entry name taken from the local header, so cEntry is found only when
    // that name matches the central directory name.
    CentralDirectoryEntry cEntry = directory.getEntriesByName().get(entry.getName());
    LocalFileHeader header = headersByName.get(entry.getName());

    byte[] data = readEntryData(file, header,cEntry);

    if (data == null){
      return null;
    }
    return new ByteArrayInputStream(data);
  }

  @Override
  public ZipEntry getEntry(String name) {
    // Linear scan, so each lookup takes time proportional to the number of entries.
    if (!opened || entries == null || name == null) return null;

    for (ZipEntry entry : entries) {
      if (name.equals(entry.getName())) {
        return entry;
      }
    }
    return null;
  }

  @Override
  public Enumeration<? extends ZipEntry> getEntries() {
    if (opened && entries != null) {
      return Collections.enumeration(entries);
    }
    return null;
  }

  @Override
  public void close() throws IOException {
    if (file != null) {
      file.close();
    }
  }

  private byte[] readEntryData(RandomAccessFile file, LocalFileHeader fileHeader, CentralDirectoryEntry cEntry)
          throws IOException {
    if( file==null || fileHeader==null || cEntry==null) return null;

    // Prefer the local header sizes. If they are 0,
    // fall back to the CD entry sizes.
    int method = fileHeader.getMethod();
    int compSize;
    int uncompSize;
    int localCompSize = fileHeader.getCompressedSize();
    int localUncompSize = fileHeader.getUncompressedSize();
    int nameLength = fileHeader.getNameLength() & 0xFFFF;
    int extraLength = fileHeader.getExtraLength() & 0xFFFF;

    // Both local sizes must be nonzero. For example, a header with compressed 120 and uncompressed
    // 0 takes both sizes from the CD entry, so the two sources are never mixed.
    if (localCompSize != 0 && localUncompSize != 0) {
      compSize = localCompSize;
      uncompSize = localUncompSize;
    } else {
      compSize = cEntry.getCompressedSize();
      uncompSize = cEntry.getUncompressedSize();
    }

    // Compute the position of the actual compressed data (after the 30-byte fixed header)
    long headerPos = cEntry.getLocalHeaderOffset();
    // Uses the local header's own name and extra lengths, which can differ from the CD entry's.
    // For example, offset 1000 with name 12 and extra 4 puts the data at 1000+30+12+4 = 1046.
    long dataPos = headerPos + 30 + nameLength + extraLength;

    file.seek(dataPos);

    if (method == ZipEntry.STORED){ // STORED method - data is read as is
      // Stored data is copied as is, so its length is the uncompressed size.
      checkSize(file, dataPos, uncompSize);
      byte[] data = new byte[uncompSize];
      file.readFully(data);
      return data;
    } else if (method == ZipEntry.DEFLATED) { // DEFLATED method - data is decompressed
      checkSize(file, dataPos, compSize);
      byte[] compData = new byte[compSize];
      file.readFully(compData);
      try {
        return inflate(compData, uncompSize);
      } catch (DataFormatException e) {
        Logger.log(e.getMessage());
        return null;
      }
    } else { // Handling methods beyond 0 (STORED) and 8 (DEFLATED)
      // The seek just done makes this equal to dataPos.
      long savedPointer = file.getFilePointer();
      try {
        checkSize(file, dataPos, compSize);
        byte[] compData = new byte[compSize];
        file.readFully(compData);
        return inflate(compData, uncompSize);
      } catch (Exception e) {
        // If decompression fails, fallback to raw
        file.seek(savedPointer);
        // The retry rereads from the start of the data and returns uncompSize raw bytes, with no
        // decompression.
        checkSize(file, savedPointer, uncompSize);
        byte[] data = new byte[uncompSize];
        file.readFully(data);
        return data;
      }
    }
  }

  private static void checkSize(RandomAccessFile file, long pos, int size) throws IOException {
    // Rejects negative sizes and sizes that run past end of file. For example, a file of length
    // 5000 with pos 4900 and size 200 throws.
    if (size < 0 || size > file.length() - pos) {
      throw new IOException("Entry size exceeds archive bounds: " + size);
    }
  }

  private static byte[] inflate(byte[] compData, int uncompSize) throws IOException, DataFormatException {
    if (uncompSize < 0) {
      throw new IOException("Invalid uncompressed size: " + uncompSize);
    }
    Inflater inflater = new Inflater(true); // Nowrap=true to match ZIP format without zlib header
    inflater.setInput(compData, 0, compData.length);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    try {
      // Output is capped at uncompSize, so any further inflated bytes are dropped. Inflate returns
      // 0 when it needs more input or a dictionary, which ends the loop and returns the bytes
      // produced so far.
      while (out.size() < uncompSize && !inflater.finished()) {
        int n = inflater.inflate(buf, 0, Math.min(buf.length, uncompSize - out.size()));
        if (n == 0) {
          break;
        }
        out.write(buf, 0, n);
      }
    } finally {
      // Frees the inflater's native resources even when inflate throws.
      inflater.end();
    }
    return out.toByteArray();
  }
}
