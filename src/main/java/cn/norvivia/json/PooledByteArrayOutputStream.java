package cn.norvivia.json;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {
    private final ByteArrayPool pool;

    /**
     * The buffer is always at least 256 bytes, so a size of 10 still takes a 256-byte buffer from
     * the pool.
     */
    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        this.buf = this.pool.getBuf(Math.max(size, 256));
    }

    @Override
    public void close() throws IOException {
        this.pool.returnBuf(this.buf);
        this.buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        this.pool.returnBuf(this.buf);
    }

    /**
     * minCapacity is the number of bytes about to be written, not a total. With count 200, 100
     * more bytes and a 256-byte buffer, it takes 600 bytes and returns the old buffer.
     */
    private void ensureCapacity(int minCapacity) {
        // Check if we have to grow the buffer:
        if (this.count + minCapacity > buf.length) {

            byte newbuf[] = this.pool.getBuf(
                    (this.count + minCapacity) * 2);

            System.arraycopy(buf, 0, newbuf, 0, count);
            this.pool.returnBuf(this.buf);
            buf = newbuf;
        }
    }

    @Override
    public synchronized void write(byte[] bytes, int offset, int len) {
        this.ensureCapacity(len);
        super.write(bytes, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        this.ensureCapacity(1);
        super.write(oneByte);
    }
}
