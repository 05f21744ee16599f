/*
 * Plays /snd/<id>.mid with one player per id, creating it on first use or when the old one is
 * closed. Each play stops the player, sets the loop count and starts it. Nothing plays while sound
 * is off, and errors are printed rather than thrown.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
{
	static Player[] players = new Player[9]; //按声音编号

	//声音关闭时不播放
	public static void play(int id, int loopCount)
	{
		if (!GameState.soundOn)
		{
			return;
		}
		try
		{
			if (players[id] == null || players[id].getState() == Player.CLOSED) //播完即关闭
			{
				players[id] = Manager.createPlayer(GameState.class.getResourceAsStream("/snd/" + id + ".mid"), "audio/midi");
			}
			players[id].stop();
			players[id].setLoopCount(loopCount);
			players[id].start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void stop(int id)
	{
		try
		{
			if (players[id] != null)
			{
				players[id].stop();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void stopAll()
	{
		for (int i = 0; i < players.length; i++)
		{
			stop(i);
		}
	}
}
