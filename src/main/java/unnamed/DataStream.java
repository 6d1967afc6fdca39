/*
 * Wraps either a DataInputStream over a given byte array or a DataOutputStream over a growable
 * buffer, chosen once by the writing flag. The read helpers and close() use whichever side that
 * flag created, so reads need a stream built with writing false. openResource() fetches a resource
 * stream and returns null if that fails.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 数据流类
 */
public final class DataStream {

    public DataOutputStream output;

    public DataInputStream input;

    public boolean writing;

    public ByteArrayOutputStream buffer;

    /**
     * In write mode dataIn is ignored and input stays null; in read mode output and buffer stay
     * null.
     */
    public DataStream(byte[] dataIn, boolean writing) {
        this.writing = writing;
        if (!writing) {
            input = new DataInputStream(new ByteArrayInputStream(dataIn));
        } else {
            buffer = new ByteArrayOutputStream();
            output = new DataOutputStream(buffer);
        }
    }

    public boolean readBool() throws IOException {
        return input.readBoolean();
    }

    public String readString() throws IOException {
        return input.readUTF();
    }

    public short readShort() throws IOException {
        return input.readShort();
    }

    /**
     * Closes only the side that was created, matching the constructor's choice.
     */
    public void close() throws IOException {
        if (!writing) {
            input.close();
        } else {
            output.close();
        }
    }

    public byte readByte() throws IOException {
        return input.readByte();
    }

    public static InputStream openResource(String resourceName) {
        InputStream inputStream = null;
        // Any exception is caught here, leaving inputStream null for the caller to check.
        try {
            inputStream = GameUtil.openResource(resourceName);
        } catch (Exception e) {
            new StringBuffer("LOI readFile MYSTREAM : ").append(resourceName).append(" : ").append(e.toString()).toString();
        }
        return inputStream;
    }
}
