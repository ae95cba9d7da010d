package hiro.yoshioka.selenium;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.openqa.selenium.Dimension;

/**
 * The parameter of setWindowSize: a size such as "1024x768", the name of a display resolution
 * such as "XGA", or "maximize".
 */
public class WindowSize
{
	public enum DisplayResolution
	{
		maximize(0, 0),
		VGA(640, 480),
		SVGA(800, 600),
		XGA(1024, 768),
		WXGA(1280, 800),
		SXGA(1280, 1024),
		UXGA(1600, 1200),
		FHD(1920, 1080),
		;
		private int width;
		private int height;

		private DisplayResolution(int width, int height)
		{
			this.width = width;
			this.height = height;
		}
	}

	private static final Pattern SIZE = Pattern.compile("\\s*(\\d+)\\s*[xX*,]\\s*(\\d+)\\s*");

	private DisplayResolution display_resolution;

	private Dimension dimension;

	public WindowSize(String parameter)
	{
		if (parameter == null)
		{
			return;
		}
		for (DisplayResolution r : DisplayResolution.values())
		{
			if (r.name().equalsIgnoreCase(parameter.trim()))
			{
				display_resolution = r;
				dimension = new Dimension(r.width, r.height);
				return;
			}
		}
		Matcher m = SIZE.matcher(parameter);
		if (m.matches())
		{
			dimension = new Dimension(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
		}
	}

	/**
	 * @return the named resolution, or null for a size or an unknown text
	 */
	public DisplayResolution getDisplay_resolution()
	{
		return display_resolution;
	}

	/**
	 * @return the window size, or null when the parameter is neither a size nor a name
	 */
	public Dimension getDimension()
	{
		return dimension;
	}

	public boolean isMaximize()
	{
		return display_resolution == DisplayResolution.maximize;
	}
}
