package com.talratia.otrf.z;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class LocalFileHeader {
    // ---- Fixed Local File Header fields ----
    private short version;        // Minimum version needed to extract
    private short flags;          // General purpose bit flags
    private short method;         // Compression method (0 = stored, 8 = deflate)
    private short time;           // Last modification time (MS-DOS format)
    private short date;           // Last modification date (MS-DOS format)
    private long crc;             // CRC-32 of the uncompressed data
    private int compressedSize;   // Compressed size
    private int uncompressedSize; // Uncompressed size
    private short nameLength;     // File name length
    private short extraLength;    // Extra field length

    // Data
    private String name;          // File name
    private String extra;         // Extra data

    public LocalFileHeader(short version, short flags, short method, short time,
                           short date, long crc, int compressedSize, int uncompressedSize,
                           short nameLength, short extraLength, String name, String extra) {
        this.version = version;
        this.flags = flags;
        this.method = method;
        this.time = time;
        this.date = date;
        this.crc = crc;
        this.compressedSize = compressedSize;
        this.uncompressedSize = uncompressedSize;
        this.nameLength = nameLength;
        this.extraLength = extraLength;
        this.name = name;
        this.extra = extra;
    }

    public static LocalFileHeader read(RandomAccessFile file, CentralDirectoryEntry cdEntry) throws IOException
    {
        if( file!=null && cdEntry!=null){

            file.seek(cdEntry.getLocalHeaderOffset()); // Starting from the Local File Header position

            // Check we have at least the fixed part (30 bytes) available
            if (file.length() - file.getFilePointer() < 30) {
                return null;
            }

            // Read header into a ByteBuffer
            ByteBuffer headBuf = ByteBuffer.allocate(30);
            byte[] headerBytes = new byte[30];
            file.readFully(headerBytes,0,30);
            headBuf.put(headerBytes);
            ((Buffer) headBuf).position(0);
            headBuf.order(ByteOrder.LITTLE_ENDIAN);

            // Verify signature matches Local File Header signature
            byte[] signature = new byte[4];
            headBuf.get(signature);   // [Bytes 1 to 4]
            if (!Arrays.equals(signature, new byte[]{0x50, 0x4b, 0x03, 0x04})) { // Compare byte arrays
                return null;
            }

            // ---- Parse all the fixed fields from the Local File Header ----
            short version = headBuf.getShort();   // [Bytes 5 to 6]
            short flags = headBuf.getShort();     // [Bytes 7 to 8]
            short method = headBuf.getShort();    // [Bytes 9 to 10]   0 = stored, 8 = deflate
            short time = headBuf.getShort();      // [Bytes 11 to 12]
            short date = headBuf.getShort();      // [Bytes 13 to 14]
            long crc = headBuf.getInt() & 0xFFFFFFFFL;     // [Bytes 15 to 18] uInt
            int compressedSize = headBuf.getInt();    // [Bytes 19 to 22] uInt
            int uncompressedSize = headBuf.getInt();  // [Bytes 23 to 26] uInt
            short nameLength = headBuf.getShort();    // [Bytes 27 to 28]
            short extraLength = headBuf.getShort();   // [Bytes 29 to 30]

            // Read variable length fields
            int nameLen = nameLength & 0xFFFF;
            int extraLen = extraLength & 0xFFFF;
            int totalVariableLength = nameLen + extraLen;

            // Allocate a ByteBuffer for the variable length data
            ByteBuffer variableBuf = ByteBuffer.allocate(totalVariableLength);

            // Read the variable length bytes into the ByteBuffer
            byte[] variableBytes = new byte[totalVariableLength];
            file.readFully(variableBytes,0,totalVariableLength);
            variableBuf.put(variableBytes);
            ((Buffer) variableBuf).position(0);
            variableBuf.order(ByteOrder.LITTLE_ENDIAN);

            // Read File Name
            byte[] nameBytes = new byte[nameLen];
            variableBuf.get(nameBytes); // Read name from the ByteBuffer
            String name = new String(nameBytes, StandardCharsets.UTF_8);

            // Read Extra Field
            byte[] extraBytes = new byte[extraLen];
            variableBuf.get(extraBytes); // Read extra from the ByteBuffer
            String extra = new String(extraBytes, StandardCharsets.UTF_8);

            return new LocalFileHeader(version, flags, method, time, date, crc,
                    compressedSize, uncompressedSize, nameLength,
                    extraLength, name, extra);
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public long getCrc() {
        return crc;
    }

    public String getExtra() {
        return extra;
    }

    public short getMethod() {
        return method;
    }

    public short getVersion() {
        return version;
    }

    public short getNameLength() {
        return nameLength;
    }

    public short getExtraLength() {
        return extraLength;
    }

    public short getDate() {
        return date;
    }

    public short getTime() {
        return time;
    }

    public short getFlags() {
        return flags;
    }

    public int getUncompressedSize() {
        return uncompressedSize;
    }

    public int getCompressedSize() {
        return compressedSize;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

}
