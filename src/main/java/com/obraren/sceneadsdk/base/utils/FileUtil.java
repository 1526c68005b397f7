/*
 * Decompresses gzip bytes into a string.
 */
package com.obraren.sceneadsdk.base.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

public class FileUtil {

    /**
     * The UTF-8 text of gzip-compressed bytes; bytes that are not gzip throw IOException.
     */
    public static String getUnZipString(byte[] bytes) throws IOException {
        // GZIPInputStream reads the header in its constructor, so empty or non-gzip input fails
        // here, before any read; the stream is closed either way.
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
