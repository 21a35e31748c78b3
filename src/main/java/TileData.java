/*
 * Loads a table of square tiles from a binary resource and returns each tile's bytes by its 32-bit
 * id. load reads a header and then, for each tile, two big-endian shorts that form the id plus a
 * fixed-size byte block. getTile needs load to have run first.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

//图块数据
public final class TileData{
    //图块尺寸
    public static int dimension;
    private static int[] tileIds;
    private static byte[][] tiles;
    //按编号取得图块数据
    public static byte[] getTile(int id)
    {
      // An id that is not in the table falls back to the tile at index 0. With duplicate ids the
      // first match wins.
      int index = 0;
      for(int k = 0; k < tileIds.length; k++)
        if(id == tileIds[k])
        {
          index = k;
          break;
        }

      return tiles[index];
    }
    //加载图块二进制文件
    public static void load(String path) throws IOException
    {
      InputStream inputstream = new Object().getClass().getResourceAsStream(path);
      DataInputStream datainputstream = new DataInputStream(inputstream);
      dimension = readShort(datainputstream);
      // The header value is overwritten with 24, so rowBytes is 3 and each tile holds (3*3)<<3 =
      // 72 bytes.
      dimension = 24;
      int count = readShort(datainputstream);
      tileIds = new int[count];
      int rowBytes = (dimension / 8) + (dimension % 8 != 0 ? 1 : 0);
      tiles = new byte[count][];
      for(int k = 0; k < count; k++)
      {
        tileIds[k] = (readShort(datainputstream) << 16) | readShort(datainputstream);
        tiles[k] = new byte[(rowBytes * rowBytes) << 3];
        for(int l = 0; l < (rowBytes * rowBytes) << 3; l++)
          tiles[k][l] = (byte)readUnsignedByte(datainputstream);

      }

      datainputstream.close();
    }
    //读取两字节无符号整数，和无符号的单个字节
    private static int readShort(DataInputStream dis)
    {
      return (readUnsignedByte(dis) << 8) | readUnsignedByte(dis);
    }

    private static int readUnsignedByte(DataInputStream dis)
    {
      // A read error is printed and yields 0, so a short file produces zero-filled tiles instead
      // of an exception.
      try
      {
        return dis.readByte() & 0xff;
      }
      catch(IOException ioexception)
      {
        ioexception.printStackTrace();
      }
      return 0;
    }

}
