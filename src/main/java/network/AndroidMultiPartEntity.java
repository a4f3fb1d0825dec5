/*
 * Extends the multipart HTTP entity so that writing its body reports progress. Each constructor
 * passes its mode, boundary and charset options through to the parent and keeps the listener.
 * writeTo wraps the destination in a CountingOutputStream, which forwards every write and then
 * tells the listener the running byte total.
 */
package network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }


    public AndroidMultiPartEntity(final HttpMultipartMode mode,final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode mode, String boundary,
                                  Charset charset,ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    /**
     * A new counting wrapper is created on each call, so the count starts again at zero if the
     * entity is written a second time.
     */
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * The length is added only after the underlying write returns, and the listener receives
         * the cumulative total, not the chunk size. For example, writes of 4096 and then 100 bytes
         * report 4096 and then 4196.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            // There is no null check, so the listener must be non-null or the first write throws.
            this.listener.transferred(this.transferred);
        }

        /**
         * The single-byte path adds one to the same running total.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }
}
