package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * 替身：代替诺基亚 UI API 的 DirectGraphics，只含本游戏调用的成员。
 */
public interface DirectGraphics {

    int FLIP_HORIZONTAL = 0x2000;

    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
