/*
 * Base type for the two archive readers: each method is a stub that returns an empty name or null,
 * or does nothing, until a subclass overrides it.
 */
package com.talratia.otrf.z;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

public class Archive {
  public String getFormatName() {
    return "";
  }

  public Enumeration<? extends ZipEntry> getEntries() {
    return null;
  }

  public InputStream getInputStream(ZipEntry entry) throws IOException {
    return null;
  }

  public ZipEntry getEntry(String name) {
    return null;
  }

  public void close() throws IOException {}
}
