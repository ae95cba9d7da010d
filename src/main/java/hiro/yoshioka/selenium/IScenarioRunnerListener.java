package hiro.yoshioka.selenium;

import java.io.File;

/**
 * Progress of a ScenarioRunner, called from the thread that runs it.
 */
public interface IScenarioRunnerListener
{
	/**
	 * The status of a case, or the counter, has changed.
	 */
	void statusChanged();

	/**
	 * The run has finished.
	 * 
	 * @param evidence_output_folder
	 *            the output path of the #setting sheet, or null without one
	 */
	void done(File evidence_output_folder);
}
