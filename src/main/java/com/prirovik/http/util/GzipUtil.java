/*
 * Decompresses a whole gzip byte array in memory, reading the stream in 1024-byte chunks into a
 * growing output buffer.
 */
package com.prirovik.http.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GzipUtil {
  public static byte[] decompress(byte[] bytes) {
    try {
      GZIPInputStream is = new GZIPInputStream(new ByteArrayInputStream(bytes));
      ByteArrayOutputStream result = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      int length = 0;
      while (length != -1) {
        // read returns -1 at the end of the stream, which ends the loop without writing anything
        // more.
        length = is.read(buffer);
        if (length != -1) {
          result.write(buffer, 0, length);
        }
      }
      is.close();
      result.close();
      return result.toByteArray();
    } catch (IOException e) {
      // Corrupt or non-gzip input raises an IOException, which is rethrown unchecked.
      throw new RuntimeException(e);
    }
  }
}
