import javax.microedition.lcdui.Image;

public class UpgradeLevel {
	public int category;
	public int level;
	public int kind;
	public int slot;
	public int rank;
	public int enabled;
	public int cost;
	public int timeA;
	public int timeB;
	public int maxCount = 20;
	public int state = 0;
	public int valueA;
	public int valueB;
	public int extraE;
	public int extraA;
	public int slotA;
	public int slotB;
	public int slotC;
	public int extraC;
	public int slotD;
	public int index;
	public String name;
	public int posX;
	public int tier;
	public int delay;
	public int count;
	public int spareI;
	public int spareJ;
	public Image icon;
	public int spareH;
	public int label;

	public void setIdentity(int category, int posX, int delay) {
		this.category = category;
		this.posX = posX;
		this.delay = delay;
	}

	public void configure(int kind, int slot, int tier, int category,
			int level, int index, int delay) {
		this.kind = kind;
		this.slot = slot;
		this.tier = tier;
		this.category = category;
		this.level = level;
		this.index = index;
		this.delay = delay;
		state = 0;
		int timeDelta = 0;
		int slotValue = 0;

		// item kind gives a time offset and a slot value
		switch (this.kind) {
		case 0:
			timeDelta = 0;
			slotValue = 0;
			break;
		case 1:
			timeDelta = -2;
			slotValue = 1;
			break;
		case 2:
			timeDelta = -1;
			slotValue = 1;
			break;
		case 3:
			timeDelta = 1;
			slotValue = 3;
			break;
		case 4:
			timeDelta = 3;
			slotValue = 4;
			break;
		case 5:
			timeDelta = 5;
			slotValue = 5;
			break;
		case 6:
			timeDelta = 10;
			slotValue = 6;
			break;

		}

		switch (this.category) {

		case 0:
			rank = 1;
			enabled = 1;
			switch (this.level) {
			case 0:
				cost = 80;
				timeA = 5;
				break;

			case 1:
				cost = 300;
				timeA = 10;
				break;

			case 2:
				cost = 800;
				timeA = 20;
				break;

			case 3:
				cost = 1600;
				timeA = 35;
				break;

			case 4:
				cost = 3800;
				timeA = 60;
				break;
			}
			timeA += timeDelta;

			break;

		case 1:
			rank = 1;
			enabled = 1;
			switch (this.level) {
			case 0:
				cost = 50;
				timeB = 2;
				break;

			case 1:
				cost = 300;
				timeB = 5;
				break;

			case 2:
				cost = 600;
				timeB = 8;
				break;

			case 3:
				cost = 1200;
				timeB = 15;
				break;

			case 4:
				cost = 2400;
				timeB = 25;
				break;

			case 5:
				cost = 20;
				timeA = 1;
				break;

			case 6:
				cost = 100;
				timeA = 2;
				break;

			case 7:
				cost = 600;
				timeA = 6;
				break;

			case 8:
				cost = 1000;
				timeA = 9;
				break;

			case 9:
				cost = 1800;
				timeA = 12;
				break;

			case 10:
				cost = 50;
				timeB = 2;
				break;

			case 11:
				cost = 200;
				timeB = 3;
				break;

			case 12:
				cost = 500;
				timeB = 6;
				break;

			case 13:
				cost = 800;
				timeB = 7;
				break;

			case 14:
				cost = 1500;
				timeB = 9;
				break;

			}

			// levels 5-9 raise timeA, the others timeB
			if (5 <= this.level && this.level <= 9) {
				timeA += timeDelta;
			} else {
				timeB += timeDelta;
			}

			break;

		case 2:
			rank = 1;
			enabled = 1;
			switch (this.level) {
			case 0:
				cost = 100;
				extraE = 1;
				break;

			case 1:
				cost = 300;
				extraE = 2;
				break;

			case 2:
				cost = 600;
				extraE = 3;
				break;

			case 3:
				cost = 1000;
				extraE = 4;
				break;

			case 4:
				cost = 1500;
				extraE = 5;
				break;

			case 5:
				cost = 200;
				extraA = 1;
				break;

			case 6:
				cost = 500;
				extraA = 2;
				break;

			case 7:
				cost = 800;
				extraA = 3;
				break;

			case 8:
				cost = 1200;
				extraA = 4;
				break;

			case 9:
				cost = 1800;
				extraA = 5;
				break;

			}
			break;

		case 3:
			rank = 5;

			switch (this.level) {
			case 0:
				cost = 50;
				valueA = 200;
				break;

			case 1:
				cost = 50;
				valueB = 150;
				break;

			case 2:
				cost = 100;
				valueA = 350;
				break;

			case 3:
				cost = 100;
				valueB = 300;
				break;

			case 4:
				cost = 250;
				valueA = 600;
				break;

			case 5:
				cost = 250;
				valueB = 500;
				break;

			case 6:
				cost = 60;
				valueA = 250;
				break;

			case 7:
				cost = 60;
				valueB = 200;
				break;

			case 8:
				cost = 20;
				valueA = 30;
				break;

			case 9:
				cost = 30;
				valueA = 50;
				break;

			case 10:
				cost = 50;
				valueA = 80;
				break;

			case 11:
				cost = 80;
				valueA = 120;
				break;

			case 12:
				cost = 20;
				valueB = 20;
				break;

			case 13:
				cost = 30;
				valueB = 30;
				break;

			case 14:
				cost = 50;
				valueB = 50;
				break;

			case 15:
				cost = 80;
				valueB = 80;
				break;

			}
			break;

		case 4:
			rank = 10;

			switch (this.level) {
			case 0:
				cost = 20;
				break;

			case 1:
				cost = 10;
				break;

			case 2:
				cost = 500;
				break;

			case 3:
				cost = 30;
				break;

			case 4:
				cost = 40;
				break;

			}
			break;

		}

		// store the item's slot value in the stat of its slot
		if (this.category < 3 && this.kind != 0 && this.slot != 0) {
			switch (this.slot) {
			case 1:
				slotA = slotValue;
				break;

			case 2:
				slotB = slotValue;
				break;

			case 3:
				slotC = slotValue;
				break;

			case 4:
				extraC = slotValue;
				break;

			case 5:
				slotD = slotValue;
				break;

			case 6:
				extraA = slotValue;
				break;

			case 7:
				extraE = slotValue;
				break;

			}

		}

	}

}
