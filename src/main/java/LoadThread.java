/**
 * Loads groups for the free role slots from role.bin into the shared resource table. If any asked
 * slot gets no group it calls abortLoad and stops. Otherwise each slot gets a sprite.
 */
public final class LoadThread extends Thread
{
	//载入空缺的角色
	public void run()
	{
		ResourceGroup[] groups = new ResourceGroup[2];
		MainMenu.loadData("/bin/role.bin", MainMenu.freeSlots, groups, GameState.resources);
		for (int i = 0; i < MainMenu.freeSlots.length; i++)
		{
			int slot = MainMenu.freeSlots[i];
			if (groups[slot] == null)
			{
				MainMenu.abortLoad();
				return;
			}
			GameState.roles[slot] = new MenuSprite(groups[slot]);
		}
	}
}
