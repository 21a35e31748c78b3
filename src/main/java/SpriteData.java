/*
 * Plain holder for one sprite's sizes, offsets, frame and cell tables, with one image array shared
 * by every sprite.
 */
import javax.microedition.lcdui.Image;

//精灵数据
public final class SpriteData{
    public byte flags = 0;//标志位
    public byte kind = 0;//类型
    public short width = 0;
    public short offsets[] = null;
    public short height = 0;
    public short count = 0;
    public byte frames[][] = null; 
    public short cells[][] = null;
    public static Image images[] = null;
}
