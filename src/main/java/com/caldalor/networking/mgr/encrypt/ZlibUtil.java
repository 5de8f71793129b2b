/*
 * Compresses and decompresses whole byte arrays in zlib format with java.util.zip, draining output
 * through a 1024-byte buffer into a ByteArrayOutputStream. Errors are printed rather than thrown,
 * and in that case the method returns the array it was given, unchanged.
 */
package com.caldalor.networking.mgr.encrypt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 压缩工具类
 */
public class ZlibUtil {

    /**
     * 压缩
     */
    public static byte[] compress(byte[] input) {
        Deflater compressor = new Deflater();
        compressor.reset();
        compressor.setInput(input);
        // finish marks all input as supplied, which lets the loop end once finished reports that
        // the compressed stream is fully written.
        compressor.finish();
        // The stream grows as needed; the input length is only its starting capacity.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!compressor.finished()) {
                int i = compressor.deflate(buf);
                bos.write(buf, 0, i);
            }
            input = bos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        compressor.end();
        return input;
    }

    /**
     * 解压
     */
    public static byte[] decompress(byte[] input) {
        Inflater decompresser = new Inflater();
        decompresser.reset();
        decompresser.setInput(input);
        ByteArrayOutputStream o = new ByteArrayOutputStream(input.length);
        try {
            byte[] buf = new byte[1024];
            while (!decompresser.finished()) {
                int i = decompresser.inflate(buf);
                // Zero output while the inflater needs more input or a preset dictionary means the
                // data is truncated or depends on a dictionary, and without this check the loop
                // would never end. The exception is caught below, so the caller gets the
                // compressed bytes back.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete compressed data");
                }
                o.write(buf, 0, i);
            }
            input = o.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                o.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // end releases the native zlib memory held by the Inflater and runs whether the try
        // completed normally or through the catch.
        decompresser.end();
        return input;
    }

}
