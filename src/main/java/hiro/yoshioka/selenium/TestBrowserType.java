package hiro.yoshioka.selenium;

/**
 * The browsers a scenario runs in; the name is part of the evidence folder name.
 */
public enum TestBrowserType
{
	Firefox, Chrome, Ie
}
