/*
 * Output stream filter that forwards every write and tallies the bytes written in count. Bulk
 * writes are forwarded whole and counted by len only after the underlying write returns.
 */
package util.collect;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream
{
    public long count = 0L;

    public CountingOutputStream( OutputStream out )
    {
        super( out );
    }

    public long getCount()
    {
        return count;
    }

    @Override
    public void close() throws IOException
    {
        // Closes the wrapped stream directly, skipping the flush that FilterOutputStream would do
        // before closing.
        out.close();
    }

    @Override
    public void write( byte[] b, int off, int len ) throws IOException
    {
        out.write( b, off, len );
        count += len;
    }

    @Override
    public void write( int b ) throws IOException
    {
        out.write( b );
        count++;
    }
}
