package com.talratia.otrf.z;

import com.talratia.otrf.p.Logger;
import com.talratia.otrf.w.ErrorMessages;

import java.io.File;

public class ArchiveOpener {

    /**
     * Open the archive using the JDK parser implementation;
     * if "manualFallback" is true, try the manual ZIP parser
     * when the JDK parser fails to open it.
     */
    public static Archive open(String path, boolean manualFallback) {
        File f = new File(path);
        if (!f.exists()) {
            Logger.log(ErrorMessages.FILE_NOT_FOUND.text());
            return null;
        }

        // 1) Try JDK ZIP parser
        JdkZipArchive jdk = new JdkZipArchive();
        if (jdk.open(path)) {
            return jdk;
        }

        // 2) Optional: manual parser fallback
        if (manualFallback) {
            Logger.log(ErrorMessages.MANUAL_FALLBACK.text());
            ManualZipArchive manual = new ManualZipArchive();
            if (manual.open(path)) {
                return manual;
            }
        } else {
            Logger.log(ErrorMessages.FALLBACK_DISABLED.text());
        }

        return null;
    }
}
