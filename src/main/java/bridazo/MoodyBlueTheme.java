/*
 * A Metal theme named "Moody Blues" that keeps the default colours and uses one plain 11-point
 * Dialog font for every text role it overrides.
 */
package bridazo;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

public class MoodyBlueTheme
    extends DefaultMetalTheme
{

	public String getName()
	{
		return "Moody Blues";
	}

	/**
	 * This single instance is returned by all six font getters.
	 */
	private final FontUIResource userFont = new FontUIResource("Dialog", Font.PLAIN, 11);

	public FontUIResource getUserTextFont()
	{
		return userFont;
	}

	public FontUIResource getSystemTextFont()
	{
		return userFont;
	}

	public FontUIResource getControlTextFont()
	{
		return userFont;
	}

	public FontUIResource getMenuTextFont()
	{
		return userFont;
	}

	public FontUIResource getSubTextFont()
	{
		return userFont;
	}

	public FontUIResource getWindowTitleFont()
	{
		return userFont;
	}
}
