/*
 * Reads big-endian values and length-prefixed strings from one in-memory byte array that load
 * fills from a classpath resource. One cursor, pos, is shared by every reader and by skip, so
 * values must be read in the order they were written. load must run first, because the buffer
 * starts out null.
 */
import java.io.DataInputStream;
import java.io.IOException;

//byte 整理处理类
public final class ByteReader{
    /**
     * Next index to read. No reader checks bounds, so reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    int pos = 0;
    private byte[] buffer = null;

    public final byte readByte(){
      return buffer[pos++];
    }

    public final short readShort()
    {
      // Big-endian: the byte at pos is the high half, so 0x01 0x02 gives 258, and the cast makes
      // values above 32767 negative.
      short s = (short)((buffer[pos + 1] & 0xff) + ((buffer[pos] & 0xff) << 8));
      pos += 2;
      return s;
    }

    public final String readString()
    {
      int high = readUnsignedByte();
      int low = readUnsignedByte();
      int length = ((high | low) >= 0 ? (high << 8) + low : -1);
      if(length == -1)
      {
        System.err.println("Error!! ByteArray: readUTF()");
        return "ERROR";
      }
      String s = null;
      char chars[] = null;

      int copyLength = length;
      // If the declared length runs past the buffer, only the remaining bytes are consumed, and
      // because length then exceeds bytes.length the method returns null.
      if(copyLength != -1 && pos + copyLength > buffer.length)
        copyLength = buffer.length - pos;
      byte bytes[] = new byte[copyLength];
      System.arraycopy(buffer, pos, bytes, 0, copyLength);
      pos += copyLength;
      if(length <= bytes.length)
      {
        int charCount = 0;
        chars = new char[length];
        int offset = 0;
        // Fast path: ASCII bytes are copied one to one. It stops at the first byte above 127 and
        // steps back so that the loop below decodes that byte.
        while(offset < length) 
        {
          int c = bytes[offset++] & 0xff;
          if(c > 127){
            offset--;
            break;
          }
          chars[charCount++] = (char)c;
        }
        while(offset < length) 
        {
          int c = bytes[offset] & 0xff;
          switch(c >> 4)
          {
          case 0: // '\0'
          case 1: // '\001'
          case 2: // '\002'
          case 3: // '\003'
          case 4: // '\004'
          case 5: // '\005'
          case 6: // '\006'
          case 7: // '\007'
            offset++;
            chars[charCount++] = (char)c;
            break;

          // Lead byte 110xxxxx takes five bits from itself and six from the trail byte, so 0xC3
          // 0xA9 gives (3<<6)|0x29 = 233.
          case 12: // '\f'
          case 13: // '\r'
            offset += 2;
            byte trail = bytes[offset - 1];
            chars[charCount++] = (char)(((c & 0x1f) << 6) | (trail & 0x3f));
            break;

          case 14: // '\016'
            offset += 3;
            byte second = bytes[offset - 2];
            byte third = bytes[offset - 1];
            chars[charCount++] = (char)(((c & 0xf) << 12) | ((second & 0x3f) << 6) | ((third & 0x3f) << 0));
            break;

          case 8: // '\b'
          case 9: // '\t'
          case 10: // '\n'
          case 11: // '\013'
          default:
            // A byte that leads no sequence is skipped.
            offset++;
            break;
          }
        }
        s = new String(chars, 0, charCount);
      } 
      return s;
    }

    private int readUnsignedByte()
    {
      return buffer[pos++] & 0xff;
    }
    //读文件，加载文件
    public final void load(String path, int size)
    {
      try
      {
        // pos is reset before reading. If the resource holds fewer than size bytes, the
        // IOException from readFully is only printed.
        pos = 0;
        buffer = new byte[size];
        DataInputStream datainputstream = new DataInputStream(new Object().getClass().getResourceAsStream(path));
        datainputstream.readFully(buffer);
        datainputstream.close();
      }
      catch(IOException ioexception)
      {
        ioexception.printStackTrace();
      }
    }
    //跳过
    public final void skip(int count)
    {
      pos += count;
    }

}
