/*
 * Wraps a packet tagged with a kind byte either for writing, into an in-memory buffer, or for
 * reading, from a given byte array through DataStreamWrapper. toBytes and output work only for
 * write packets, and getInput only for read packets. close closes whichever side exists and
 * ignores any IOException.
 */
package game4;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketIO
{
  private ByteArrayOutputStream buffer = null;
  public DataOutputStream output = null;
  private DataStreamWrapper reader = null;
  public byte kind;
  
  /**
   * Leaves every stream null, so only kind can be used until the fields are set.
   */
  public PacketIO()
  {
  }
  
  public PacketIO(byte paramByte)
  {
    this.kind = paramByte;
    this.buffer = new ByteArrayOutputStream();
    this.output = new DataOutputStream(this.buffer);
  }
  
  public PacketIO(byte paramByte, byte[] paramArrayOfByte)
  {
    this.kind = paramByte;
    new ByteArrayInputStream(paramArrayOfByte);
    this.reader = new DataStreamWrapper(paramArrayOfByte, false);
  }
  
  public final byte[] toBytes()
  {
    return this.buffer.toByteArray();
  }
  
  public final DataInputStream getInput()
  {
    return this.reader.input;
  }
  
  public final void close()
  {
    try
    {
      if (this.reader != null) {
        this.reader.close();
      }
      if (this.output == null) {
        return;
      }
      this.output.close();
      return;
    }
    catch (IOException localIOException) {}
  }
}
