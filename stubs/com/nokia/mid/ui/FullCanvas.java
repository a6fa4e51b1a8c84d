package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * 替身：代替诺基亚 UI API 的 FullCanvas（此 API 不随任何公开仓库发布）。
 * 只是一个全屏模式的 MIDP 2.0 Canvas。
 */
public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
