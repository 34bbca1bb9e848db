/*
 * Buffers the whole font stream, scans the table directory for the name table and walks its
 * records. readTTF closes the stream and throws IOException when no name table is found, and any
 * name the font lacks stays "".
 */
package com.selrevia.postermaker.utils.fontutils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Reads the full name and the PostScript name from a TrueType/OpenType font's "name" table,
 * preferring the Windows (UTF-16) records to the Macintosh ones.
 */
public class FontFileReader {

    public static TTFFile readTTF(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        in.close();
        ByteBuffer font = ByteBuffer.wrap(out.toByteArray());
        // The table count is at byte 4, and 16-byte directory records start at byte 12, so table 2
        // sits at 44 with its offset at 52.
        int tables = font.getShort(4) & 0xFFFF;
        for (int t = 0; t < tables; t++) {
            int record = 12 + 16 * t;
            if (font.getInt(record) == 0x6E616D65) { // "name"
                return readNames(font, font.getInt(record + 8));
            }
        }
        throw new IOException("no name table");
    }

    private static TTFFile readNames(ByteBuffer font, int table) {
        TTFFile file = new TTFFile();
        int[] platforms = {-1, -1};
        int count = font.getShort(table + 2) & 0xFFFF;
        int strings = table + (font.getShort(table + 4) & 0xFFFF);
        for (int i = 0; i < count; i++) {
            int record = table + 6 + 12 * i;
            int platform = font.getShort(record) & 0xFFFF;
            int nameId = font.getShort(record + 6) & 0xFFFF;
            int slot = nameId == 4 ? 0 : nameId == 6 ? 1 : -1;
            // A slot holding a platform 3 record is final, and a filled slot yields only to
            // platform 3: Mac then Windows ends on Windows, and Windows then Mac keeps Windows.
            if (slot < 0 || platforms[slot] == 3 || (platforms[slot] >= 0 && platform != 3)) {
                continue;
            }
            byte[] text = new byte[font.getShort(record + 8) & 0xFFFF];
            // The record's offset at +10 counts from the string storage start computed above.
            font.position(strings + (font.getShort(record + 10) & 0xFFFF));
            font.get(text);
            platforms[slot] = platform;
            file.names[slot] = new String(text, Charset.forName(platform == 1 ? "ISO-8859-1" : "UTF-16BE"));
        }
        return file;
    }
}
