package com.talratia.otrf.z;

import com.talratia.otrf.p.Logger;
import com.talratia.otrf.w.ErrorMessages;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class EndOfCentralDirectory {
    private final byte[] signature;     // 4 bytes
    private final short diskNumber;     // 2 bytes
    private final short centralDirDisk; // 2 bytes
    private final short entriesOnDisk;  // 2 bytes
    private final short totalEntries;   // 2 bytes
    private final int cdSize;           // 4 bytes
    private final int cdOffset;         // 4 bytes
    private final short commentLength;  // 2 bytes
    private final String comment;   // variable length

    public EndOfCentralDirectory(byte[] signature, short diskNumber, short centralDirDisk, short entriesOnDisk,
                                 short totalEntries, int cdSize, int cdOffset, short commentLength,
                                 String comment) {
        this.signature = signature;
        this.diskNumber = diskNumber;
        this.centralDirDisk = centralDirDisk;
        this.entriesOnDisk = entriesOnDisk;
        this.totalEntries = totalEntries;
        this.cdSize = cdSize;
        this.cdOffset = cdOffset;
        this.commentLength = commentLength;
        this.comment = comment;
    }

    // Static method to read and return an instance of EndOfCentralDirectory
    public static EndOfCentralDirectory read(RandomAccessFile apkFile) throws IOException {
        if (apkFile == null) {
            Logger.log(ErrorMessages.APK_FILE_NULL.text());
            throw new IOException("Error: apk_file parameter is empty - null pointer exception");
        }

        long fileSize = apkFile.length();
        long chunkSize = 1024; // Define the size of each chunk to read
        long bytesRead = 0;
        long pos = 0;
        byte[] signature = new byte[]{0x50, 0x4b, 0x05, 0x06}; // EOCD signature
        boolean found = false;

        while (bytesRead < fileSize) {
            long searchPos = fileSize - bytesRead - chunkSize;
            if (searchPos < 0) {
                searchPos = 0;
            }
            apkFile.seek(searchPos);

            byte[] chunk = new byte[(int) chunkSize];
            apkFile.read(chunk);

            pos = indexOf(chunk,signature);

            if (pos != -1) {
                found = true;
                pos = searchPos + pos; // Absolute position in file
                break;
            }

            // Chunks overlap by 3 bytes, so a signature across a chunk boundary is found.
            bytesRead += chunkSize - (signature.length - 1);
        }

        if (!found) {
            throw new IOException("End of central directory record signature not found");
        }

        // Seek to the beginning of the EOCD record
        apkFile.seek(pos);

        ByteBuffer endOfCentralDirBuf = ByteBuffer.allocate(22);
        byte[] endOfCentralDirBytes = new byte[22];
        apkFile.readFully(endOfCentralDirBytes,0,22);
        endOfCentralDirBuf.put(endOfCentralDirBytes);
        ((Buffer) endOfCentralDirBuf).position(0);
        endOfCentralDirBuf.order(ByteOrder.LITTLE_ENDIAN); // Set byte order to little-endian

        // Parse EOCD fields
        byte[] signatureVal = new byte[4];
        endOfCentralDirBuf.get(signatureVal);
        short diskNumberVal = endOfCentralDirBuf.getShort();
        short centralDirDiskVal = endOfCentralDirBuf.getShort();
        short entriesOnDiskVal = endOfCentralDirBuf.getShort();
        short totalEntriesVal = endOfCentralDirBuf.getShort();
        int cdSizeVal = endOfCentralDirBuf.getInt();
        int cdOffsetVal = endOfCentralDirBuf.getInt();
        short commentLengthVal = endOfCentralDirBuf.getShort();

        int commentLen = commentLengthVal & 0xFFFF;
        ByteBuffer endOfCentralDirCommentsBuf = ByteBuffer.allocate(commentLen);
        byte[] rawEndOfCentralDirBytes = new byte[commentLen];
        apkFile.readFully(rawEndOfCentralDirBytes,0,commentLen);
        endOfCentralDirCommentsBuf.put(rawEndOfCentralDirBytes);
        ((Buffer) endOfCentralDirCommentsBuf).position(0);
        endOfCentralDirCommentsBuf.order(ByteOrder.LITTLE_ENDIAN); // Set byte order again

        byte[] rawCommentBytes = new byte[commentLen];
        endOfCentralDirCommentsBuf.get(rawCommentBytes);
        String commentVal = new String(rawCommentBytes, StandardCharsets.UTF_8); // Convert bytes to string

        // Create and return the EndOfCentralDirectory object
        return new EndOfCentralDirectory(signatureVal, diskNumberVal, centralDirDiskVal, entriesOnDiskVal,
                totalEntriesVal, cdSizeVal, cdOffsetVal,
                commentLengthVal, commentVal);
    }

    // Getters for fields
    public short getTotalEntries() {
        return totalEntries;
    }

    public short getCommentLength() {
        return commentLength;
    }

    public short getCentralDirDisk() {
        return centralDirDisk;
    }

    public String getComment() {
        return comment;
    }

    public int getCdSize() {
        return cdSize;
    }

    public short getEntriesOnDisk() {
        return entriesOnDisk;
    }

    public short getDiskNumber() {
        return diskNumber;
    }

    public long getCdOffset() {
        return cdOffset & 0xFFFFFFFFL;
    }

    public byte[] getSignature() {
        return signature;
    }

    /**
     * Searches for the last occurrence of a sub-array within a larger array.
     *
     * @param outerArray The array to search within.
     * @param smallerArray The sub-array to search for.
     * @return The index of the last occurrence of the sub-array, or -1 if not found.
     */
    private static long indexOf(byte[] outerArray, byte[] smallerArray) {
        if (outerArray == null || smallerArray == null) {
            return -1;
        }
        // Start from the end of the array and move backwards
        for (int i = outerArray.length - smallerArray.length; i >= 0; i--) {
            boolean found = true;
            for (int j = 0; j < smallerArray.length; j++) {
                if (outerArray[i + j] != smallerArray[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i; // Found match, return the index
            }
        }
        return -1; // No match found
    }

}
