package com.lorvarel.easyubnt;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes or decodes Base64 byte by byte as data is written. Option bit 1 selects encoding and bit
 * 8 adds line breaks.
 */
public final class Base64OutputStream extends FilterOutputStream {
    private boolean breakLines;
    private boolean encode; 
    private int bufferLength;  
    private byte[] buffer;    
    private int position;
    private int lineLength;
    private boolean suspendEncoding;
    private byte[] b4; 
    private int options;
    private byte[] decodabet;

    /**
     * Creates a stream that Base64-encodes or decodes the data written to it.
     * <em>Important:</em> call close() to flush the remaining data.
     *
     * @param out                    the output stream
     * @param options              specified options
     */
    public Base64OutputStream(OutputStream out, int options) {
    	super(out);
    	this.breakLines = (options & 8) != 0;
    	this.encode     = (options & 1) != 0;
    	// Encoding groups 3 input bytes into 4 characters; decoding groups 4 characters into at
    	// most 3 bytes.
    	this.bufferLength = encode ? 3 : 4;
    	this.buffer      = new byte[bufferLength];
    	this.position     = 0;
    	this.lineLength  = 0;
    	this.suspendEncoding = false;
    	this.b4          = new byte[4];
    	this.options   = options;
    	this.decodabet  = Base64Codec.getDecodabet(options);
    }

   /**
    * Writes out any buffered input and closes the stream.
    */
    @Override
    public void close() throws IOException {
        
        // A partial group is only allowed when encoding, where it is written padded; leftover
        // decode input means truncated data.
        if( position > 0 ) {
           if( !encode ) {
              super.close();
              throw new IOException( "Base64 input not properly padded." );
           }
           out.write( Base64Codec.encode3to4( b4, buffer, position, options ) );
           position = 0;
        } // end if: buffer partially full

        
        super.close();

        
        // The buffer is released, so any write after close fails.
        buffer = null;
        out    = null;
    }


    /**
     * Writes the byte to the output stream after
     * converting to/from Base64 notation.
     * When encoding, bytes are buffered three
     * at a time before the output stream actually
     * gets a write() call.
     * When decoding, bytes are buffered four
     * at a time.
     */
    @Override
    public void write(int theByte)
    throws IOException {

        if (encode) {
            buffer[position++] = (byte)theByte;
            if (position >= bufferLength) {       
            	out.write(Base64Codec.encode3to4(b4, buffer, bufferLength, options));

                // Each 3-byte group gives 4 characters, so a newline follows every 19 groups (76
                // characters).
                lineLength += 4;                  // Keep track of current line length

                // wrap lines at 76 characters
                if (breakLines && lineLength >= 76) {
                    out.write(10);
                    lineLength = 0;
                }   // end if: end of line

                position = 0;
            }   
        }   
        else {
            // -5 marks whitespace, lower values mark invalid characters
            if (decodabet[theByte & 0x7f] > -5) {
                buffer[position++] = (byte)theByte;
                if (position >= bufferLength) { 
                    // len is the number of valid bytes in b4; only those are written.
                    int len = Base64Codec.decode4to3(buffer, 0, b4, 0, options);
                    out.write( b4, 0, len );
                    position = 0;
                }   
            }   
            else if (decodabet[theByte & 0x7f] != -5) {
                throw new IOException("Invalid character in Base64 data.");
            }   
        }   
    }   

    /**
     * Calls {@link #write(int)} repeatedly until <var>len</var> 
     * bytes are written.
     */
    @Override
    public void write(byte[] theBytes, int off, int len) 
    throws IOException {

        // Every byte goes through write(int), so buffering and line breaks match single-byte
        // writes.
        for (int i = 0; i < len; i++) {
            write(theBytes[off + i]);
        }   // end for: each byte written

    }   // end write



}
