package hiro.yoshioka.selenium;

/**
 * The command of a scenario row (column 3). The cell holds either the constant name, in any
 * case, or its title.
 */
public enum Action
{
	openUrl("Open URL"),
	back("Back"),
	forward("Forward"),
	refresh("Refresh"),
	execute_script("Execute script"),
	execute_async_script("Execute async script"),
	click("Click"),
	selectByIndex("Select by index"),
	selectByVisibleText("Select by visible text"),
	selectByValue("Select by value"),
	sendKeys("Send keys"),
	takesScreenshot("Take screenshot"),
	takesAllScreenshot("Take whole screen screenshot"),
	waitForInvisible("Wait for invisible"),
	switchTo("Switch to frame"),
	switchToConfirmAndAccept("Accept confirm"),
	switchToConfirmAndDismiss("Dismiss confirm"),
	switchToErrorAndAccept("Accept error"),
	switchToDefaultContent("Switch to default content"),
	setWindowSize("Set window size"),
	inspectBrowser("Inspect browser"),
	gotoNoWhenExistsSelector("Go to No. when selector exists"),
	gotoNoWhenExistsMultipleSelectors("Go to No. when multiple selectors exist"),
	gotoNoWhenNotExistsSelector("Go to No. when selector does not exist"),
	setFile("Set file"),
	deleteAllCookies("Delete all cookies"),
	;
	private String title;

	private Action(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	/**
	 * The inspection itself; other actions only run the inspection of columns 62 to 65 when
	 * column 62 is set.
	 */
	public boolean isInspection()
	{
		return this == inspectBrowser;
	}

	/**
	 * A click may open an alert, which is checked before its screenshot.
	 */
	public boolean isClick()
	{
		return this == click;
	}

	/**
	 * @return the action whose name (in any case) or title is the text, or null.
	 */
	public static Action parse(String text)
	{
		for (Action action : values())
		{
			if (action.name().equalsIgnoreCase(text) || action.title.equals(text))
			{
				return action;
			}
		}
		return null;
	}
}
