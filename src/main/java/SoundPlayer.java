/*
 * Plays sound resources from a table of path and MIME-type pairs through one MMAPI Player. Only
 * indexes 0, 1, 2, 7 and 8 do anything, and only while soundMode is not 1. Indexes 0 and 8 close
 * the current player, rebuild it from entry 8, prefetch it, set volume 80 and loop it without end.
 * Indexes 1, 2 and 7 only start the player held by GameCanvas.instance.soundPlayer.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
	// 音效文件路径和对应的MIME类型
	String[][] soundTable = new String[][] {
			{ "/bgSound.mid", "audio/midi" }, // 背景音乐
			{ "/menuSound.wav", "audio/x-wav" }, // 菜单音效
			{ "/heroActEfSound.wav", "audio/x-wav" }, // 英雄动作音效
			{ "/mosterBeAtt.wav", "audio/x-wav" }, // 怪物受击音效
			{ "/heroLevelUp.mid", "audio/midi" }, // 英雄升级音效
			{ "/monsterDead.wav", "audio/x-wav" }, // 怪物死亡音效
			{ "/heroBeAtt.wav", "audio/x-wav" }, // 英雄受击音效
			{ "/fire.mid", "audio/midi" }, // 火焰音效
			{ "/firstScript.mid", "audio/midi" } // 首次剧本音效
	};
	Player player;

	/**
	 * 创建播放器
	 * 
	 * @param index 音效索引
	 */
	void createPlayer(int index) {
		// Builds a player only for index 8; a failure is swallowed and player keeps its old value.
		if (index == 8) {
			try {
				player = Manager.createPlayer(
						Guard.openResource(getClass(), soundTable[index][0]),
						soundTable[index][1]);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 播放音效
	 * 
	 * @param index 音效索引
	 */
	public final void playSound(int index) {
		if (GameCanvas.instance.soundMode == 1)
			return;

		if (index == 0 || index == 1 || index == 2 || index == 7 || index == 8) {
			try {
				if (index == 0 || index == 8) {
					stopSound();
					createPlayer(8);
					player.prefetch();

					VolumeControl volumeControl = (VolumeControl) player
							.getControl("VolumeControl");
					volumeControl.setLevel(80);

					player.setLoopCount(-1);
				}
				GameCanvas.instance.soundPlayer.player.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 停止当前播放的音效
	 */
	public void stopSound() {
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
