import java.io.DataInputStream;
import java.io.IOException;

//byte 整理处理类
public final class ByteReader{
    int pos = 0;
    private byte[] buffer = null;

    public final byte readByte(){
      return buffer[pos++];
    }

    public final short readShort()
    {
      // Bytes 0x12,0x34 give 0x1234.
      short s = (short)((buffer[pos + 1] & 0xff) + ((buffer[pos] & 0xff) << 8));
      pos += 2;
      return s;
    }

    /**
     * Reads a 2-byte big-endian length, then that many bytes decoded as one-, two- or three-byte
     * characters.
     */
    public final String readString()
    {
      int i = readUnsignedByte();
      int j = readUnsignedByte();
      int k = ((i | j) >= 0 ? (i << 8) + j : -1);
      if(k == -1)
      {
        System.err.println("Error!! ByteArray: readUTF()");
        return "ERROR";
      }
      String s = null;
      char ac[] = null;

      int l = k;
      // A length past the buffer end is clipped, pos moves to the end, and the method returns
      // null.
      if(l != -1 && pos + l > buffer.length)
        l = buffer.length - pos;
      byte abyte0[] = new byte[l];
      System.arraycopy(buffer, pos, abyte0, 0, l);
      pos += l;
      if(k <= abyte0.length)
      {
        int i3 = 0;
        int l1 = k;
        ac = new char[l1];
        int k1 = 0;
        // Copies plain ASCII until the first byte above 127, which the loop below handles.
        while(k1 < l1) 
        {
          int j1 = abyte0[k1++] & 0xff;
          if(j1 > 127){
            k1--;
            break;
          }
          ac[i3++] = (char)j1;
        }
        while(k1 < l1) 
        {
          int l2 = abyte0[k1] & 0xff;
          // The lead byte's high nibble picks the sequence length.
          switch(l2 >> 4)
          {
          case 0: // '\0'
          case 1: // '\001'
          case 2: // '\002'
          case 3: // '\003'
          case 4: // '\004'
          case 5: // '\005'
          case 6: // '\006'
          case 7: // '\007'
            k1++;
            ac[i3++] = (char)l2;
            break;

          case 12: // '\f'
          case 13: // '\r'
            k1 += 2;
            byte byte0 = abyte0[k1 - 1];
            ac[i3++] = (char)(((l2 & 0x1f) << 6) | (byte0 & 0x3f));
            break;

          case 14: // '\016'
            k1 += 3;
            byte byte1 = abyte0[k1 - 2];
            byte byte2 = abyte0[k1 - 1];
            ac[i3++] = (char)(((l2 & 0xf) << 12) | ((byte1 & 0x3f) << 6) | ((byte2 & 0x3f) << 0));
            break;

          case 8: // '\b'
          case 9: // '\t'
          case 10: // '\n'
          case 11: // '\013'
          default:
            // A byte that leads no sequence is skipped.
            k1++;
            break;
          }
        }
        s = new String(ac, 0, i3);
      } 
      return s;
    }

    private int readUnsignedByte()
    {
      return buffer[pos++] & 0xff;
    }
    //读文件，加载文件
    public final void load(String s, int size)
    {
      try
      {
        pos = 0;
        buffer = new byte[size];
        DataInputStream datainputstream = new DataInputStream(new Object().getClass().getResourceAsStream(s));
        datainputstream.readFully(buffer);
        datainputstream.close();
      }
      catch(IOException ioexception)
      {
        ioexception.printStackTrace();
      }
    }
    //跳过
    public final void skip(int i)
    {
      pos += i;
    }

}
