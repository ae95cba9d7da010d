package hiro.yoshioka.selenium;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "hiro.yoshioka.selenium.messages";

	/** A String.format pattern: actual value, expected value. */
	public static String ScenarioRunner_A_is_diff_from_exp_B;
	/** A String.format pattern: expected value. */
	public static String ScenarioRunner_expected_value_is;

	static
	{
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
