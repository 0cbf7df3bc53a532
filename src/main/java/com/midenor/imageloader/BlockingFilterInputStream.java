package com.midenor.imageloader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads and skips loop until the requested count is met or the stream ends, instead of returning
 * partial counts.
 */
class BlockingFilterInputStream extends FilterInputStream {

    public BlockingFilterInputStream(InputStream in) {
        super(in);
    }

    /**
     * Example: a request for 100 bytes, where the stream gives 60 and then ends, returns 60. The
     * next call returns -1. -1 is only returned when no byte was read.
     */
    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int total = 0;
        while (total < byteCount) {
            int n = super.read(buffer, byteOffset + total, byteCount - total);
            if (n == -1) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        int total = 0;
        while (total < buffer.length) {
            int n = super.read(buffer, total, buffer.length - total);
            if (n == -1) {
                return total == 0 ? -1 : total;
            }
            total += n;
        }
        return total;
    }
    
    /**
     * When a skip makes no progress, one byte is read to tell end of stream from a stalled skip.
     * That byte counts as skipped.
     */
    @Override
    public long skip(long byteCount) throws IOException {
        long total = 0;
        while (total < byteCount) {
            long n = super.skip(byteCount - total);
            if (n == 0) {
                // Given that we need to return the number of bytes actually skipped, if we ever skip zero
                // bytes (possibly meaning end of stream) we read one byte to check, if the stream still has data
                // and we continue skipping if it does.
                if(super.read() < 0) {
                    // Stream has reached end return the total bytes skipped
                    return total;
                }
                // allow stream to skip one byte more since we read one byte above
                n++;
            }
            total += n;
        }
        return total;
    }
}
