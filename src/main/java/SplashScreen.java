/*
 * Plays three centred logo images in turn, counting one frame per paint call, then frees them and
 * switches the canvas to the menu screen. enter() must load the images before the first paint.
 * Because frame is incremented first, paints 1-9 show the first logo, 10-24 the second on white,
 * 25-29 the third on black, and paint 30 makes the switch; later paints draw nothing.
 */
import javax.microedition.lcdui.Image;

/**
 * 启动画面：Logo显示(动画) -> 进入游戏
 */
public class SplashScreen implements Screen {
    // 动画帧计数
    private int frame;
    private Image logoFirst;
    private Image logoSecond;
    private Image logoThird;
    
    public void onHide() {
    }
    
    public void enter() {
        logoFirst = GameUtils.loadImage("Logo");
        logoSecond = GameUtils.loadImage("logo_001");
        logoThird = GameUtils.loadImage("logo_002");
    }

    public void onTick(int event) {
    }
    
    public void release() {
        logoFirst = null;
        logoSecond = null;
        logoThird = null;
    }
    
    public void onKey(int key) { }
    public void onKeyRelease(int key) { }
    
    public void paint() {
        frame++;
        if (frame < 10*1) {
            // 前10帧显示第一张图
            GameCanvas.graphics.drawImage(logoFirst, (GameCanvas.screenWidth - logoFirst.getWidth()) / 2, (GameCanvas.screenHeight - logoFirst.getHeight()) / 2, 0);
        } else if (frame < 10*2+5) {
            // 白色底上显示第二张图
            GameCanvas.graphics.setColor(0xFFFFFF);
            // Centring uses (screen size - image size) / 2 with anchor 0, the top-left corner.
            GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.graphics.drawImage(logoSecond, (GameCanvas.screenWidth - logoSecond.getWidth()) / 2, (GameCanvas.screenHeight - logoSecond.getHeight()) / 2, 0);
        } else if (frame < 10*3) {
            // 黑色底上显示第三张图
            GameCanvas.graphics.setColor(0x000000);
            GameCanvas.graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            GameCanvas.graphics.drawImage(logoThird, (GameCanvas.screenWidth - logoThird.getWidth()) / 2, (GameCanvas.screenHeight - logoThird.getHeight()) / 2, 0);
        } else if (frame == 10*3) {
            // 释放图片并切换到下一个画面
            logoFirst = null;
            logoSecond = null;
            logoThird = null;
            System.gc();
            // The switch happens once, on frame 30, after the references are dropped and a
            // collection is requested.
            GameCanvas.instance.setScreen(GameCanvas.instance.menuScreen);
        }
    }
}
