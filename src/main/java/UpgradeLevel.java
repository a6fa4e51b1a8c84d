/*
 * Builds one item definition. configure derives cost and stat fields from category and level,
 * adjusts the main bonus by an offset chosen by kind, then copies a kind-dependent value into one
 * of seven stat fields picked by slot. setIdentity is a separate path that sets only category,
 * goldAmount and delay. configure clears no field it does not reach, so reconfiguring an object
 * keeps earlier values in the other fields.
 */
import javax.microedition.lcdui.Image;

public class UpgradeLevel {
	public int category;
	public int level;
	public int kind;
	public int slot;
	public int maxStack;
	public int stackCount;
	public int cost;
	public int attackBonus;
	public int defenseBonus;
	public int pickupRange = 20;
	public int state = 0;
	public int hpRestore;
	public int mpRestore;
	public int extraE;
	public int extraA;
	public int slotA;
	public int slotB;
	public int slotC;
	public int extraC;
	public int slotD;
	public int index;
	public String name;
	public int goldAmount;
	public int tier;
	public int delay;
	public int count;
	public int spareI;
	public int spareJ;
	public Image icon;
	public int spareH;
	public int dropLifetime;

	public void setIdentity(int category, int goldAmount, int delay) {
		this.category = category;
		this.goldAmount = goldAmount;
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
		// Kinds outside 0 to 6 leave both values at 0, as kind 0 does.
		int timeDelta = 0;
		int slotValue = 0;

		// item kind gives a time offset and a slot value
		switch (this.kind) {
		case 0:
			timeDelta = 0;
			slotValue = 0;
			break;
		// Kinds 1 and 2 both give slot value 1; no kind gives 2.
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
			// Categories 0 to 2 are single, unstacked items; categories 3 and 4 set maxStack to 5
			// and 10 but leave stackCount unchanged.
			maxStack = 1;
			stackCount = 1;
			switch (this.level) {
			case 0:
				cost = 80;
				attackBonus = 5;
				break;

			case 1:
				cost = 300;
				attackBonus = 10;
				break;

			case 2:
				cost = 800;
				attackBonus = 20;
				break;

			case 3:
				cost = 1600;
				attackBonus = 35;
				break;

			case 4:
				cost = 3800;
				attackBonus = 60;
				break;
			}
			// Level 2 with kind 4 gives cost 800 and attackBonus 20 + 3 = 23; an unlisted level
			// leaves cost as it was and adds the offset to the old attackBonus.
			attackBonus += timeDelta;

			break;

		case 1:
			maxStack = 1;
			stackCount = 1;
			switch (this.level) {
			case 0:
				cost = 50;
				defenseBonus = 2;
				break;

			case 1:
				cost = 300;
				defenseBonus = 5;
				break;

			case 2:
				cost = 600;
				defenseBonus = 8;
				break;

			case 3:
				cost = 1200;
				defenseBonus = 15;
				break;

			case 4:
				cost = 2400;
				defenseBonus = 25;
				break;

			case 5:
				cost = 20;
				attackBonus = 1;
				break;

			case 6:
				cost = 100;
				attackBonus = 2;
				break;

			case 7:
				cost = 600;
				attackBonus = 6;
				break;

			case 8:
				cost = 1000;
				attackBonus = 9;
				break;

			case 9:
				cost = 1800;
				attackBonus = 12;
				break;

			case 10:
				cost = 50;
				defenseBonus = 2;
				break;

			case 11:
				cost = 200;
				defenseBonus = 3;
				break;

			case 12:
				cost = 500;
				defenseBonus = 6;
				break;

			case 13:
				cost = 800;
				defenseBonus = 7;
				break;

			case 14:
				cost = 1500;
				defenseBonus = 9;
				break;

			}

			// levels 5-9 raise attackBonus, the others defenseBonus
			if (5 <= this.level && this.level <= 9) {
				// Level 7 with kind 1 gives attackBonus 6 - 2 = 4; level 3 with kind 3 gives
				// defenseBonus 15 + 1 = 16.
				attackBonus += timeDelta;
			} else {
				defenseBonus += timeDelta;
			}

			break;

		case 2:
			maxStack = 1;
			stackCount = 1;
			// Category 2 does not use the kind offset.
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
			// Each level sets either hpRestore or mpRestore; the other keeps its previous value.
			maxStack = 5;

			switch (this.level) {
			case 0:
				cost = 50;
				hpRestore = 200;
				break;

			case 1:
				cost = 50;
				mpRestore = 150;
				break;

			case 2:
				cost = 100;
				hpRestore = 350;
				break;

			case 3:
				cost = 100;
				mpRestore = 300;
				break;

			case 4:
				cost = 250;
				hpRestore = 600;
				break;

			case 5:
				cost = 250;
				mpRestore = 500;
				break;

			case 6:
				cost = 60;
				hpRestore = 250;
				break;

			case 7:
				cost = 60;
				mpRestore = 200;
				break;

			case 8:
				cost = 20;
				hpRestore = 30;
				break;

			case 9:
				cost = 30;
				hpRestore = 50;
				break;

			case 10:
				cost = 50;
				hpRestore = 80;
				break;

			case 11:
				cost = 80;
				hpRestore = 120;
				break;

			case 12:
				cost = 20;
				mpRestore = 20;
				break;

			case 13:
				cost = 30;
				mpRestore = 30;
				break;

			case 14:
				cost = 50;
				mpRestore = 50;
				break;

			case 15:
				cost = 80;
				mpRestore = 80;
				break;

			}
			break;

		case 4:
			maxStack = 10;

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
			// Only categories 0 to 2 with nonzero kind and slot reach this step, and slots outside
			// 1 to 7 write nothing. Because it runs after the level tables, slot 6 or 7 overwrites
			// extraA or extraE: category 2 level 5 (extraA 1) with kind 3 and slot 6 ends with
			// extraA 3.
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
