/*
 * Fills entries 1 to 10 from the Link-1 to Link-10 application properties when the class first
 * loads, leaving index 0 null. openLink passes entry n to platformRequest. GameMIDlet.instance
 * must be set before first use, because the static block reads through it.
 */
import javax.microedition.io.ConnectionNotFoundException;

public final class Downloader
{
	public static String[] texts = new String[11]; //Link-<n>: 网址与介绍

	static
	{
		for (int n = 1; n < texts.length; n++)
		{
			texts[n] = GameMIDlet.instance.getAppProperty("Link-" + n);
		}
	}

	public static void openLink(int n) throws ConnectionNotFoundException
	{
		GameMIDlet.instance.platformRequest(texts[n]);
	}
}
