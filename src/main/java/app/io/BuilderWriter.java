package app.io;

import java.io.Serializable;
import java.io.Writer;

/** 
 * StringBuilder 存储字符 
 */  
public class BuilderWriter extends Writer implements Serializable {  
    /** 
     * 定义存储字符的StingBuilder  
     */  
    private final StringBuilder builder;  
  
    /** 
     * Constructs a new {@link BuilderWriter} with a default capacity. 
     */  
    public BuilderWriter() {  
        builder = new StringBuilder();  
    }  
  
    /** 
     * Constructs a new {@link BuilderWriter} with the specified capacity. 
     * 
     * @param capacity 
     *            the initial size of the internal StringBuilder 
     */  
    public BuilderWriter(final int capacity) {  
        builder = new StringBuilder(capacity);  
    }  
  
    /**
     * Closing has no effect, so later writes still succeed and toString keeps returning everything
     * written.
     */
    @Override  
    public void close() {  
        // no need to close a StringBuilder  
    }  
  
    @Override  
    public void flush() {  
        // no need to flush a StringBuilder  
    }  
  
    @Override  
    public void write(final String value) {  
        // Null strings are dropped silently instead of throwing or appending the text "null".
        if (value != null) {  
            builder.append(value);  
        }  
    }  
  
    @Override  
    public void write(final char[] value, final int offset, final int length) {  
        // Null arrays are ignored, but offset and length reach StringBuilder unchecked, so an
        // out-of-range pair throws IndexOutOfBoundsException.
        if (value != null) {  
            builder.append(value, offset, length);  
        }  
  
    }  
  
    @Override  
    public Writer append(final CharSequence value) {  
        // Unlike write, a null CharSequence is not filtered here; StringBuilder appends the four
        // characters "null".
        builder.append(value);  
        return this;  
    }  
  
    @Override  
    public Writer append(final char value) {  
        builder.append(value);  
        return this;  
    }  
  
    @Override  
    public Writer append(final CharSequence value, final int start, final int end) {  
        builder.append(value, start, end);  
        return this;  
    }  
  
    /** 
     * Returns {@link StringBuilder#toString()}. 
     * 
     * @return The contents of the String builder. 
     */  
    @Override  
    public String toString() {  
        return builder.toString();  
    }  

}
