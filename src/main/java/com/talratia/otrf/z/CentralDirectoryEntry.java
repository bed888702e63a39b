/*
 * Holds one parsed central directory record, filled once by CentralDirectory.read from the 46-byte
 * fixed header plus its name, extra and comment bytes. ManualZipArchive reads the local header
 * offset, sizes and CRC from it to find and extract entry data. The record position is the only
 * field that is not final.
 */
package com.talratia.otrf.z;

public class CentralDirectoryEntry {
    // Fields of the central directory entry
    private final int versionMadeBy;     // 2 bytes
    private final int versionNeeded;     // 2 bytes
    private final int flags;             // 2 bytes
    private final int method;            // 2 bytes
    private final int time;              // 2 bytes
    private final int date;              // 2 bytes
    private final int crc;               // 4 bytes
    /**
     * Kept as a signed int, so a 32-bit size of 2^31 or more reads back negative.
     * ManualZipArchive's checkSize then rejects it with an IOException.
     */
    private final int compressedSize;    // 4 bytes
    private final int uncompressedSize;  // 4 bytes
    private final int nameLength;        // 2 bytes
    private final int extraLength;       // 2 bytes
    private final int commentLength;     // 2 bytes
    private final int diskStart;         // 2 bytes
    private final int internalAttributes; // 2 bytes
    private final int externalAttributes; // 4 bytes
    private final int localHeaderOffset; // 4 bytes
    /**
     * Decoded as UTF-8 by CentralDirectory.read. It is also the key the entry is stored under
     * there, so when two records share a name only the later one is kept.
     */
    private final String name;           // variable length
    /**
     * Holds the extra-field bytes decoded as UTF-8 text rather than as raw bytes.
     */
    private final String extra;          // variable length
    private final String comment;        // variable length
    /**
     * Absolute file offset where this record's signature begins. CentralDirectory.read captures it
     * before reading the header.
     */
    private long recordPosition;         // Offset of this record in the file

    // Constructor to initialize the fields
    public CentralDirectoryEntry(int versionMadeBy, int versionNeeded, int flags, int method, int time, int date,
                                 int crc, int compressedSize, int uncompressedSize, int nameLength,
                                 int extraLength, int commentLength, int diskStart, int internalAttributes,
                                 int externalAttributes, int localHeaderOffset, String name, String extra,
                                 String comment, long recordPosition) {
        this.versionMadeBy = versionMadeBy;
        this.versionNeeded = versionNeeded;
        this.flags = flags;
        this.method = method;
        this.time = time;
        this.date = date;
        this.crc = crc;
        this.compressedSize = compressedSize;
        this.uncompressedSize = uncompressedSize;
        this.nameLength = nameLength;
        this.extraLength = extraLength;
        this.commentLength = commentLength;
        this.diskStart = diskStart;
        this.internalAttributes = internalAttributes;
        this.externalAttributes = externalAttributes;
        this.localHeaderOffset = localHeaderOffset;
        this.name = name;
        this.extra = extra;
        this.comment = comment;
        this.recordPosition = recordPosition;
    }

    // Getters for all fields
    public int getCommentLength() {
        return commentLength;
    }

    public int getInternalAttributes() {
        return internalAttributes;
    }

    /**
     * Returned signed. ManualZipArchive.addEntry masks it with 0xFFFFFFFFL before ZipEntry.setCrc,
     * which rejects values outside 0 to 2^32-1.
     */
    public int getCrc() {
        return crc;
    }

    /**
     * Masks the signed field to an unsigned 32-bit value. For example, a stored -2 (0xFFFFFFFE)
     * returns 4294967294, which can be passed directly to RandomAccessFile.seek.
     */
    public long getLocalHeaderOffset() {
        return localHeaderOffset & 0xFFFFFFFFL;
    }

    public int getDiskStart() {
        return diskStart;
    }

    public int getMethod() {
        return method;
    }

    public int getNameLength() {
        return nameLength;
    }

    public String getComment() {
        return comment;
    }

    public int getVersionNeeded() {
        return versionNeeded;
    }

    public long getRecordPosition() {
        return recordPosition;
    }

    /**
     * ManualZipArchive uses this and getCompressedSize in place of the local header's sizes
     * whenever either of those is zero.
     */
    public int getUncompressedSize() {
        return uncompressedSize;
    }

    public int getExternalAttributes() {
        return externalAttributes;
    }

    public int getFlags() {
        return flags;
    }

    public String getExtra() {
        return extra;
    }

    public int getExtraLength() {
        return extraLength;
    }

    public int getDate() {
        return date;
    }

    public int getCompressedSize() {
        return compressedSize;
    }

    public int getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public int getVersionMadeBy() {
        return versionMadeBy;
    }

}
