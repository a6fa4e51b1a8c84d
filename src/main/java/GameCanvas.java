/*
 * Runs the game on a full-screen canvas: it sets up a fixed 176x208 logical area, drives a frame
 * loop and sends each frame to a loading bar, a modal payment dialog or the current Screen. The
 * constructor stores itself in the static instance before init runs, because init and the load
 * methods reach fields through instance rather than this. run calls flushRepaint once per frame;
 * paint then passes the stored pendingKey to whatever is on show, and keyPressed and keyReleased
 * set and clear that key between frames. Game state is saved to and loaded from RecordStores, each
 * holding a single record at ID 1 in a fixed field order that the matching load method must read
 * back exactly. startSlide, slideIn, slideOut and drawSlideTransition share the slide fields to
 * run a column-wipe transition one frame per call.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts as the Runnable whose run loop paces repaints, so some other code must start a thread on it
 * for frames to be drawn.
 */
public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Set in the constructor and used by static helpers and by methods that write through instance
     * rather than this.
     */
    public static GameCanvas instance;
    public static App app;
    /**
     * Replaced on every paint call, so static drawing helpers such as drawWrappedText only draw
     * correctly while paint or code called from it is running.
     */
    public static Graphics graphics;
    public static DirectGraphics directGraphics;
    public static Font font;
    public static int fontHeight;
    /**
     * Pixel width of one CJK ideograph in the small system font, measured again in each paint.
     */
    public static int cjkCharWidth;
    /**
     * Target milliseconds per frame for run; init sets 100, which gives at most about ten frames
     * per second.
     */
    public int frameDelay;
    public static final int MODE_NONE = 0;
    /**
     * Logical drawing area, fixed at 176 by 208 in init whatever the real screen size is.
     */
    public static int gameWidth;
    public static int gameHeight;
    public static int halfGameWidth;
    public static int halfGameHeight;
    public static int screenWidth;
    public static int screenHeight;
    public int soundMode;
    /**
     * Centering offsets from init; for a 240x320 screen they are (240-176)/2 = 32 and (320-208)/2
     * = 56, and they go negative on screens smaller than the logical area.
     */
    public int offsetX;
    public int offsetY;
    public boolean paused;
    public boolean resumePending;
    public boolean trialMode;
    public static boolean hasDirectGraphics = true;
    Screen currentScreen;
    private SplashScreen splashScreen;
    public SceneManager sceneManager;
    public SoundPlayer soundPlayer;
    /**
     * Chooses the setScreen path: true switches at once, false shows the stepped loading bar while
     * switching; the constructor sets it true.
     */
    boolean directSwitch;
    /**
     * When true, paint draws the payment dialog in place of the current screen and sends keys to
     * the dialog.
     */
    public static boolean dirty;
    /**
     * While true, paint draws only the progress bar for loadProgress; drawLoading clears it once
     * the percent reaches 100.
     */
    public boolean loading;
    public int loadProgress;
    public boolean running;
    /**
     * Key code of the last press, 0 when no key is down; paint hands it to the current screen
     * every frame until the key is released.
     */
    public int pendingKey;
    /**
     * Lets the payment dialog act on a press only once; keyReleased clears it again.
     */
    public static boolean keyHeld;
    /**
     * Cycles through 1, 2, 0 so the trial label shows on two frames out of three.
     */
    private int trialFrame;
    private int lastFps;
    /**
     * Counted up by paint and reset each second by drawDebugInfo, which turns it into lastFps.
     */
    public static int frameCount;
    private long lastFpsTime;
    /**
     * Sampled from the Runtime after every frame in run; drawDebugInfo shows their difference in
     * kilobytes.
     */
    public int totalMem;
    public int freeMem;
    /**
     * Value kept in the DataMode store: 0 when no record exists, and saveDataMode always writes 1.
     */
    public int dataMode;
    /**
     * Shared state of slideIn and slideOut: slideState 0 resets, 1 and 2 are the two phases,
     * slideX is the current inset from each side and slideCounter counts held frames.
     */
    public int slideX;
    public int slideCounter;
    public int slideSpeed;
    public byte slideState;
    public boolean slideActive;
    public MenuScreen menuScreen;

    public GameCanvas(App app) {
        paused = false;
        // Starting with a direct switch lets the splash screen set in init appear without the
        // loading bar.
        directSwitch = true;
        loading = false;
        loadProgress = 0;
        running = true;
        resumePending = false;
        slideState = 0;
        // Must come before init, because init, loadSoundMode and the sound calls inside it reach
        // fields through instance.
        instance = this;
        GameCanvas.app = app;
        init();
    }

    public void init() {
        gameWidth = 176;
        gameHeight = 208;
        // Halving by shift gives 88 and 104 for the fixed 176x208 area.
        halfGameWidth = gameWidth >> 1;
        halfGameHeight = gameHeight >> 1;
        // The real canvas size is kept only to work out the centering offsets below.
        screenWidth = getWidth();
        screenHeight = getHeight();
        offsetX = (screenWidth - gameWidth) / 2;
        offsetY = (screenHeight - gameHeight) / 2;
        // Sound mode is read before any player exists, so the stored setting is in place when the
        // sound player is created.
        loadSoundMode();
        splashScreen = new SplashScreen();
        // The splash screen is entered before the menu, scene manager and sound player are built.
        setScreen(splashScreen);
        menuScreen = new MenuScreen();
        sceneManager = new SceneManager();
        soundPlayer = new SoundPlayer();
        loadDataMode();
        // Starts and at once stops sound 0 through the new player; this must follow the player's
        // creation since it goes through instance.soundPlayer.
        instance.soundPlayer.playSound(0);
        instance.soundPlayer.stopSound();
        // Sets 100 ms per frame for the run loop.
        setFrameDelay(100);
    }

    public void deleteSaves() {
        // The stores are deleted one after another in one try, so a RecordStoreException from any
        // of them, such as a store that does not exist, skips the deletes after it.
        try {
            RecordStore.deleteRecordStore("DataMode");
            RecordStore.deleteRecordStore("HeroInfoData");
            RecordStore.deleteRecordStore("MapInfoData");
            RecordStore.deleteRecordStore("SoundMode");
        } catch (RecordStoreException ex) {
        }
    }

    public void setScreen(Screen currentScreen) {
        // Direct path: release the old screen, collect garbage, then enter the new one, with no
        // loading bar.
        if (directSwitch) {
            // Null only for the first screen, which has nothing to release.
            if (this.currentScreen != null) {
                this.currentScreen.release();
                GameUtils.collectGarbage();
            }
            this.currentScreen = currentScreen;
            this.currentScreen.enter();
        } else {
            // Each startLoading call repaints at once with the bar at the given percent, so the
            // bar steps forward as the old screen is released and the new one entered.
            instance.startLoading(5);
            instance.startLoading(10);
            if (this.currentScreen != null) {
                this.currentScreen.release();
                GameUtils.collectGarbage();
            }
            // Same effect as startLoading(20) except that System.gc is not called.
            instance.loading = true;
            instance.loadProgress = 20;
            flushRepaint();
            instance.startLoading(24);
            instance.startLoading(30);
            instance.startLoading(45);
            instance.startLoading(50);
            instance.startLoading(60);
            instance.startLoading(70);
            instance.startLoading(80);
            instance.startLoading(88);
            instance.startLoading(90);
            // The new screen is entered between the 90 and 95 percent steps, so any work inside
            // enter happens while the bar is shown.
            this.currentScreen = currentScreen;
            this.currentScreen.enter();
            instance.startLoading(95);
            instance.startLoading(99);
            // The first call at 100 has drawLoading clear loading; each later call at 100 sets it
            // again and the repaint clears it again, so after these calls loading is false and the
            // next frame draws the new screen.
            instance.startLoading(100);
            instance.startLoading(100);
            instance.startLoading(100);
            instance.startLoading(100);
            instance.startLoading(100);
        }
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public int getFrameDelay() {
        return frameDelay;
    }

    /**
     * serviceRepaints blocks until the queued paint has run, so once this returns the frame has
     * been drawn; the method is static and goes through instance.
     */
    public static void flushRepaint() {
        instance.repaint();
        instance.serviceRepaints();
    }

    protected void paint(Graphics g) {
        // Stores the graphics context and reads font metrics on each frame so static helpers can
        // draw with them.
        graphics = g;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        graphics.setFont(font);
        fontHeight = GameCanvas.font.getHeight();
        cjkCharWidth = GameCanvas.font.stringWidth("国");
        // DirectGraphics is fetched again every frame for the new Graphics object.
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        // Clears the whole logical area to black before anything else draws.
        graphics.setColor(0);
        graphics.fillRect(0, 0, gameWidth, gameHeight);
        try {
            // While loading, the frame holds only the progress bar and returns early, so
            // frameCount, the trial label and the border are skipped.
            if (loading) {
                drawLoading(loadProgress);
                return;
            }
            if (dirty) {
                // 计费对话框：模态，按键每次按下只处理一次
                if (NextScreen.state == 1) {
                    // In the result state the dialog shows the pay result and the key goes to
                    // handleOk; in any other state it shows the confirm view and the key goes to
                    // handleKey.
                    PaymentDialog.showPayResult(PaymentDialog.pendingAction);
                    // keyHeld stays true until keyReleased, so holding a key down across many
                    // frames triggers the handler once.
                    if (!keyHeld && pendingKey != 0) {
                        PaymentDialog.handleOk(pendingKey);
                        keyHeld = true;
                    }
                } else {
                    PaymentDialog.showPayConfirm(PaymentDialog.pendingAction);
                    if (!keyHeld && pendingKey != 0) {
                        PaymentDialog.handleKey(pendingKey);
                        keyHeld = true;
                    }
                }
            } else {
                // The current screen gets pendingKey on every frame, 0 when no key is down; a held
                // key is therefore seen again on each frame until released.
                currentScreen.onKey(pendingKey);
                currentScreen.paint();
            }
        } catch (Exception ex) {
            if (GameUtils.debugEnabled) {
                ex.printStackTrace();
            }
        }
        ++frameCount;
        drawTrialWatermark();
        graphics.setColor(0xffff00);
        // A yellow one-pixel border marks the edge of the logical area.
        graphics.drawRect(0, 0, gameWidth - 1, gameHeight - 1);
    }

    public void drawLoading(int percent) {
        // Resets the clip so the bar is drawn over the whole logical area whatever clip the last
        // screen left.
        graphics.setClip(0, 0, gameWidth, gameHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, gameWidth, gameHeight);
        graphics.setColor(0xffffff);
        // With gameHeight 208 the bar's top is at 208*4/5 = 166, and the text sits fontHeight + 4
        // pixels above it.
        graphics.drawString(new StringBuffer().append("读取资料").append(percent).append("%...").toString(), 10, gameHeight * 4 / 5 - 4 - GameCanvas.fontHeight, 0);
        // Bar width grows with percent: at 50 percent it is 176*50/100 = 88 pixels, 15 pixels high
        // with a brown-to-light gradient.
        drawGradient(graphics, 0, gameHeight * 4 / 5, gameWidth * percent / 100, 15, 100, 60, 0);
        graphics.setColor(0x331a00);
        graphics.drawRect(0, gameHeight * 4 / 5 - 2, gameWidth - 2, 18);
        // Once the bar is full, loading is cleared so the next paint draws the current screen
        // again.
        if (percent >= 100) {
            loading = false;
        }
    }

    public void drawGradient(Graphics graphics, int x, int y, int width, int height, int red, int green, int blue) {
        // Each band is colorStep lighter than the one before it in every channel, capped at 255.
        int colorStep = 20;
        int bandHeight = 1;
        // Clamps each starting channel into 0..255 before the bands are built.
        if (red > 255) {
            red = 255;
        } else if (red < 0) {
            red = 0;
        }
        if (green > 255) {
            green = 255;
        } else if (green < 0) {
            green = 0;
        }
        if (blue > 255) {
            blue = 255;
        } else if (blue < 0) {
            blue = 0;
        }
        // Band i is filled from y+i with height height-2i, so each band sits inside the one before
        // and the middle rows end up lightest; once height-2i is zero or less nothing is drawn, so
        // for height 15 only i 0..7 show. With the loading colors (100,60,0), band 0 is (100,60,0)
        // and band 7 is (240,200,140).
        for (int i = 0; i < height / bandHeight; ++i) {
            graphics.setColor((red + i * colorStep < 255) ? (red + i * colorStep) : 255, (green + i * colorStep < 255) ? (green + i * colorStep) : 255, (blue + i * colorStep < 255) ? (blue + i * colorStep) : 255);
            graphics.fillRect(x, y + i * bandHeight, width, height - bandHeight * 2 * i);
        }
    }

    public void startLoading(int loadProgress) {
        // Writes through the static instance, then draws the bar at once and requests garbage
        // collection between steps.
        instance.loading = true;
        instance.loadProgress = loadProgress;
        flushRepaint();
        System.gc();
    }

    public void run() {
        long elapsed = 0L;
    // Each pass times one blocking repaint and sleeps the rest of frameDelay; with frameDelay 100
    // and a 30 ms frame it sleeps 70 ms, and a frame that takes 100 ms or more is still followed
    // by a 10 ms sleep.
    while (running) {
            final long frameStart = Guard.currentTime();
            flushRepaint();
            elapsed = Guard.currentTime() - frameStart;
            if (elapsed < frameDelay) {
                try {
                    Thread.sleep(frameDelay - elapsed);
                } catch (Exception ex) {
                }
            }
            else{
                try {
                    Thread.sleep(10L);
                } catch (Exception ex2) {
                }
            }
            // Memory is sampled after every frame for the figure drawDebugInfo shows.
            totalMem = (int)Runtime.getRuntime().totalMemory();
            freeMem = (int)Runtime.getRuntime().freeMemory();
        }
        // Setting running to false ends the loop, and the app is then told it has been destroyed.
        app.notifyDestroyed();
    }

    public void keyPressed(final int pendingKey) {
        // Presses during the loading bar are dropped; otherwise a new press replaces any key not
        // yet released.
        if (!this.loading) {
            this.pendingKey = pendingKey;
        }
    }

    public void keyReleased(int pendingKey) {
        // Any release clears the key, whichever key it was, and re-arms the once-per-press dialog
        // handling.
        this.pendingKey = 0;
        keyHeld = false;
    }

    /**
     * Repeats are ignored; a held key keeps being reported through pendingKey on each frame
     * anyway.
     */
    public void keyRepeated(int n) {
    }

    public void showNotify() {
        if (instance.menuScreen != null) {
            // && binds tighter than ||, so sound 8 starts when the game object exists and either
            // the game is not paused with the inventory closed, or an event is active.
            if (GameMain.instance != null && (!instance.paused && !GameMain.instance.inventoryOpen || GameMain.instance.stageFlow.eventActive)) {
                instance.soundPlayer.playSound(8);
            }
            // This check is separate from the one above, so both can call playSound(8) on the same
            // show.
            if (instance.resumePending) {
                instance.soundPlayer.playSound(8);
            }
        }
    }

    public void hideNotify() {
        if (GameMain.instance != null) {
            // Pauses only in scene 0 with no active event, no menu and the inventory closed; an
            // open inventory leaves paused as it was.
            if (GameMain.instance.sceneId == 0 && !GameMain.instance.stageFlow.eventActive && !GameMain.instance.inMenu) {
                if (!GameMain.instance.inventoryOpen) {
                    instance.paused = true;
                }
                if (instance.paused) {
                    instance.soundPlayer.stopSound();
                }
            }
            // An active message clears paused even if the scene-0 branch just set it.
            if (GameMain.instance.messageActive) {
                instance.paused = false;
                instance.soundPlayer.stopSound();
            }
        }
        if (instance.menuScreen != null && instance.resumePending) {
            instance.paused = false;
            instance.soundPlayer.stopSound();
        }
        // Sound is stopped on every hide whatever the branches above did; they differ only in the
        // value they leave in paused.
        instance.soundPlayer.stopSound();
    }

    private void drawTrialWatermark() {
        if (trialMode) {

            // trialFrame runs 1, 2, 0, so the label is drawn on two frames out of three and
            // blinks.
            ++trialFrame;
            trialFrame %= 3;
            if (trialFrame > 0) {


                graphics.setClip(0, 0, gameWidth, gameHeight);
                graphics.setColor(0);
                // 0x8 is Graphics.RIGHT, so the text is right-aligned; a black copy one pixel down
                // and right of the red one gives a shadow.
                graphics.drawString("试玩版", gameWidth - 2, 2, 0x8 | Graphics.TOP);
                graphics.setColor(0xff0000);
                graphics.drawString("试玩版", gameWidth - 3, 1, 0x8 | Graphics.TOP);
            }
        }
    }

    public void drawDebugInfo() {
        // Once more than 1000 ms have passed, the frames painted since then become lastFps and the
        // shared counter restarts.
        if (Guard.currentTime() - lastFpsTime > 1000L) {
            lastFpsTime = Guard.currentTime();
            lastFps = frameCount;
            frameCount = 0;
        }
        graphics.setColor(0xff0000);
        graphics.setColor(255, 0, 0);
        GameUtils.collectGarbage();
        graphics.drawString("测试版Frame_bob", 2, 30, 0);
        graphics.drawString(new StringBuffer().append("刷新率Fps:").append(lastFps).toString(), 2, 60, 0);
        // Used memory is total minus free, shown in whole kilobytes.
        graphics.drawString(new StringBuffer().append("内存耗用Mem:").append((totalMem - freeMem) / 1024).toString(), 2, 90, 0);
    }

    // Draws text split into lines at '$', wrapping lines wider than right - left.
    public static final void drawWrappedText(int color, String text, int left, int y, int right, int anchor) {
        try {
            graphics.setColor(color);
            // Widths are measured with the small system font, while the line step comes from the
            // font set on graphics, which paint sets to that same font.
            font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            GameCanvas.fontHeight = graphics.getFont().getHeight();
            int maxWidth = right - left;
            String line = text;
            while (true) {
                int indexOf = line.indexOf("$", 0);
                // rest is used only when a '$' was found; without one the loop ends after the
                // segment is drawn.
                String rest = (indexOf == -1) ? text : line.substring(indexOf + 1, line.length());
                line = ((indexOf == -1) ? line : line.substring(0, indexOf));
                // Finds the shortest prefix whose width reaches maxWidth and draws one character
                // less; with maxWidth 100 and 12-pixel characters, end 9 measures 108, so 8
                // characters (96 pixels) are drawn and the rest goes on to the next line.
                while (font.stringWidth(line) > maxWidth) {
                    int length = line.length();
                    for (int end = 1; end <= length; ++end) {
                        if (font.substringWidth(line, 0, end) >= maxWidth) {
                            final String substring = line.substring(0, end - 1);
                            graphics.drawString(substring, left, y, anchor);
                            // Lines step by fontHeight - 1, so each row overlaps the one above by
                            // one pixel.
                            y += GameCanvas.fontHeight - 1;
                            line = line.substring(end - 1, length);
                            break;
                        }
                    }
                }
                graphics.drawString(line, left, y, anchor);
                y += GameCanvas.fontHeight - 1;
                if (indexOf < 0) {
                    break;
                }
                line = rest;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveDataMode() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        // Nothing is written when Guard.isLocked() returns true.
        if (Guard.isLocked()) {
            return;
        }
        byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Always stores 1 and keeps the field in step with the store.
            dataMode = 1;
            dataOutputStream.writeInt(dataMode);
            final byte[] byteArray = byteArrayOutputStream.toByteArray();
            final RecordStore open = RecordStore.openRecordStore("DataMode", true);
            // A store holds a single record: it is overwritten at ID 1 when present, otherwise
            // added, and the first record added to a new store gets ID 1.
            if (open.getNumRecords() > 0) {
                open.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadDataMode() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore open = null;
        try {
            // Opening with create true means a load on a fresh device creates an empty store and
            // falls to the default.
            open = RecordStore.openRecordStore("DataMode", true);
            if (open.getNumRecords() > 0) {
                byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                dataInputStream = new DataInputStream(byteArrayInputStream);
                dataMode = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            } else {
                // No record yet means dataMode 0; if an exception is thrown, dataMode keeps
                // whatever value it held before.
                dataMode = 0;
            }
            open.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void saveSoundMode() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeInt(soundMode);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStore open = RecordStore.openRecordStore("SoundMode", true);
            if (open.getNumRecords() > 0) {
                open.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadSoundMode() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore open = null;
        try {
            open = RecordStore.openRecordStore("SoundMode", true);
            if (open.getNumRecords() > 0) {
                byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                dataInputStream = new DataInputStream(byteArrayInputStream);
                // Written through instance because this runs inside init from the constructor,
                // after instance has been set.
                instance.soundMode = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            } else {
                // An empty store resets the sound mode to 0.
                instance.soundMode = 0;
            }
            open.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void saveHeroInfo() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        // Demo mode skips the hero save.
        if (Guard.isDemo()) {
            return;
        }
        byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Every hero save also writes dataMode 1 to its own store first, unless
            // Guard.isLocked() blocks it.
            saveDataMode();
            // One int per entry with no length prefix, so loadHeroInfo must find savedStats the
            // same length when it reads.
            for (int i = 0; i < GameMain.instance.player.savedStats.length; ++i) {
                dataOutputStream.writeInt(GameMain.instance.player.savedStats[i]);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStore open = RecordStore.openRecordStore("HeroInfoData", true);
            // A failure writing the record prints a message, and the store is still closed below.
            try {
                if (open.getNumRecords() > 0) {
                    open.setRecord(1, byteArray, 0, byteArray.length);
                } else {
                    open.addRecord(byteArray, 0, byteArray.length);
                }
            } catch (Exception ex) {
                System.out.println("++++++++++++save error lslsls ++++++++++++++");
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadHeroInfo() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore open = null;
        try {
            open = RecordStore.openRecordStore("HeroInfoData", true);
            if (open.getNumRecords() > 0) {
                byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                dataInputStream = new DataInputStream(byteArrayInputStream);
                // A record shorter than savedStats throws EOFException part way through; the
                // entries already read stay overwritten, restoreStats is skipped and the error is
                // swallowed.
                for (int i = 0; i < GameMain.instance.player.savedStats.length; ++i) {
                    GameMain.instance.player.savedStats[i] = dataInputStream.readInt();
                }
                // Applies the loaded stats to the player only once all entries have been read.
                GameMain.instance.player.restoreStats();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            open.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void saveMapInfo() {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Field order: map name, variant, type, subtype, player x, player y, story index;
            // loadMapInfo reads them in the same order.
            dataOutputStream.writeUTF(GameMain.instance.mapName);
            dataOutputStream.writeInt(GameMain.instance.mapVariant);
            dataOutputStream.writeInt(GameMain.instance.mapType);
            dataOutputStream.writeInt(GameMain.instance.mapSubtype);
            final int x = GameMain.instance.playerX();
            final int y = GameMain.instance.playerY();
            dataOutputStream.writeInt(x);
            dataOutputStream.writeInt(y);
            dataOutputStream.writeInt(GameUi.storyIndex);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStore open = RecordStore.openRecordStore("MapInfoData", true);
            if (open.getNumRecords() > 0) {
                open.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadMapInfo() {
        ByteArrayInputStream in = null;
        DataInputStream dataInputStream = null;
        RecordStore recordStore = null;

        // Demo mode never restores a saved map.
        if (Guard.isDemo()) {
            return;
        }
        try {
            recordStore = RecordStore.openRecordStore("MapInfoData", true);
            if (recordStore.getNumRecords() > 0) {
                in = new ByteArrayInputStream(recordStore.getRecord(1));
                dataInputStream = new DataInputStream(in);
                // Interning makes the loaded name the same object as any equal string literal, so
                // identity comparisons still work after loading.
                GameMain.instance.mapName = dataInputStream.readUTF().intern();
                GameMain.instance.mapVariant = dataInputStream.readInt();
                GameMain.instance.mapType = dataInputStream.readInt();
                GameMain.instance.mapSubtype = dataInputStream.readInt();
                final int x = dataInputStream.readInt();
                final int y = dataInputStream.readInt();
                GameUi.storyIndex = dataInputStream.readInt();
                // The map is loaded from the restored fields before the camera is placed, since
                // clampCamera reads the new stageGrid sizes.
                GameMain.instance.loadStageMap(GameMain.instance.mapName, GameMain.instance.mapVariant, GameMain.instance.mapType, GameMain.instance.mapSubtype);

                // The saved player position is passed with the map and view sizes so the camera is
                // kept inside the map.
                GameMain.instance.clampCamera(x, y, GameMain.instance.stageGrid.mapWidth, GameMain.instance.stageGrid.mapHeight, GameMain.instance.stageGrid.viewWidth, GameMain.instance.stageGrid.viewHeight);
                dataInputStream.close();
                in.close();
            }
            recordStore.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public void saveItemUsed() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // The array only holds each slot's flag before it is written; the data is in the
            // stream.
            int[] array = new int[GameMain.instance.inventory.equipped.length];
            for (int i = 0; i < GameMain.instance.inventory.equipped.length; i++) {
                // Variable-length layout: a filled slot writes flag 1 and then eight ints ending
                // with state, an empty one writes only flag 0; three slots with one filled give 9
                // + 1 + 1 = 11 ints before the equippedSlots values.
                if (GameMain.instance.inventory.equipped[i] != null) {
                    array[i] = 1;
                    int kind = GameMain.instance.inventory.equipped[i].kind;
                    int slot = GameMain.instance.inventory.equipped[i].slot;
                    int tier = GameMain.instance.inventory.equipped[i].tier;
                    int category = GameMain.instance.inventory.equipped[i].category;
                    int level = GameMain.instance.inventory.equipped[i].level;
                    int index = GameMain.instance.inventory.equipped[i].index;
                    int delay = GameMain.instance.inventory.equipped[i].delay;
                    int state = GameMain.instance.inventory.equipped[i].state;
                    dataOutputStream.writeInt(array[i]);
                    dataOutputStream.writeInt(kind);
                    dataOutputStream.writeInt(slot);
                    dataOutputStream.writeInt(tier);
                    dataOutputStream.writeInt(category);
                    dataOutputStream.writeInt(level);
                    dataOutputStream.writeInt(index);
                    dataOutputStream.writeInt(delay);
                    dataOutputStream.writeInt(state);
                } else {
                    array[i] = 0;
                    dataOutputStream.writeInt(array[i]);
                }
            }
            // equippedSlots follows the slot entries as plain ints with no count.
            for (int j = 0; j < GameMain.instance.inventory.equippedSlots.length; j++) {
                dataOutputStream.writeInt(GameMain.instance.inventory.equippedSlots[j]);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStore open = RecordStore.openRecordStore("ItemUsedInfoData", true);
            if (open.getNumRecords() > 0) {
                open.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadItemUsed() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore open = null;
        try {
            open = RecordStore.openRecordStore("ItemUsedInfoData", true);
            if (open.getNumRecords() > 0) {
                byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                dataInputStream = new DataInputStream(byteArrayInputStream);
                for (int j = 0; j < GameMain.instance.inventory.equipped.length; j++) {
                    int flag = dataInputStream.readInt();
                    // Only flag 1 reads an entry; any other flag consumes just the flag and leaves
                    // that slot as it was.
                    if (flag == 1) {
                        int kind = dataInputStream.readInt();
                        int slot = dataInputStream.readInt();
                        int tier = dataInputStream.readInt();
                        int category = dataInputStream.readInt();
                        int level = dataInputStream.readInt();
                        int index = dataInputStream.readInt();
                        int delay = dataInputStream.readInt();
                        // A new UpgradeLevel is built from the seven configure values, and state
                        // is read afterwards because it was written last.
                        GameMain.instance.inventory.equipped[j] = new UpgradeLevel();
                        GameMain.instance.inventory.equipped[j].configure(kind, slot, tier, category, level, index, delay);
                        int state = dataInputStream.readInt();
                        GameMain.instance.inventory.equipped[j].state = state;
                    }
                }
                for (int i = 0; i < GameMain.instance.inventory.equippedSlots.length; i++) {
                    GameMain.instance.inventory.equippedSlots[i] = dataInputStream.readInt();
                }
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            open.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("==============laod LoadItemUsedInfoData save.dat eorr===========");
        }
    }

    public void saveItemBox() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        if (Guard.isDemo()) {
            return;
        }
        byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Every row is taken to be as long as row 0, both here and in loadItemBox.
            int[][] array = new int[GameMain.instance.inventory.slots.length][GameMain.instance.inventory.slots[0].length];
            for (int i = 0; i < GameMain.instance.inventory.slots.length; i++) {
                for (int j = 0; j < GameMain.instance.inventory.slots[0].length; j++) {
                    if (GameMain.instance.inventory.slots[i][j] != null) {
                        array[i][j] = 1;
                        int kind = GameMain.instance.inventory.slots[i][j].kind;
                        int slot = GameMain.instance.inventory.slots[i][j].slot;
                        int tier = GameMain.instance.inventory.slots[i][j].tier;
                        int category = GameMain.instance.inventory.slots[i][j].category;
                        int level = GameMain.instance.inventory.slots[i][j].level;
                        int index = GameMain.instance.inventory.slots[i][j].index;
                        int delay = GameMain.instance.inventory.slots[i][j].delay;
                        // stackCount is written ninth, between delay and state; loadItemBox reads
                        // it back into stackCount.
                        int enabled = GameMain.instance.inventory.slots[i][j].stackCount;
                        int state = GameMain.instance.inventory.slots[i][j].state;
                        dataOutputStream.writeInt(array[i][j]);
                        dataOutputStream.writeInt(kind);
                        dataOutputStream.writeInt(slot);
                        dataOutputStream.writeInt(tier);
                        dataOutputStream.writeInt(category);
                        dataOutputStream.writeInt(level);
                        dataOutputStream.writeInt(index);
                        dataOutputStream.writeInt(delay);
                        dataOutputStream.writeInt(enabled);
                        dataOutputStream.writeInt(state);
                    } else {
                        array[i][j] = 0;
                        dataOutputStream.writeInt(array[i][j]);
                    }
                }
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStore open = RecordStore.openRecordStore("ItemBoxInfoData", true);
            if (open.getNumRecords() > 0) {
                open.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadItemBox() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore open = null;
        try {
            open = RecordStore.openRecordStore("ItemBoxInfoData", true);
            if (open.getNumRecords() > 0) {
                byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                dataInputStream = new DataInputStream(byteArrayInputStream);
                for (int i = 0; i < GameMain.instance.inventory.slots.length; i++) {
                    for (int j = 0; j < GameMain.instance.inventory.slots[0].length; j++) {
                        int flag = dataInputStream.readInt();
                        // Flag 1 is followed by nine ints in the save order; other flags leave the
                        // slot unchanged.
                        if (flag == 1) {
                            int kind = dataInputStream.readInt();
                            int slot = dataInputStream.readInt();
                            int tier = dataInputStream.readInt();
                            int category = dataInputStream.readInt();
                            int level = dataInputStream.readInt();
                            int index = dataInputStream.readInt();
                            int delay = dataInputStream.readInt();
                            int enabled = dataInputStream.readInt();
                            int state = dataInputStream.readInt();
                            GameMain.instance.inventory.slots[i][j] = new UpgradeLevel();
                            GameMain.instance.inventory.slots[i][j].configure(kind, slot, tier, category, level, index, delay);
                            GameMain.instance.inventory.slots[i][j].stackCount = enabled;
                            GameMain.instance.inventory.slots[i][j].state = state;
                        }
                    }
                }
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            open.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("==============laod LoadItemBoxInfoData save.dat eorr===========");
        }
    }

    public void saveOverNote() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        byteArrayOutputStream = new ByteArrayOutputStream();
        final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Layout: the records grid row by row, then every stage flag, then taskProgress, with
            // no counts, so the array sizes must match when loading.
            for (int i = 0; i < GameUi.records.length; i++) {
                for (int j = 0; j < GameUi.records[0].length; j++) {
                    dataOutputStream.writeInt(GameUi.records[i][j]);
                }
            }
            for (int i2 = 0; i2 < StageFlow.stageFlags.length; ++i2) {
                dataOutputStream.writeInt(StageFlow.stageFlags[i2]);
            }
            dataOutputStream.writeInt(GameMain.instance.inventory.taskProgress);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            RecordStore open = RecordStore.openRecordStore("OverNoteInfoData", true);
            if (open.getNumRecords() > 0) {
                open.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                open.addRecord(byteArray, 0, byteArray.length);
            }
            open.closeRecordStore();
            dataOutputStream.close();
            byteArrayOutputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadOverNote() {
        ByteArrayInputStream byteArrayInputStream = null;
        DataInputStream dataInputStream = null;
        RecordStore open = null;
        try {
            open = RecordStore.openRecordStore("OverNoteInfoData", true);
            if (open.getNumRecords() > 0) {
                byteArrayInputStream = new ByteArrayInputStream(open.getRecord(1));
                dataInputStream = new DataInputStream(byteArrayInputStream);
                // Reads in the same order as saveOverNote; a shorter record throws and leaves the
                // values already read overwritten.
                for (int i = 0; i < GameUi.records.length; i++) {
                    for (int j = 0; j < GameUi.records[0].length; j++) {
                        GameUi.records[i][j] = dataInputStream.readInt();
                    }
                }
                for (int k = 0; k < StageFlow.stageFlags.length; ++k) {
                    StageFlow.stageFlags[k] = dataInputStream.readInt();
                }
                GameMain.instance.inventory.taskProgress = dataInputStream.readInt();
                dataInputStream.close();
                byteArrayInputStream.close();
            }
            open.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startSlide() {
        // Calling this while a slide is active does not restart it.
        if (!slideActive) {
            slideActive = true;
            slideState = 0;
        }
    }

    boolean slideIn(int speed, int duration) {
        switch (slideState) {
            // No break, so the first call both resets and makes the first move.
            case 0: {
                slideX = 0;
                slideCounter = 0;
                slideSpeed = speed;
                slideState = 1;
            }
            case 1: {
                // The step grows by speed each call; with speed 4 slideX goes 4, 12, 24, 40, 60,
                // 84 and is clamped to 88 on the seventh call.
                slideX += slideSpeed;
                if (slideX >= GameCanvas.gameWidth / 2) {
                    slideX = GameCanvas.gameWidth / 2;
                    slideState = 2;
                    break;
                }
                slideSpeed += speed;
                break;
            }
            case 2: {
                // Holds the closed position for duration calls, then resets the state and clears
                // slideActive and returns true.
                if (++slideCounter >= duration) {
                    slideState = 0;
                    slideActive = false;
                    return true;
                }
                break;
            }
        }
        return false;
    }

    boolean slideOut(int speed, int delay) {
        switch (slideState) {
            // Starts fully closed at half the width and falls into the delay count on the same
            // call.
            case 0: {
                slideX = GameCanvas.gameWidth / 2;
                slideCounter = 0;
                slideSpeed = -speed;
                slideState = 1;
            }
            case 1: {
                // The call that reaches delay only switches to phase 2; movement starts on the
                // next call.
                if (++slideCounter >= delay) {
                    slideState = 2;
                    break;
                }
                break;
            }
            case 2: {
                // The negative step grows by speed each call; with speed 4 from 88 it goes 84, 76,
                // 64, 48, 28, 4, -24, returning true on the seventh move. slideState stays 2 and
                // slideActive is not cleared.
                slideX += slideSpeed;
                if (slideX <= 0) {
                    return true;
                }
                slideSpeed -= speed;
                break;
            }
        }
        return false;
    }

    public void drawSlideTransition(Graphics graphics) {
        // Permutation of the ten 12-pixel columns; the entry at position i sets which column gets
        // the i-th growth rate.
        int[] array = { 0, 3, 6, 1, 4, 7, 2, 5, 8, 9 };
        graphics.setClip(0, 0, GameCanvas.gameWidth, GameCanvas.gameHeight);
        graphics.setColor(0);
        for (int i = 0; i < 10; ++i) {
            int n = array[i] * 12;
            // Column i grows at slideX/(i+1) and stops at 12 pixels; at slideX 24 widths run 12,
            // 12, 8, 6, 4, 4, 3, 3, 2, 2.
            int n3 = slideX / (i + 1);
            if (n3 >= 12) {
                n3 = 12;
            }
            graphics.fillRect(n, 0, n3, GameCanvas.gameHeight);
            // Mirrors each column from the right edge so both sides close toward the middle
            // together.
            graphics.fillRect(GameCanvas.gameWidth - (n + n3), 0, n3, GameCanvas.gameHeight);
        }
    }
}
