/*
 * Wraps a typed byte payload either as a write buffer (type-only constructor) or as a read source
 * over given bytes; close shuts whichever side exists and ignores IOException.
 */
package game7;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteStream {
 public byte type;
 private ByteArrayOutputStream buffer = null;
 public DataOutputStream output = null;
 private SaveStream input = null;

 public ByteStream() {
 }

 public ByteStream(byte type) {
  this.type = type;
  this.buffer = new ByteArrayOutputStream();
  this.output = new DataOutputStream(this.buffer);
 }

 public ByteStream(byte type, byte[] data) {
  this.type = type;
  new ByteArrayInputStream(data);
  this.input = new SaveStream(data, false);
 }

 /**
  * Only valid after the writing constructor; otherwise buffer is null.
  */
 public final byte[] toBytes() {
  return this.buffer.toByteArray();
 }

 /**
  * Only valid after the reading constructor.
  */
 public final DataInputStream openInput() {
  return this.input.input;
 }

 public final void close() {
  try {
   if (this.input != null) {
    this.input.close();
   }

   if (this.output == null) {
    return;
   }

   this.output.close();
  } catch (IOException e) {
  }

 }
}
