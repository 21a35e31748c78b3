import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen2
{
    /**
     * Tiles one edge image around a frame and puts a corner image in each corner. The fill is
     * inset by the edge height on every side. Corners are drawn last so they cover the ends of the
     * edge tiles. Example: width 100, corner 8, edge 16 gives an inner span of 84: five full tiles
     * cover 80, then a tile ending at x + 92 covers the last 4 pixels.
     */
    static void drawFilledFrame(Graphics graphics, Image cornerImage, Image edgeImage, int x, int y, int width, int height, int color)
    {
        graphics.setColor(color);
        graphics.fillRect(x + edgeImage.getHeight(), y + edgeImage.getHeight(), width - 2 * edgeImage.getHeight(), height - 2 * edgeImage.getHeight());
        // When the span between the corners is narrower than one tile, a single tile is drawn
        // against the right corner and clipped to the span.
        if(width - 2 * cornerImage.getWidth() < edgeImage.getWidth())
        {
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), (y + height) - edgeImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
        } else
        {
            byte byte1 = (byte)((width - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            for(byte byte0 = 0; byte0 < byte1; byte0++)
            {
                graphics.drawImage(edgeImage, x + cornerImage.getWidth() + byte0 * edgeImage.getWidth(), y, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x + cornerImage.getWidth() + byte0 * edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
            }

            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width - cornerImage.getWidth()) - edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
        }
        if(height - 2 * cornerImage.getHeight() < edgeImage.getWidth())
        {
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), x, y + cornerImage.getWidth(), 0x0006, 0);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth(), 0x0005, 0);
        } else
        {
            byte byte2 = (byte)((height - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            for(byte byte4 = 0; byte4 < byte2; byte4++)
            {
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, y + cornerImage.getWidth() + byte4 * edgeImage.getWidth(), 0x0006, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth() + byte4 * edgeImage.getWidth(), 0x0005, 0);
            }

            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0006, 0);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0005, 0);
        }
        // The clip stays set to the frame box after return, so callers must reset it before
        // drawing elsewhere.
        graphics.setClip(x, y, width, height);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, y, 0, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), y, 0x0002, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, (y + height) - cornerImage.getHeight(), 0x0001, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), (y + height) - cornerImage.getHeight(), 3, 0);
    }

    static void drawFrame(Graphics graphics, Image cornerImage, Image edgeImage, int x, int y, int width, int height)
    {
        if(width - 2 * cornerImage.getWidth() < edgeImage.getWidth())
        {
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), (y + height) - edgeImage.getHeight(), Graphics.TOP | Graphics.RIGHT);
        } else
        {
            byte byte1 = (byte)((width - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            graphics.setClip(x + cornerImage.getWidth(), y, width - 2 * cornerImage.getWidth(), height);
            for(byte byte0 = 0; byte0 < byte1; byte0++)
            {
                graphics.drawImage(edgeImage, x + cornerImage.getWidth() + byte0 * edgeImage.getWidth(), y, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x + cornerImage.getWidth() + byte0 * edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
            }

            graphics.drawImage(edgeImage, x + width - cornerImage.getWidth(), y, Graphics.TOP | Graphics.RIGHT);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width - cornerImage.getWidth()) - edgeImage.getWidth(), (y + height) - edgeImage.getHeight(), 3, 0);
        }
        if(height - 2 * cornerImage.getHeight() < edgeImage.getWidth())
        {
            // A non-positive side span draws nothing here, unlike drawFilledFrame.
            if(height - 2 * cornerImage.getHeight() > 0)
            {
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), x, y + cornerImage.getWidth(), 0x0006, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, height - 2 * cornerImage.getHeight(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth(), 0x0005, 0);
            }
        } else
        {
            byte byte2 = (byte)((height - 2 * cornerImage.getWidth()) / edgeImage.getWidth());
            for(byte byte4 = 0; byte4 < byte2; byte4++)
            {
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, y + cornerImage.getWidth() + byte4 * edgeImage.getWidth(), 0x0006, 0);
                GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), y + cornerImage.getWidth() + byte4 * edgeImage.getWidth(), 0x0005, 0);
            }

            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), x, (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0006, 0);
            GraphicsUtil.drawRegionClipped(graphics, edgeImage, 0, 0, edgeImage.getWidth(), edgeImage.getHeight(), (x + width) - edgeImage.getHeight(), (y - cornerImage.getWidth() + height) - edgeImage.getWidth(), 0x0005, 0);
        }
        graphics.setClip(x, y, width, height);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, y, 0, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), y, 0x0002, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), x, (y + height) - cornerImage.getHeight(), 0x0001, 0);
        GraphicsUtil.drawRegionClipped(graphics, cornerImage, 0, 0, cornerImage.getWidth(), cornerImage.getHeight(), (x + width) - cornerImage.getWidth(), (y + height) - cornerImage.getHeight(), 3, 0);
    }

    // Draws an image at the bottom of the screen, offset from the left or the right edge.
    private static void drawCornerImage(Graphics graphics, int offsetX, int offsetY, boolean fromLeft, Image image)
    {
        graphics.drawImage(image, fromLeft ? offsetX : GameScreen.screenWidth - offsetX - image.getWidth(), GameScreen.screenHeight - image.getHeight() - offsetY, 0);
    }

    // Splits text into lines; characters below 0x80 take half the width of other characters.
    public static String[] wrapText(String text, int width, int reserved, int charWidth)
    {
        // Example: width 240, charWidth 12 gives 20 characters per line. With reserved 2, maxChars
        // is (20 - 2) * 12 = 216.
        int i = width / charWidth;
        int maxChars = (i - reserved) * charWidth;
        int lineIndex = 0;
        String[] allLines = (String[])null;
        try
        {
            // reserved must be less than width / charWidth, or the division throws. The catch then
            // returns an empty array. If the lines outgrow this array, the lines stored so far are
            // returned.
            allLines = new String[(text.length() / (i - reserved)) + 50];
            String currentLine = "";
            int currentWidth = 0;
            int j = 0;
            while(j < text.length()) 
            {
                char c = text.charAt(j);
                int charBytes = 0;
                // With charWidth 12, characters below 0x80 cost 6 and all others 12, so a 240
                // budget holds 40 narrow or 20 wide characters.
                if(c < '\200')
                {
                    charBytes = charWidth / 2;
                } else
                {
                    charBytes = charWidth;
                }
                // Newlines are never copied into a line. A newline on an empty line is skipped, so
                // consecutive newlines yield no blank lines.
                if(c == '\n')
                {
                    if(currentWidth == 0)
                    {
                        j++;
                        continue;
                    }
                    j++;
                    currentWidth = 0;
                    allLines[lineIndex] = currentLine;
                    currentLine = "";
                    lineIndex++;
                    continue;
                }
                if(currentWidth + charBytes > maxChars)
                {
                    currentWidth = 0;
                    // A '^' right after the overflowing character keeps that character on this
                    // line past maxChars, and the '^' itself is consumed.
                    if(j + 1 < text.length() && text.charAt(j + 1) == '^')
                    {
                        currentLine += c;
                        j += 2;
                        allLines[lineIndex] = currentLine;
                        currentLine = "";
                        lineIndex++;
                    }  else
                    {
                        c = text.charAt(j);
                        boolean isPunctuation = false;
                        // These punctuation marks are kept at the end of the full line rather than
                        // starting the next one.
                        if(c == '\uFF0C' || c == '\uFF01' || c == '\u3002' || c == '\u2026' || c == '\uFF5E' || c == '\uFF0F' || c == '\u300A' || c == '\u300B' || c == '\uFF1F' || c == '\u3001' || c == '\uFF1B' || c == '\uFF1A' || c == '\uFF08' || c == '\uFF09' || c == '\uFF3B' || c == '\uFF3D' || c == '\u3000' || c == '\u201C' || c == '\u201D')
                        {
                            isPunctuation = true;
                        }
                        if(isPunctuation)
                        {
                            currentLine += c;
                            j++;
                            allLines[lineIndex] = currentLine;
                            currentLine = "";
                            lineIndex++;
                        } else
                        {
                            // j is not advanced, so the same character is tried again at the start
                            // of the next line.
                            allLines[lineIndex] = currentLine;
                            currentLine = "";
                            lineIndex++;
                        }
                    }
                } else
                {
                    currentLine += c;
                    currentWidth += charBytes;
                    j++;
                }
            }
            if(!currentLine.equals(""))
            {
                allLines[lineIndex] = currentLine;
                lineIndex++;
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Copies into an array of exactly lineIndex entries, which drops the unused slack.
        String result[] = new String[lineIndex];
        for(int l = 0; l < lineIndex; l++)
        {
            result[l] = allLines[l];
        }

        return result;
    }

    /**
     * If the text needs more rows than area / 18 (for example, area 180 gives 10), it is rewrapped
     * 12 pixels narrower.
     */
    public static String[] wrapMessage(String message, int width, int area, int scaledWidth, int pad, int offset)
    {
        String res1[] = wrapText(message, width, 0, 12);
        int maxLines = area / 18;
        int extra = res1.length - maxLines;
        String finalRes[];
        if(extra > 0)
        {
            finalRes = wrapText(message, width - 12, 0, 12);
        } else
        {
            finalRes = wrapText(message, width, 0, 12);
        }
        return finalRes;
    }

    private void drawLines(Graphics graphics, String allLines[], int startX, int startY, int itemCount, int minWidth, int topWidth, int mergeImageWidth, int color)
    {
        // currentCase is the scroll offset. Lines from counter onward are shown, one row per
        // mergeImageWidth pixels.
        counter = currentCase;
        // Centres a block of width topWidth inside itemCount.
        int scaledHeight = startX + (itemCount - topWidth) / 2;
        // Example: minWidth 100, row height 18 gives 5 rows. The leftover 10 pixels are split, so
        // startY moves down 5.
        int lineHeight = minWidth / mergeImageWidth;
        startY += (minWidth - lineHeight * mergeImageWidth) / 2;
        // The number of lines that do not fit, which is the largest useful scroll offset, never
        // below 0.
        goldReward = allLines.length - lineHeight;
        if(goldReward < 0)
        {
            goldReward = 0;
        }
        graphics.setColor(color);
        int i = 0;
        do
        {
            if(i >= lineHeight)
            {
                break;
            }
            // Only checks i against the length, so counter must stay at or below allLines.length -
            // lineHeight. drawScrollableText keeps currentCase within lastIndex.
            if(i < allLines.length)
            {
                if(GameScreen.getState() == 13)
                {
                    // These two exact strings are centred on the screen. Every other line is
                    // left-aligned at the block position.
                    if(allLines[i + counter].equals("\u6076\u9B54\u6CD5\u5219-\u5200\u950B") || allLines[i + counter].equals("1.0.0"))
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], GameScreen.screenWidth / 2, startY + i * mergeImageWidth, Graphics.TOP | Graphics.HCENTER);
                    } else
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], scaledHeight, startY + i * mergeImageWidth, 0);
                    }
                } else
                {
                    if(allLines[i + counter].equals("\u6076\u9B54\u6CD5\u5219-\u5200\u950B") || allLines[i + counter].equals("1.0.0"))
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], GameScreen.screenWidth / 2, startY + i * mergeImageWidth, Graphics.TOP | Graphics.HCENTER);
                    } else
                    {
                        GraphicsUtil.drawText(graphics, allLines[i + counter], scaledHeight, startY + i * mergeImageWidth, 0);
                    }
                }
            }
            i++;
        } while(true);
    }

    /**
     * Rows are 18 pixels. lastIndex is the largest scroll offset and is 0 when everything fits.
     */
    private void drawScrollableText(Graphics graphics, String lines[], int x, int y, int width, int height, int bottomHeight, int topWidth, int scaledWidth, int color)
    {
        int scaledHeight = GameScreen.screenWidth / columnDivisor;
        int lineHeight = height / 18;
        lastIndex = lines.length - lineHeight;
        if(lastIndex < 0)
        {
            lastIndex = 0;
        }
        if(lastIndex == 0)
        {
            drawLines(graphics, lines, x, y, width, height, bottomHeight, 18, color);
        } else
        {
            drawLines(graphics, lines, x, y, width, height, bottomHeight, 18, color);
            // Keys are read only when the text can scroll. Lines are drawn before the offset
            // changes, so a move shows on the next call. Input is cleared after each handled key.
            if(GameScreen.checkKey(4096) || GameScreen.checkKey(4))
            {
                if(currentCase > 0)
                {
                    currentCase--;
                }
                GameScreen.clearInput();
            } else
            if(GameScreen.checkKey(8192) || GameScreen.checkKey(256))
            {
                if(currentCase < lastIndex)
                {
                    currentCase++;
                }
                GameScreen.clearInput();
            }
        }
        if(lastIndex != 0)
        {
            // The bar sits right of the text, inset top and bottom by screenWidth / 25, which is 9
            // pixels on a 240-wide screen.
            drawScrollBar(graphics, x + width, y + scaledHeight, height - scaledHeight * 2);
        }
    }

    private void drawScrollBar(Graphics graphics, int x, int y, int height)
    {
        // Forced to at least 1 so the division below cannot be by zero. This also changes the
        // field.
        if(lastIndex <= 0)
        {
            lastIndex = 1;
        }
        int barY = y + 1;
        int barHeight = 10;
        // Example: height 100 gives a travel of 88. With offset 3 of 6, the thumb sits 1 + 44
        // pixels below y.
        int travel = height - 2 - barHeight;
        // Resets the clip first, because the frame drawers leave it narrowed.
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.setColor(0);
        graphics.fillRect(x, y, 4, height);
        graphics.setColor(0xffffff);
        graphics.fillRect(x + 1, barY + (travel * currentCase) / lastIndex, 2, barHeight);
    }

    private Image iconImages[] = null;
    private String keyValuePairs[][] = null;
    private String bodyText = "";
    private String message = "";
    private String controlText = "";
    private String authorText = "";
    private String controlsText = "";
    static Image sharedImage;
    private byte iconTipAlign;
    private int offsets[];
    private int goldReward;
    private int counter;
    private int currentCase;
    private int lastIndex;
    private static byte columnDivisor = 25;
    private static byte animPhase = 0;

    private static short particleX[] = null;
    private static short particleY[] = null;
    private static short particleLength[] = null;
    private static short defaultTimer = 50;
    private static short minLevel = 1;
	private static int frameCounter = 0;

    public final void readEntries(DataInputStream dis)
    {
        try
        {
            // Format: a short count, then that many key/value pairs of UTF strings. On a read
            // error the table keeps the pairs read so far; a negative count leaves the previous
            // table.
            int n = dis.readShort();
            keyValuePairs = new String[n][2];
            for(int i = 0; i < n; i++)
            {
                keyValuePairs[i][0] = dis.readUTF();
                keyValuePairs[i][1] = dis.readUTF();
            }

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void readHeader(DataInputStream dis)
    {
        try
        {
            // The leading short is read and discarded. The five strings must follow in this order.
            // Fields read before a failure keep their new values.
            dis.readShort();
            bodyText = dis.readUTF();
            authorText = dis.readUTF();
            controlsText = dis.readUTF();
            controlText = dis.readUTF();
            message = dis.readUTF();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void setPhase(byte phase)
    {
        switch(phase)
        {
        default:
            break;

        case 5:
            particleX = new short[20];
            particleY = new short[20];
            particleLength = new short[20];
            for(int i = 0; i < 20; i++)
            {
                // Particles start above the screen at y of -10 or less.
                particleY[i] = (short)(-10 - Math.abs(GraphicsUtil.randomInRange(0, 300)));
                // The base x spans 0 to 300. Particles that start higher are shifted right by (-y
                // / 20) * minLevel. For example, y = -210 with minLevel 1 adds 10.
                particleX[i] = (short)(Math.abs(GraphicsUtil.nextNonNegativeRandom() & 0xff) * 300 / 255 + (-particleY[i] / 20) * minLevel);
                particleLength[i] = (short)Math.abs(GraphicsUtil.randomInRange(1, 3));
            }

            break;

        case 1:
        case 2:
        case 4:
            initParticles();
            break;

        case 3:
            initParticles();
            // Only phase 3 also restarts frameCounter at defaultTimer.
            frameCounter = defaultTimer;
            break;
        }
        // Every phase value is stored, including ones with no case above.
        animPhase = phase;
    }

    static 
    {
        sharedImage = null;
    }
}
