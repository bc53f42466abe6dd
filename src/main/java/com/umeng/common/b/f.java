package com.umeng.common.b;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Deflate helpers for strings; the static field a holds the compressed length from the latest call
 * to a(String, String).
 */
public class f {
    
    /**
     * the result length of the compress method.
     */
    public static int a = 0;
    /**
     * Decompress the data from byte[] to a String.
     * @param deflated the original data compressed.
     * @param charset the charset of the data after decompressing.
     * @return the decompressed data in specified charset, or null if there is no data.
     * @throws UnsupportedEncodingException once the charset is not supported.
     * @throws DataFormatException once the data could not be decompressed.
     */
    public static String a(byte[] deflated, String charset) throws UnsupportedEncodingException, DataFormatException {
        if (deflated == null || deflated.length == 0) {
            return null;
        }
        Inflater decompresser = new Inflater();
        byte[] buffer = new byte[100];
        decompresser.setInput(deflated, 0, deflated.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Inflates in 100-byte chunks until all input is consumed; the bytes are turned into text
        // once at the end, so a character split across two chunks stays whole.
        try {
            while (!decompresser.needsInput()) {
                int resultLength = decompresser.inflate(buffer);
                out.write(buffer, 0, resultLength);
            }
        } finally {
            // Releases the inflater's native resources, also when inflating fails.
            decompresser.end();
        }
        return new String(out.toByteArray(), charset);
    }
    
    /**
     * Compress the data from a String to byte[].
     * @param input the original data in specified charset.
     * @param charset the charset of the original data.
     * @return the compressed data.
     * @throws IOException once the charset is not supported or the stream fails.
     */
    public static byte[] a(String input, String charset) throws IOException {
        if (g.c(input)) {
            return null;
        }
        Deflater compresser = new Deflater();
        byte[] innput = input.getBytes(charset);
        compresser.setInput(innput);
        // Without finish() the deflater never reports finished(), and the loop below would not
        // end.
        compresser.finish();
       byte[] buffer = new byte[1024 * 8];
        ByteArrayOutputStream baos = null;
        // Reset so that a counts only this call's output; being static, it reflects the latest
        // call.
        a = 0;
        try {
            baos = new ByteArrayOutputStream();
            while (!compresser.finished()) {
                int reply = compresser.deflate(buffer);
                a += reply;
                baos.write(buffer, 0, reply);
            }
            compresser.end();
        } finally {
            if (baos != null) {
                baos.close();
            }
        }
        // Reading a ByteArrayOutputStream after close() is allowed.
        return baos.toByteArray();
    }
}
