package com.talratia.otrf.z;

import com.talratia.otrf.p.Logger;
import com.talratia.otrf.w.ErrorMessages;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CentralDirectory {
    private final Map<String, CentralDirectoryEntry> entriesByName;

    public CentralDirectory(Map<String, CentralDirectoryEntry> entriesByName) {
        this.entriesByName = entriesByName;
    }

    public static CentralDirectory read(RandomAccessFile apkFile, EndOfCentralDirectory eocd) throws IOException {
        if (apkFile == null || eocd == null) {
            Logger.log(ErrorMessages.APK_FILE_NULL.text());
            throw new IOException("Error: apk_file parameter is empty - null pointer exception");
        }

        // Seek to the start of the Central Directory
        apkFile.seek(eocd.getCdOffset());

        // Verify that the file pointer is at the correct position
        if (apkFile.getFilePointer() != eocd.getCdOffset()) {
            throw new IOException("Failed to find the offset for the central directory within the file!");
        }

        Map<String, CentralDirectoryEntry> entriesByName = new HashMap<>(); // This will store the CentralDirectoryEntry objects indexed by their names

        // Read and parse central directory entries
        while (true) {
            long position = apkFile.getFilePointer(); // Offset of the current record in the file

            if (!(apkFile.length() - apkFile.getFilePointer() >= 46)) {
                break; // Not enough bytes for a full header
            }

            ByteBuffer headerBuf = ByteBuffer.allocate(46); // Create a ByteBuffer for the header
            byte[] headerBytes = new byte[46];
            apkFile.readFully(headerBytes, 0, 46);
            headerBuf.put(headerBytes);
            ((Buffer) headerBuf).position(0);
            headerBuf.order(ByteOrder.LITTLE_ENDIAN); // Set byte order to little endian

            byte[] signature = new byte[4];
            headerBuf.get(signature);
            if (!Arrays.equals(signature, new byte[]{0x50, 0x4b, 0x01, 0x02})) {
                break; // Not a central directory entry, exit the loop
            }

            // Parse the fixed header fields
            int versionMadeBy = headerBuf.getShort();
            int versionNeeded = headerBuf.getShort();
            int flags = headerBuf.getShort();
            int method = headerBuf.getShort();
            int time = headerBuf.getShort();
            int date = headerBuf.getShort();
            int crc = headerBuf.getInt();
            int compressedSize = headerBuf.getInt();
            int uncompressedSize = headerBuf.getInt();
            int nameLength = headerBuf.getShort() & 0xFFFF;
            int extraLength = headerBuf.getShort() & 0xFFFF;
            int commentLength = headerBuf.getShort() & 0xFFFF;
            int diskStart = headerBuf.getShort();
            int internalAttributes = headerBuf.getShort();
            int externalAttributes = headerBuf.getInt();
            int localHeaderOffset = headerBuf.getInt();

            // Read Name, Extra and Comment
            int variableLength = nameLength + extraLength + commentLength;

            // Allocate a ByteBuffer for the variable length data
            ByteBuffer variableBuf = ByteBuffer.allocate(variableLength);

            // Read the variable length bytes into the ByteBuffer
            byte[] variableBytes = new byte[variableLength];
            apkFile.readFully(variableBytes,0,variableLength);
            variableBuf.put(variableBytes);
            ((Buffer) variableBuf).position(0);
            variableBuf.order(ByteOrder.LITTLE_ENDIAN); // Set byte order again

            // Get the variable-length strings
            byte[] nameBytes = new byte[nameLength];
            variableBuf.get(nameBytes); // Read name from the ByteBuffer
            String name = new String(nameBytes, "UTF-8"); // Convert byte[] to String as UTF-8

            byte[] extraBytes = new byte[extraLength];
            variableBuf.get(extraBytes); // Read extra from the ByteBuffer
            String extra = new String(extraBytes, "UTF-8"); // Convert byte[] to String as UTF-8

            byte[] commentBytes = new byte[commentLength];
            variableBuf.get(commentBytes); // Read comment from the ByteBuffer
            String comment = new String(commentBytes, "UTF-8"); // Convert byte[] to String as UTF-8

            // Create a new CentralDirectoryEntry object
            CentralDirectoryEntry entry = new CentralDirectoryEntry(
                    versionMadeBy, versionNeeded, flags, method, date, time, crc,
                    compressedSize, uncompressedSize, nameLength, extraLength,
                    commentLength, diskStart, internalAttributes, externalAttributes,
                    localHeaderOffset, name, extra, comment, position
            );

            // Store the entry in the map, indexed by its name
            entriesByName.put(entry.getName(), entry);

        }

        return new CentralDirectory(entriesByName); // Return a new instance of CentralDirectory with the parsed entries
    }


    // Getters for fields
    public Map<String, CentralDirectoryEntry> getEntriesByName() {
        return entriesByName;
    }
}
