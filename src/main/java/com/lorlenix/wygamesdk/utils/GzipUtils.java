/*
 * Reads the whole reply into memory at once, which consumes the body, so it cannot be read a
 * second time. An empty or one-byte body skips the gzip check and is decoded as is.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;

/**
 * Reads a reply body: gunzip when it starts with the gzip magic 1f 8b, else UTF-8 text.
 */
public class GzipUtils {

    public static String getReqData(ResponseBody body) throws Exception {
        byte[] bytes = body.bytes();
        // Both bytes are masked so that signed values compare correctly with 0x1f and 0x8b; the
        // length check guards index 1.
        if (bytes.length > 1 && (bytes[0] & 0xff) == 0x1f && (bytes[1] & 0xff) == 0x8b) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            bytes = out.toByteArray();
        }
        return new String(bytes, "UTF-8");
    }
}
