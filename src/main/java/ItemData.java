/**
 * Holds one placed entry: a center point with half-extents, a direction, a map name, type and
 * subtype, an event id and an entry id. populate overwrites every field except imageName, and
 * release only requests a garbage collection.
 */
public class ItemData {
	public int portalId;
	public int halfWidth;
	public int halfHeight;
	public int centerX;
	public int centerY;
	public int direction;
	public String imageName;
	public String mapName;
	public int mapType;
	public int mapSubtype;
	public String eventId;
	public int entryId;

	public void populate(int portalId, int centerX, int centerY, int halfWidth, int halfHeight, int direction, String mapName,
			int mapType, int mapSubtype, String eventId, int entryId) {
		this.portalId = portalId;
		this.centerX = centerX;
		this.centerY = centerY;
		this.halfWidth = halfWidth;
		this.halfHeight = halfHeight;
		this.direction = direction;
		this.mapName = mapName;
		this.mapType = mapType;
		this.mapSubtype = mapSubtype;
		this.eventId = eventId;
		this.entryId = entryId;
	}

	public void release() {
		GameUtils.collectGarbage();
	}
}
