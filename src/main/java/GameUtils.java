/*
 * Static helpers shared by the screens: key-code constants, random numbers and memory figures, a
 * one-record save store per name, PNG loading from the application's resources (single files or
 * packed strips), and drawing wrappers. Every drawing wrapper writes to the shared
 * GameCanvas.graphics, so it must be set before any of them runs, and clip, colour and font
 * changes stay in force for later callers. Each I/O and drawing helper catches its own exceptions.
 * The caller sees a null result or untouched array slots, and the stack trace is printed only
 * while debugEnabled is true.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * 游戏工具类：各种基础静态方法
 */
public class GameUtils {
    // ==================== 调试 ====================
    
    /** 调试开关 */
    public static boolean debugEnabled = true;
    
    // ==================== 按键码 ====================
    
    /** 数字键 0-9 */
    public static final byte KEY_0 = 48;
    /**
     * Digit codes are the character codes of '1' to '9', following KEY_0 = 48 for '0'.
     */
    public static final byte KEY_1 = 49;
    public static final byte KEY_2 = 50;
    public static final byte KEY_3 = 51;
    public static final byte KEY_4 = 52;
    public static final byte KEY_5 = 53;
    public static final byte KEY_6 = 54;
    public static final byte KEY_7 = 55;
    public static final byte KEY_8 = 56;
    public static final byte KEY_9 = 57;
    
    /** 特殊功能键 */
    public static final byte KEY_STAR = 42;   // * 星号
    public static final byte KEY_HASH = 35;   // # 井号
    
    /** 方向键（负值表示） */
    public static final byte KEY_UP = -1;
    /**
     * Direction, fire and soft-key codes are negative; InventoryScreen accepts the digit keys 2,
     * 4, 6, 8 and 5 as alternates to these.
     */
    public static final byte KEY_DOWN = -2;
    public static final byte KEY_LEFT = -3;
    public static final byte KEY_RIGHT = -4;
    public static final byte KEY_FIRE = -5;       // 中间确认键
    public static final byte KEY_SOFT_LEFT = -6;
    public static final byte KEY_SOFT_RIGHT = -7;
    
    // ==================== 随机 ====================
    
    public static Runtime runtime = Runtime.getRuntime();
    /**
     * One generator, created when the class loads, serves both random helpers.
     */
    public static Random random = new Random();
    
    // ==================== 系统工具 ====================
    
    public static void sleep(long millis) {
        // An interruption or any other exception ends the sleep early and is ignored, so the
        // caller cannot tell a short sleep from a full one.
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }
    
    public static long usedMemory() {
        // Bytes in use: the total heap minus its free part.
        return runtime.totalMemory() - runtime.freeMemory();
    }
    public static long totalMemory() {
        return runtime.totalMemory();
    }
    public static long freeMemory() {
        return runtime.freeMemory();
    }
    
    public static int randomBelow(int maxValue) {
        // Shifting down the upper 16 bits of a random int gives 0 to 65535, and the remainder maps
        // that into 0..maxValue-1, e.g. 0..9 for 10; maxValue must be positive.
        return (random.nextInt() >>> 16 & 0xFFFF) % maxValue;
    }
    public static int randomSigned(int maxValue) {
        // The first draw gives the magnitude.
        int value = randomBelow(maxValue);
        // A second draw's parity picks the sign, so results run from -(maxValue-1) to maxValue-1;
        // with maxValue 1 the result is always 0.
        return randomBelow(maxValue) % 2 == 0 ? value : -value;
    }
    
    public static int abs(int value) {
        // Zero goes through the negation branch and stays zero.
        return value > 0 ? value : -value;
    }
    
    // ==================== 存档 ====================
    
    public static void saveRecord(String path, byte[] data) {
        // Each store name holds one record: if the store already has records, record ID 1 is
        // overwritten, otherwise data is added as the first record. Passing true creates the store
        // on first save. data must be non-null; any exception, including a null array, is
        // swallowed.
        try {
            RecordStore store = RecordStore.openRecordStore(path, true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
            store = null;
        }
        catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }
    
    public static byte[] loadRecord(String path) {
        byte[] data = null;
        try {
            // Because the create flag is true, loading a name never saved creates an empty store
            // and returns null.
            RecordStore store = RecordStore.openRecordStore(path, true);
            if (store.getNumRecords() > 0) {
                ByteArrayInputStream bais = new ByteArrayInputStream(store.getRecord(1));
                DataInputStream dis = new DataInputStream(bais);
                // For a stream over a byte array, available() is the full record length, so data
                // is sized to the whole of record 1 and filled from it.
                data = new byte[dis.available()];
                dis.read(data, 0, data.length);
                dis.close();
                dis = null;
            }
            store.closeRecordStore();
            store = null;
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        // null means either that no record exists yet or that reading failed.
        return data;
    }
    
    // ==================== 图像 ====================
    
    public static void collectGarbage() {
        // Asks the VM to collect and yields the thread; screens call this right after nulling
        // their image references.
        System.gc();
        Thread.yield();
    }
    
    public static Image loadImage(final String path) {
        Image image = null;
        try {
            // Lookup starts at the resource root with ".png" appended, so loadImage("Logo") reads
            // "/Logo.png"; a missing resource ends in an exception and a null return.
            DataInputStream dis = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/" + path + ".png"));
            // The buffer is sized from available(), and readFully then fills exactly that many
            // bytes.
            byte[] data = new byte[dis.available()];
            dis.readFully(data);
            image = Image.createImage(data, 0, data.length);
            dis.close();
            dis = null;
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        return image;
    }
    
    public static void loadImageStrip(Image[] images, int start, String path, int skip, int count) {
        DataInputStream dis = null;
        byte[] data = null;
        int length = 0;
        try {
            // The ".mpng" file is a sequence of entries, each a two-byte little-endian length
            // followed by that many bytes of image data.
            dis = new DataInputStream(Runtime.getRuntime().getClass().getResourceAsStream("/" + path + ".mpng"));
            // Entries 0 through count are visited, count+1 in all. Entry i from skip onward goes
            // to images[start + i - skip], so with start 5 and skip 2, entry 2 lands in images[5].
            // The array must reach index start + count - skip.
            for (int i = 0; i <= count; i++) { // 每张图前有两字节小端长度
                // Low byte first: bytes 0x34 then 0x12 give length 0x1234, i.e. 4660.
                length = dis.read() | (dis.read() << 8);
                data = new byte[length];
                if (i > skip - 1) {
                    dis.readFully(data, 0, length);
                    // Entries of 100 bytes or fewer are read but produce no image, leaving their
                    // array slot unchanged.
                    if (length > 100) {
                        images[start+ i - skip] = Image.createImage(data, 0, data.length);
                    }
                } else {
                    // Entries before skip are stepped over without decoding.
                    dis.skip(length);
                }
                data =  null;
            }
            dis.close();
            dis = null;
        } catch (Exception e) {
            // An error midway keeps the images already stored and leaves the remaining slots as
            // they were.
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }
    
    public static void setClip(int x, int y, int w, int h) {
        // The clip stays in force for every later draw on the shared context until it is reset.
        GameCanvas.graphics.setClip(x, y, w, h);
    }
    
    public static void drawImage(Image image, int x, int y, int v) {
        try {
            // v is the anchor passed to Graphics; exceptions such as one from a null image are
            // swallowed, and nothing is drawn.
            GameCanvas.graphics.drawImage(image, x, y, v);
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }
    
    public static void drawImageClipped(Image image, int x, int y, int w, int h, int srcX, int srcY, int v) {
        try {
            // Shows a w by h window of the image at (x, y). The clip limits output to the window,
            // and the image is shifted so that source point (srcX, srcY) falls on (x, y) for a
            // top-left anchor. For example, x 10 and srcX 32 draw the image at -22, so column 32
            // appears at x 10.
            setClip(x, y, w, h);
            if (image != null) {
                GameCanvas.graphics.drawImage(image, x - srcX, y - srcY, v);
            }
            // The clip is reset to the full screen, not to whatever clip the caller had before.
            setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }
    
    public static void drawRegion(Image image, int x0, int y0, int w, int h, int method, int x1, int y1, int v) {
        try {
            // x0, y0, w and h select the source area, method is the transform code, and x1, y1
            // with anchor v place the result.
            GameCanvas.graphics.drawRegion(image, x0, y0, w, h, method, x1, y1, v);
        } catch (Exception e) {
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
    }
    
    public static void setColor(int color) {
        GameCanvas.graphics.setColor(color);
    }
    
    public static void fillRect(int x, int y, int w, int h) {
        GameCanvas.graphics.fillRect(x, y, w, h);
    }
    
    public static void drawText(char[] text, int offset, int length, int x, int y, int mode) {
        // Every call replaces the shared GameCanvas.font with the small plain system font before
        // drawing.
        GameCanvas.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        GameCanvas.graphics.setFont(GameCanvas.font);
        GameCanvas.graphics.drawChars(text, offset, length, x, y, mode);
    }
    
    /**
     * Draws text from offset as lines no wider than width pixels, one font height apart starting
     * at y, stopping after maxLines lines or at the end of the array. It returns the number of
     * characters consumed, so a caller can resume at offset plus the result. At least one line is
     * drawn whenever text remains, even when maxLines is 0.
     */
    public static int drawWrappedText(Graphics g, Font font, char[] text, int offset, int x, int y, int width, int maxLines, boolean skipLeadingSpaces) {
        int index = offset;
        int length = text.length;
        int charHeight = font.getHeight();
        int lineCount = 0;
        while (index < length) {
            if (skipLeadingSpaces) {
                // Leading spaces are consumed but not drawn, so they still count in the returned
                // total.
                while (index < length && text[index] == ' ') {
                    index++;
                }
            }
            int startIndex = index;
            // The line grows one character at a time until the text ends, a newline appears, or
            // the next character would pass the width.
            while (true) {
                if (index == length) {
                    g.drawChars(text, startIndex, index - startIndex, x, y + charHeight * lineCount, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                if (text[index] == '\n') {
                    index++;
                    // The newline is consumed but left out of the drawn characters.
                    g.drawChars(text, startIndex, index - startIndex - 1, x, y + charHeight * lineCount, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                // The overflowing character is neither drawn nor consumed, so it starts the next
                // line. With a font that fits five characters in width and skipLeadingSpaces on,
                // "hello world" draws "hello", skips the space, draws "world" and returns 11.
                if (font.charsWidth(text, startIndex, index - startIndex + 1) > width) {
                    g.drawChars(text, startIndex, index - startIndex, x, y + charHeight * lineCount, Graphics.TOP | Graphics.LEFT);
                    break;
                }
                index++;
            }
            lineCount++;
            if (lineCount >= maxLines) {
                break;
            }
        }
        return index - offset;
    }
}
