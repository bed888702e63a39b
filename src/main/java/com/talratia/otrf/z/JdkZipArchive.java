/*
 * Adapts java.util.zip.ZipFile to the Archive interface. open must succeed first: every accessor
 * checks the opened flag and the ZipFile, and otherwise returns null. close does nothing in that
 * state, so after a failed open every call does nothing instead of throwing.
 */
package com.talratia.otrf.z;

import com.talratia.otrf.p.Logger;
import com.talratia.otrf.w.ErrorMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class JdkZipArchive extends Archive {

    private ZipFile zipFile; // Java standard JDK Zip file
    private boolean opened = false;

    @Override
    public String getFormatName() {
        return ErrorMessages.JDK_FORMAT_NAME.text();
    }

    public boolean open(String path) {
        try {
            zipFile = new ZipFile(path);
            opened = true;
            return true;
        } catch (Exception e) {
            Logger.log(ErrorMessages.JDK_OPEN_FAILED.text() + e.getMessage());
            opened = false;
            return false;
        }
    }

    @Override
    public InputStream getInputStream(ZipEntry entry) throws IOException {
        if(opened && zipFile != null) {
            return zipFile.getInputStream(entry);
        }
        return null;
    }

    @Override
    public ZipEntry getEntry(String name) {
        if(opened && zipFile != null){
            return zipFile.getEntry(name);
        }
        return null;
    }

    @Override
    public Enumeration<? extends ZipEntry> getEntries() {
        if(opened && zipFile != null){
            return zipFile.entries();
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        if(opened && zipFile != null){
            zipFile.close();
        }
    }
}
