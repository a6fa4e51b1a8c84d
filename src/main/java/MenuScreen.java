/*
 * Runs the title and main-menu screen as a byte state machine. screenState decides both how onKey
 * reads a key and what paint draws each frame. enter must run first: it releases the inventory and
 * stage grid images, loads the menu images and the about image through loader, and starts sound 0;
 * release drops the images again. The key handlers only change the state, cursors and pages, while
 * paint draws the scrolling background, the six menu buttons and any open dialog. paint also
 * finishes slide transitions begun with GameCanvas.startSlide and, when one ends, switches to
 * GameCanvas.sceneManager, deleting saves first in the confirm-new case.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Menu rendering and input controller
 */
public class MenuScreen
implements Screen { 
	/**
	 * Must be assigned before enter, which loads every image through it; the drawing routines also
	 * draw through it.
	 */
	GameUtils loader;
	/**
	 * enter fills this from assets menu_000 to menu_006. Index 3 is a sheet of six button labels
	 * stacked vertically, 5 is the cursor arrow, and 4 and 6 are the scrolling strips.
	 */
	Image menuImages[] = new Image[7];
	Image aboutImage = null;
	public MenuScreen() {
	}
	Image sysImg;
	public int needsClear = 1;
	public int tickCount;
	/**
	 * Both background routines share this scroll position. It drops one pixel per frame and
	 * restarts at gameWidth once it goes negative.
	 */
	public int offset;	//偏移值
	public int originX;
	public int originY;
	public int starNum;
	public int currentTickCount;
	public int total;

	/**
	 * -1 matches no case, so onKey and paint do nothing until enter sets MODE_NONE.
	 */
	public byte screenState = -1;

	public final byte MODE_NONE = 0;
	public final byte MODE_MAIN = 1;
	public final byte MODE_CONFIRM_NEW = 2;
	public final byte MODE_NO_SAVE = 3;
	public final byte MODE_SOUND = 4;
	public final byte MODE_HELP = 5;
	public final byte MODE_ABOUT = 6;
	public final byte MODE_EXIT = 7;

	/**
	 * Main-button index, 0 to 5: start new, continue, sound, help, about, exit (as handleMainKey
	 * acts on them).
	 */
	int mainCursor=0;
	/**
	 * Confirm-dialog choice: 0 deletes saves and starts, 1 goes back. Its initial value 1 opens
	 * the dialog on going back.
	 */
	int subCursor=1;
	int helpPage=0;
	int pageIndex=0;
	/**
	 * Several drawing routines share this counter, and each wraps it to its own modulus (3, 4 or
	 * 20). Its value therefore depends on which routine ran last.
	 */
	int animCounter=0;
	/**
	 * Geometry of the dialog box most recently drawn. drawText places its labels from these
	 * fields, so they must be set earlier in the same frame.
	 */
	int boxX;
	int boxY;
	int boxWidth;
	int boxHeight;
	
	public String [] creditsText={
" $发行：示例发行商$网址:www.publisher.example$制作:$        示例工作室(示例软件)。$网址：www.studio.example$客服邮箱:$        game @studio.example$客服电话:$        00 - 000 - 00000000"

 	};
	
	public void enter(){
		GameCanvas gc=GameCanvas.instance; 
		gc.resumePending=true;
		
		if(GameMain.instance!=null&&GameMain.instance.inventory!=null){
			
			GameMain.instance.inventory.releaseImages();
			
			if(GameMain.instance.stageGrid!=null)
				GameMain.instance.stageGrid.releaseImages();
		}
		// Starts on the press-any-key title state.
		screenState=MODE_NONE;

		// Loads menu_000 to menu_006 into slots 0 to 6.
		for(int i = 0; i < menuImages.length; ++i) {
			menuImages[i]=null;
			menuImages[i]=loader.loadImage("menu_00"+i);
		}
		aboutImage = loader.loadImage("imgAboutStr");
		gc.soundPlayer.playSound(0);
	}
	
	/**
	 * 按键事件的处理。
	 *
	 * @param key 键值
	 */
	public void onKey( int key ) {
		GameCanvas gc=GameCanvas.instance; 
		// Any event is ignored while keyHeld is set. The block at the end sets it after every
		// non-zero key, so one press acts once until keyHeld is reset to false.
		if ( GameCanvas.keyHeld ) {
			return;
		}
		//初始是无，点击任意后根据状态判断进入主界面和设置、续关切换

		switch(screenState)
		{
		// click any key to enter
		case MODE_NONE:
			// Key code 0 is ignored. Any other key starts the slide, and paint moves to MODE_MAIN
			// when that slide finishes.
			if(key!= 0)
			{
				gc.startSlide();
				break;
			}
		
			break;
		// key navigation
		case MODE_MAIN:
			// Keys are dropped until slideOut reports that the entry transition has finished.
			if(gc.slideOut(4, 0)){
				
				handleMainKey(key);	
			}
			break;
		case MODE_CONFIRM_NEW:
			handleSubKey(key);
			break;
		// In this state any key stops the game loop.
		case MODE_EXIT:
			gc.running=false;
			break;
		case MODE_SOUND:
			handleSoundKey(key);
			break;
		case MODE_HELP:
			handleHelpKey(key);
			break;
		// key navigation
		case MODE_ABOUT:
			handleAboutKey(key);
			break;

		default:
			break;
	}

		// lock key press for 1 event to prevent repeated action
		if(key!= 0&& !GameCanvas.keyHeld)
		{
			GameCanvas.keyHeld=true;
		}
	}

	public void handleMainKey(int key)
	{
		// 54 and 56 (digit keys 6 and 8) plus -4 and -2 move down; 50 and 52 plus -3 and -1 move
		// up; -6, -5 and 53 (digit 5) select.
		switch (key) {
		case -4:
		case -2:
		case 54:
		case 56:
		{
			mainCursor++;
			// Adding 6 before the modulus keeps the index non-negative, because Java's % keeps the
			// dividend's sign. From 0, moving up gives -1, then (-1+6)%6 = 5, the last button.
			mainCursor = (mainCursor + 6) % 6;
			break;
		}
		case -3:
		case -1:
		case 50:
		case 52:
		{
			mainCursor--;
			mainCursor = (mainCursor + 6) % 6;
			break;
		}
		case -6:
		case -5:
		case 53:
		{
			switch (mainCursor) {
				case 0:
					//if has saved data, then popup confirm dialog
					if(GameCanvas.instance.dataMode == 0){
						GameCanvas.instance.startSlide();
					}
					else{
						screenState=MODE_CONFIRM_NEW;
					}
					break;			
				case 1:
					// no saved data
					if(GameCanvas.instance.dataMode == 0){
						screenState=MODE_NO_SAVE;	
						GameUi.countdown=GameUi.NO_SAVE_BANNER_FRAMES;
					} else
						GameCanvas.instance.startSlide();
					break;
				case 2:
					screenState=MODE_SOUND;
					break;
				case 3:
					screenState=MODE_HELP;
					break;
				case 4:
					screenState=MODE_ABOUT;
					break;
				case 5:
					GameCanvas.instance.running = false;
					break;
			}
			break;
		}
		}
	}

	public void handleSubKey(int key)
	{
		switch(key)
		{
		case -6:
		case -5:
		case 53:
		{
			// Select commits the highlighted choice. For choice 0 only the slide starts here;
			// paint deletes the saves once that slide finishes.
			switch (subCursor) {
				
				case 0:
					// clear data and start
					GameCanvas.instance.startSlide();
					return;
				case 1: // return to main menu
					screenState = MODE_MAIN;
					return;
			default: return;
			}

		}
		case -4:
		case -2:
		case 54:
		case 56:
		{
			subCursor++;
			// With two choices, up and down both just toggle: 1+1 = 2, then (2+2)%2 = 0.
			subCursor = (subCursor + 2) % 2;
			break;
		}
		case -3:
		case -1:
		case 50:
		case 52:
		{
			subCursor--;
			subCursor = (subCursor + 2) % 2;
			break;
		}
		// -7 leaves the dialog without touching the saves.
		case -7:
			screenState = MODE_MAIN;
			break;
		default:	break;
		}
	}

	public void handleSoundKey(int key)
	{
		switch(key)
		{
		// Only the vertical keys (-2 and 56 down, -1 and 50 up) act here. With two values, either
		// direction flips soundMode between 0 and 1.
		case -2:
		case 56:
		{
			GameCanvas.instance.soundMode++;
			GameCanvas.instance.soundMode= (GameCanvas.instance.soundMode+ 2)%2;
			// The new mode is saved and the player stopped first. Mode 0 then restarts sound 0
			// from a stopped player, and mode 1 leaves it stopped.
			GameCanvas.instance.saveSoundMode();
			
			GameCanvas.instance.soundPlayer.stopSound();
			switch (GameCanvas.instance.soundMode) {
				case 0:
					GameCanvas.instance.soundPlayer.playSound(0);
					break;
				case 1:
					GameCanvas.instance.soundPlayer.stopSound();				                
					break;
				default: break;
			}
			break;
		}
		case -1:
		case 50:
		{
			GameCanvas.instance.soundMode--;
			GameCanvas.instance.soundMode= (GameCanvas.instance.soundMode+ 2)%2;
			GameCanvas.instance.saveSoundMode();
			
			GameCanvas.instance.soundPlayer.stopSound();
			switch (GameCanvas.instance.soundMode) {
				case 0:
					GameCanvas.instance.soundPlayer.playSound(0);
					break;
				case 1:
					GameCanvas.instance.soundPlayer.stopSound();
					break;
				default: break;
			}
			break;
		}
		
		case -7:
			screenState=MODE_MAIN;
			break;
		default:	break;
		}
	}

    public void handleHelpKey(int key)
    {
			// Pages come from GameUi.gameIntro and wrap at both ends; only the horizontal keys
			// turn pages.
			final int max=GameUi.gameIntro.length;
            switch (key) {
			    case -7:
			    {
				    // Resetting to page 0 makes help reopen on its first page; pageIndex for about
				    // is not reset this way.
				    helpPage=0;
				    screenState = MODE_MAIN;
				    break;
			    }
			    case -4:
				case 54:
			    {
			    	helpPage++;
					helpPage= (helpPage+max)%max;
				    break;
			    }
			    case -3:
			    case 52:
			    {
			    	helpPage--;
					helpPage= (helpPage+max)%max;
				    break;
			    }
            }

    }

	public void handleAboutKey(int key)
	{
			// creditsText holds one entry, so max is 1 and pageIndex stays 0: it goes to 1, then
			// (1+1)%1 = 0.
			final int max=creditsText.length;
            switch (key) {
			    case -7:
			    {
				    screenState = MODE_MAIN;
				    break;
			    }
			    case -4:
			    case -2:
				case 54:
				case 56:
			    {
					pageIndex++;
					pageIndex = (pageIndex + max) % max;

				    break;
			    }
			    case -3:
			    case -1:
			    case 50:
			    case 52:
			    {

					pageIndex--;
					pageIndex= (pageIndex+max)%max;
				    break;
			    }
            }
	}
	
	
	public void onKeyRelease(int c)
	{
	}

	/**
	 * 一次刷屏和一次绘制，包含自定义动画和背景。
	 */
	public void paint()
	{
		GameCanvas gc=GameCanvas.instance; 
			// Most states first redraw the static background and the buttons, so each dialog
			// appears over the menu.
			switch(screenState)
			{
			case MODE_NONE:	//开机状态，显示开机画面和闪烁文字
			{
				needsClear = 0;
				drawMenuAnimation();
				final String START_TEXT = "按任意键进入";
				int x=GameCanvas.halfGameWidth;
				// The prompt's top sits one font line plus 12 pixels above the bottom, so its
				// bottom is 12 pixels above the bottom edge.
				int y = GameCanvas.gameHeight-(10+GameCanvas.fontHeight+2);
				// drawMenuAnimation has just wrapped animCounter mod 3, so the prompt cycles
				// through three colours. At 2 the colour is 0xffffff - 0xaa00 = 0xff55ff.
				GameUtils.setColor(0x00ffffff -animCounter*0x5500);
				
				GameCanvas.graphics.drawString(
				START_TEXT,x,y,Graphics.TOP|Graphics.HCENTER);
				
				if(gc.slideActive){
					// slideIn returns true when the transition finishes. The state then becomes
					// MODE_MAIN, and the overlay is still drawn on that frame.
					if(gc.slideIn(2, 4)){
						screenState = MODE_MAIN;
					}
					gc.drawSlideTransition(GameCanvas.graphics);
				}
				break;
			}		

			
			case MODE_MAIN://显示主界面并高亮选择菜单
			{
				drawStaticBackground();
				drawMenuItems();

				if(gc.slideActive){
					// A slide started from the main menu ends by stopping the menu sound and
					// handing control to GameCanvas.sceneManager.
					if(gc.slideIn(2, 4)){
						gc.soundPlayer.stopSound();
						gc.setScreen(GameCanvas.instance.sceneManager);
					}
					gc.drawSlideTransition(GameCanvas.graphics);
				}
				else if(!gc.slideOut(4, 0))
					gc.drawSlideTransition(GameCanvas.graphics);
				break;
			}
			case MODE_CONFIRM_NEW:
			{

				drawStaticBackground();
				drawMenuItems();
				final String[] items = { "删除存档并开始", "是","否"};
				// The box is as wide as the title line plus 10 pixels and gives fontHeight+5 to
				// each of the three lines. It is centred on the screen.
				boxWidth =  GameCanvas.font.stringWidth(items[0])+10;
				boxHeight = (GameCanvas.fontHeight + 5) * items.length;
				boxX = GameCanvas.halfGameWidth- boxWidth / 2;
				boxY = (GameCanvas.gameHeight - boxHeight)/2;
				drawFilledBox(boxX, boxY, boxWidth, boxHeight );

				animCounter++;
				animCounter%=20;
				GameUi.drawOutlinedText(0x555555,0xFFFF00,items[0], GameCanvas.halfGameWidth,boxY+5+(GameCanvas.fontHeight+ 3) *0,Graphics.TOP|Graphics.HCENTER);
				for(int i = 1; i < items.length; ++i) {
					int m = 0;
					int n = 0;

					if (subCursor+1 ==i)
					{
						m = 0x555555;
						n = 0x00aa00+animCounter*0x001010;
					}
					else  {
						m = 0x555555;
						n = 0xeeeeee;
					}

					GameUi.drawOutlinedText(m, n, items[i], GameCanvas.halfGameWidth
						, boxY + 5+(GameCanvas.fontHeight+ 3) * i, Graphics.TOP|Graphics.HCENTER);

				}

				if(GameCanvas.instance.slideActive){
					if(GameCanvas.instance.slideIn(2, 4)){
						// Saves are deleted only here, after the slide has fully finished, and
						// dataMode is zeroed to match.
						GameCanvas.instance.deleteSaves();
						GameCanvas.instance.dataMode = 0;
						GameCanvas.instance.soundPlayer.stopSound();
						GameCanvas.instance.setScreen(GameCanvas.instance.sceneManager);
					}
					GameCanvas.instance.drawSlideTransition(GameCanvas.graphics);
				}
				break;
			}
			
			case MODE_NO_SAVE:
			{
				// dataMode 0 means the banner was opened from the continue button. The other
				// branch only completes a slide, and only if one is active.
				if(GameCanvas.instance.dataMode == 0){

					drawStaticBackground();
					drawMenuItems();

					GameUi.drawNoSaveBanner();
					// The banner closes once GameUi.countdown is at or below zero.
					if(GameUi.countdown <=0 )screenState=MODE_MAIN;
					
				}
				else{
					if(GameCanvas.instance.slideActive){
						if(GameCanvas.instance.slideIn(2, 4)){
							gc.setScreen(GameCanvas.instance.sceneManager);
						}
						gc.drawSlideTransition(GameCanvas.graphics);
					}
				}
			}			
			break;

			case MODE_SOUND:
			{
				drawStaticBackground();
				drawMenuItems();

				boxX = 20;
				boxY = 40;
				// The box is inset 20 pixels on each side and runs from y 40 to 60 pixels above
				// the bottom.
				boxWidth = GameCanvas.gameWidth- 2*boxX;
				boxHeight = GameCanvas.gameHeight- boxY-60;
				drawFilledBox(boxX,boxY, boxWidth, boxHeight );
				// one row per sound mode, the selected entry is marked
				final String[][] items = {{ "<声音设置>", "- 开 -", "关"},
					{ "<声音设置>", "开", "- 关 -"}};
				int x=GameCanvas.halfGameWidth;
				// This centres the block on the box middle, using items.length (two rows) times
				// the font height.
				int y=boxY+boxHeight/2-GameCanvas.fontHeight*items.length/2;
				int lineHeight=GameCanvas.fontHeight+5;

				animCounter++;
				animCounter%=20;
				GameUi.drawOutlinedText(0x555555,0xFFFF00,items[0][0], x,y+lineHeight*0,Graphics.TOP|Graphics.HCENTER);
				for(int i = 1; i < items[0].length; ++i) {
					int m = 0;
					int n = 0;

					if (GameCanvas.instance.soundMode+1 ==i)
					{
						m = 0x555555;
						n = 0x00aa00+animCounter*0x001010;
					}
					else  {
						m = 0x555555;
						n = 0xeeeeee;
					}

					GameUi.drawOutlinedText(m, n, items[GameCanvas.instance.soundMode][i], x
						, y+lineHeight*i, Graphics.TOP|Graphics.HCENTER);

				}

				// animCounter is bumped again and rewrapped mod 4 for the back label. At 1 its
				// colour is 0xaaaaaa+0x200000 = 0xcaaaaa.
				animCounter++;
				animCounter%=4;
				drawText( "返回", 0xaaaaaa+animCounter*0x200000, 1 );
			}
			break;	

			case MODE_HELP:
			{
				drawStaticBackground();
				drawMenuItems();

				boxX = 0;
				boxY = 24;
				// A full-width box starts 24 pixels down. Its height, gameHeight-48+8, ends it 16
				// pixels above the bottom.
				boxWidth = GameCanvas.gameWidth- (boxX<<1);
				boxHeight =  GameCanvas.gameHeight-  (boxY<<1)+8   ;
				drawFilledBox(boxX,boxY, boxWidth, boxHeight );
				// Help text wraps inside a 4-pixel margin, with its right edge at boxX+boxWidth-4.
				GameCanvas.drawWrappedText(0xffffff, GameUi.gameIntro[helpPage], boxX+4, boxY+4, boxX+boxWidth-4,0);

				animCounter++;
				animCounter%=4;

				final int pageNumber=helpPage+1;
				// On one frame in four the spaces move to the outside of the arrows, so the page
				// indicator twitches.
				if(animCounter==0){
					drawText( "<<  "+pageNumber+"/"+GameUi.gameIntro.length +"  >>", 0xffffff
					
					, 2 );

				} else
				drawText( " << "+pageNumber+"/"+GameUi.gameIntro.length +" >> ", 0xffffff
				
					, 2 );	
				drawText( "返回", 0xaaaaaa+animCounter*0x200000, 1 );

			}
			break;	

			case MODE_ABOUT:
			{
				drawStaticBackground();
				drawMenuItems();
				boxX = 0;
				boxY = 0;
				boxWidth = GameCanvas.gameWidth;
				boxHeight =  	GameCanvas.gameHeight;
				drawFilledBox(boxX,boxY, boxWidth, boxHeight );
				GameCanvas.drawWrappedText(0xffffff,  creditsText[pageIndex], boxX+4, boxY+4, boxWidth,0);
				//绘制logo
				GameCanvas.graphics.setColor(0);
				GameCanvas.graphics.fillRect(0, 0, GameCanvas.gameWidth,GameCanvas.gameHeight);				
				// Centres the about image horizontally, 5 pixels from the top.
				int x = ( GameCanvas.gameWidth- aboutImage.getWidth() )/2;
				int y = 5;
				GameUtils.drawImage(aboutImage,x,y,0);
				animCounter++;
				animCounter%=4;
				drawText( "返回", 0xaaaaaa+animCounter*0x200000, 1 );



				break;	
			}
			default: break;	
		}
		
	}

	public void onHide()
	{
	}

	public void onTick( int delta )
	{
	}

	//画闪烁框
	void drawOutlineBox(int x,int y,int x2,int y2){
		// Fills a white rectangle 2 pixels larger on every side, then the black interior from
		// (x,y) to (x2,y2), which leaves a 2-pixel white frame outside those bounds.
		GameCanvas.graphics.setColor(0xffffff);
		GameCanvas.graphics.fillRect(x-2 ,y-2,x2-x+4,y2-y+4);
		GameCanvas.graphics.setColor(0x000000);
		GameCanvas.graphics.fillRect(x,y,x2-x,y2-y);
	}
	void drawFilledBox(int x,int y,int width,int height){
		// fill background
		GameCanvas.graphics.setColor(0xffffff);
		GameCanvas.graphics.fillRect(x, y,width, height);

		GameCanvas.graphics.setColor(0x000000);
		// The black interior is inset 2 pixels, so the white frame lies inside the given bounds,
		// unlike drawOutlineBox, whose frame lies outside them.
		GameCanvas.graphics.fillRect(x+2, y+2, width-4, height-4);
	}

	public void drawMenuAnimation(){
		// The gradient starts at y 8, is twice the screen height and begins from red 0xa2 (162)
		// with green and blue at 2.
		fillGradient(GameCanvas.graphics,0,8,GameCanvas.gameWidth,GameCanvas.gameHeight*2,
			0xa2, 2, 2);

		// draw logo
		loader.drawImage(menuImages[1]
			, (GameCanvas.gameWidth-menuImages[1].getWidth())/2-10
			, (GameCanvas.gameHeight-menuImages[1].getHeight())/2-20
			,0);
		loader.drawImage(menuImages[2]
			, (GameCanvas.gameWidth-menuImages[2].getWidth())/2
			, GameCanvas.gameHeight-16-8-89
			,0);


		// Resetting before the decrement makes offset run from gameWidth-1 down to -1 and then
		// restart. Two copies drawn one screen width apart keep each strip covering the screen.
		if(offset<0)offset = GameCanvas.gameWidth;
		offset--;

		//拖尾
		loader.drawImage(menuImages[6],-offset,0,0);
		loader.drawImage(menuImages[6],GameCanvas.gameWidth-offset,0,0);
		// The bottom copies use +offset, so they scroll the opposite way to the top copies.
		loader.drawImage(menuImages[6],-GameCanvas.gameWidth+offset,GameCanvas.gameHeight-8,0);
		loader.drawImage(menuImages[6],offset,GameCanvas.gameHeight-8,0);
		//缩水
		loader.drawImage(menuImages[4],-offset,GameCanvas.gameHeight-10,0);
		loader.drawImage(menuImages[4],GameCanvas.gameWidth-offset,GameCanvas.gameHeight-10,0);
		loader.drawImage(menuImages[4],-GameCanvas.gameWidth+offset,8,0);
		loader.drawImage(menuImages[4],offset,8,0);

		//draw moon
		loader.drawImage(menuImages[0],0,15,0);

		animCounter++;
		animCounter%=3;
		// Sparkles appear on one frame in three, at a random x and up to 60 pixels below the row
		// at gameHeight-113.
		if(animCounter==0){
		
			for(int i = 0; i < 4; ++i){
				drawSparkle( 
					GameUtils.randomBelow(GameCanvas.gameWidth)
					, GameCanvas.gameHeight-16-8-89+GameUtils.randomBelow(60));

			}

		}
	}

	/**
	 * Draws a 16x16 white cross: a 1-pixel horizontal line through the middle row and a vertical
	 * one through the middle column.
	 */
	public static void drawSparkle(int x,int y){
			int w=16;
			int h=16;
			GameCanvas.graphics.setColor(0xffffff);
			GameCanvas.graphics.fillRect(x,y+h/2,w,1);
			GameCanvas.graphics.fillRect(x+w/2,y,1,h);			
	}
	/**
	 * Draws the same scrolling background as drawMenuAnimation, but with image 2 at the top and no
	 * moon or sparkles. It also advances the shared offset.
	 */
	public void drawStaticBackground(){
		fillGradient(GameCanvas.graphics,0,8,GameCanvas.gameWidth,GameCanvas.gameHeight*2,
					0xa2, 2, 2);

		// draw logo
		loader.drawImage(menuImages[2]
			, (GameCanvas.gameWidth-menuImages[2].getWidth())/2
			, 8
			,0);


		if(offset<0)offset = GameCanvas.gameWidth;
		offset--;

		//拖尾
		loader.drawImage(menuImages[6],-offset,0,0);
		loader.drawImage(menuImages[6],GameCanvas.gameWidth-offset,0,0);
		loader.drawImage(menuImages[6],-GameCanvas.gameWidth+offset,GameCanvas.gameHeight-8,0);
		loader.drawImage(menuImages[6],offset,GameCanvas.gameHeight-8,0);
		//缩水
		loader.drawImage(menuImages[4],-offset,GameCanvas.gameHeight-10,0);
		loader.drawImage(menuImages[4],GameCanvas.gameWidth-offset,GameCanvas.gameHeight-10,0);
		loader.drawImage(menuImages[4],-GameCanvas.gameWidth+offset,8,0);
		loader.drawImage(menuImages[4],offset,8,0);

	}


	/**
	 * Clamps each channel to 0..255, then draws h/dy bands. Band i starts i*dy lower, is 2*dy*i
	 * shorter, and has each channel lowered by step*i, floored at 0. With the callers' values,
	 * band 1 is (152,0,0) and red reaches 0 at band 17. Bands whose height is not positive draw
	 * nothing, since fillRect ignores them.
	 */
	public void fillGradient(Graphics g,int x, int y, int w, int h
					,int r,int gr,int bl){
		int step=10;	// colour drop per band
		int dy=10;	// band height
		if(r>255)r=255;
		else if(r<0)r=0;
		if(gr>255)gr=255;
		else if(gr<0)gr=0;
		if(bl>255)bl=255;
		else if(bl<0)bl=0;

		// each band is darker and shrinks by one band height at both ends
		for(int i=0; i<h/dy; i++){
			g.setColor((r-step*i)>0?(r-step*i):0
				,(gr-step*i)>0?(gr-step*i):0
				,(bl-step*i)>0?(bl-step*i):0);
			g.fillRect(
				x, y + i*dy, w, h-dy*2*i);
		}

	}


	public void drawMenuItems(){

		// Spacing between the six buttons: the height left after 48 pixels and the button sheet,
		// divided by six, plus 5.
		int gap = (GameCanvas.gameHeight-48-menuImages[3].getHeight())/6 + 5;
		//按钮
		{

			int x=GameCanvas.halfGameWidth-40;
			// The first button row is at gameHeight-16-8-89-10 = gameHeight-123.
			int y=GameCanvas.gameHeight-16-8-89-10;
			int x2=GameCanvas.halfGameWidth;
			int y2 = y +2 ;
			
			int x3 = x2- menuImages[3].getWidth()/2;
			int y3 = y2;
			int itemPixelsPerButton = menuImages[3].getWidth();
			// The sheet stacks six labels, so each is one sixth of its height. Button i copies the
			// slice that starts i*itemRowsPerButton down the sheet.
			int itemRowsPerButton = menuImages[3].getHeight()/6;	//6个选项
			for(int i = 0; i < 6; i +=1){
				// 画按钮框
				drawFrame( x, y+ i*gap, 80,17);
				// 画按钮图标
				loader.drawImageClipped(menuImages[3],
					x3,y3+i*gap,
					itemPixelsPerButton,
					itemRowsPerButton,
					0,
					i*itemRowsPerButton,
					0);				
			}
			// 画光标
			if(screenState==MODE_MAIN){
				animCounter++;
				animCounter%=3;
				final int CLIP_SHIFT=20;
				
				// The arrow sits left of the highlighted row and moves 3 pixels further out on
				// each frame of a 3-frame cycle: x is 38, 35, 32.
				loader.drawImage(menuImages[5]
					, 58-CLIP_SHIFT-animCounter*3
					, y + mainCursor*gap
					,0);				
				// The right arrow needs DirectGraphics to mirror the image. Without it only the
				// left arrow is drawn.
				if(GameCanvas.hasDirectGraphics){
					GameCanvas.directGraphics.drawImage(menuImages[5]
						, GameCanvas.gameWidth-73+CLIP_SHIFT+animCounter*3
						, y + mainCursor*gap
					,0,DirectGraphics.FLIP_HORIZONTAL);				
				}

			} 

		}
	
		// Reads animCounter as the caller's state left it. In MODE_MAIN it was just wrapped mod 3,
		// so sparkles appear near the top on one frame in three.
		if(animCounter==0){
			for(int i = 0; i < 4; ++i){
				drawSparkle( 
					GameUtils.randomBelow(GameCanvas.gameWidth)
					, 14+GameUtils.randomBelow(60));

			}
		}		
		
	}

	public void drawFrame(int x,int y,int w,int h){
		Graphics g=GameCanvas.graphics;
		// The translation is undone at the end; without that, all later drawing would be shifted
		// by (x,y).
		g.translate(x,y);
		g.setColor(0);
		g.drawRect(0,0,w,h);
		g.setColor(0xECC358);
		g.drawRect(1,1,w-2,h-3);
		g.setColor(0xAD3119);
		g.drawRect(2,2,w-4,h-5);
		g.setColor(0xECC358);
		g.drawRect(3,2,w-6,h-5);
		g.setColor(0);
		g.drawRect(4,2,w-8,h-5);
		g.translate(-x,-y);
	}

	public void drawIcons(){

		loader.drawImageClipped(sysImg, originX+30, originY+15, 29, 50,357,74, 0);

		for(int i = 0; i < 3; ++i){
			loader.drawImageClipped(sysImg, originX+80, originY+17+i*19, 10, 10,377,133, 0);
			loader.drawImageClipped(sysImg, originX+110, originY+17+i*19, 10, 10,	403,133, 0);
		}
		loader.drawImageClipped(sysImg, originX+93, originY+16+19, 12, 10,  360,147, 0);
		loader.drawImageClipped(sysImg, originX+93, originY+16+38, 12, 10,  360,147, 0);
	}

	/**
	 * 释放所有的资源，比如：缓存的图片
	 */
	public void release() {
		// Drops the references to the menu images and requests a collection. enter must run again
		// before paint can draw these images.
		for(int i = 0; i < menuImages.length; ++i) {
			if(menuImages[i]!=null) menuImages[i]=null;
		}
		aboutImage = null;
		System.gc();
		GameCanvas.instance.resumePending=false;
	}	
   public void drawText(  String text
    	, int color, int where) {
    	// where 0 puts the text bottom-left inside the current box, 1 bottom-right, and 2 centred
    	// on the screen. All three sit 5 pixels above the box bottom; any other value draws
    	// nothing.
    	switch(where) {
    		case 0:
			{
    			int x=boxX + 5;
    			int y=boxY + boxHeight - 5;
    			GameCanvas.graphics.setColor(color);
       			GameCanvas.graphics.drawString(text, x, y,
                      Graphics.BOTTOM | Graphics.LEFT);
    			break;
			}
    		case 1: {
    			int x=boxX + boxWidth - 5;
    			int y=boxY + boxHeight - 5;
    			GameCanvas.graphics.setColor(color);
       			GameCanvas.graphics.drawString(text, x, y,
                      Graphics.BOTTOM | Graphics.RIGHT);
    			break;
			}
    		case 2: {
    			int x=GameCanvas.halfGameWidth;
    			int y=boxY + boxHeight - 5;
    			GameCanvas.graphics.setColor(color);
       			GameCanvas.graphics.drawString(text, x, y,
                      Graphics.BOTTOM | Graphics.HCENTER);
    			break;
			}
    		default: break;
    	}
    }
}
