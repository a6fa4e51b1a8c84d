public class ItemData {
	public int itemId;
	public int imageIndex;
	public int positionX;
	public int count;
	public int slot;
	public int positionY;
	public String imageName;
	public String name;
	public int price;
	public int value;
	public String description;
	public int rarity;

	public void populate(int itemId, int count, int slot, int imageIndex, int positionX, int positionY, String name,
			int price, int value, String description, int rarity) {
		this.itemId = itemId;
		this.count = count;
		this.slot = slot;
		this.imageIndex = imageIndex;
		this.positionX = positionX;
		this.positionY = positionY;
		this.name = name;
		this.price = price;
		this.value = value;
		this.description = description;
		this.rarity = rarity;
	}

	public void release() {
		GameUtils.collectGarbage();
	}
}
