/*
 * Runs browser test scenarios written in an Excel .xls workbook through Selenium WebDriver. init
 * loads the workbook, reads the "#setting" sheet into a Setting and counts the runnable rows. run
 * then opens each chosen browser in turn and passes it to runBySetting, which walks every sheet
 * whose name does not start with "#" and lets exec_scenario execute its rows. Each executed row
 * becomes a TestCaseResult at the front of result_list and updates the shared Counter, and the
 * optional listener hears every status change and the evidence folder at the end. init must come
 * before run, because run reads both setting and book.
 */
package hiro.yoshioka.selenium;

import com.thoughtworks.selenium.webdriven.WebDriverBackedSelenium;

import hiro.yoshioka.selenium.inspect.BrowserAction;
import hiro.yoshioka.selenium.inspect.ExpectionType;
import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Keeps the loaded workbook, the parsed settings, the results and the counters between init and
 * run, so one instance handles one scenario file at a time.
 */
public class ScenarioRunner
{
	/**
	 * Gets statusChanged from every changed call and done once at the end of run. When it is null,
	 * no one is notified and TestCaseResult.status is never updated.
	 */
	IScenarioRunnerListener listerner;

	/**
	 * Runs a fixed local scenario file from start to finish: init reads it and run executes it in
	 * every configured browser.
	 */
	public static void main(String[] args)
	{
		File senario_file = new File("C:/tmp/scenario_to_\u8b5b\u7259\u67d1\u8b5b\u6ec4\u525e\u7e5d\u69ed\u305b\u7e67\uff7f\u87c7\uff7e\u8822\ufffd.xls");
		ScenarioRunner runner = new ScenarioRunner();
		runner.init(senario_file);
		runner.run();
	}

	/**
	 * Returns null until init has run.
	 */
	public Setting getSetting()
	{
		return this.setting;
	}

	public void setListerner(IScenarioRunnerListener listerner)
	{
		this.listerner = listerner;
	}

	/**
	 * run puts a new list here, so a reference taken before run keeps the old results. Entries are
	 * added at index 0, so the newest row comes first.
	 */
	public List<TestCaseResult> getResult_list()
	{
		return result_list;
	}

	public Counter getCounter()
	{
		return counter;
	}

	/**
	 * run puts a new Counter here as well, so callers should fetch it again after run starts.
	 */
	Counter counter = new Counter();
	/**
	 * run sets this to true and stop clears it. run checks it before each browser, runBySetting
	 * before each sheet and exec_scenario before each row.
	 */
	private boolean doWork;

	/**
	 * Holds seconds set by pause. exec_scenario uses it once before the next executed action and
	 * then sets it back to 0.
	 */
	private int pause_time;

	private List<TestCaseResult> result_list = new ArrayList<TestCaseResult>();

	private HSSFWorkbook book;

	private Setting setting;

	/**
	 * Parses the scenario settings. Any failure, including a missing "#setting" sheet that makes
	 * getPropertyOf fail on a null sheet, comes out as an IllegalStateException.
	 */
	public void init(File scenario_file)
	{
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(scenario_file);
			// HSSFWorkbook reads only the binary .xls format and loads the whole stream here, so
			// the stream can be closed right after.
			this.book = new HSSFWorkbook(in);

			HSSFSheet sheet = this.book.getSheet("#setting");
			this.setting = new Setting();

			// countTestCase reads this.book, so it must come after the workbook has been loaded.
			setting.num_of_test_case = this.countTestCase(setting);

			setting.scenario_file = scenario_file;
			// 2.1[テストデータの設定]
			// 2.1.1
			setting.base_url = this.getPropertyValueOf(sheet, "base url");
			// An empty or missing "base url" falls back to a fixed default site that
			// WebDriverBackedSelenium is built with.
			if (StringUtil.isEmpty(setting.base_url))
			{
				setting.base_url = "http://yahoo.co.jp";
			}
			// 2.1.1
			String output_path = getPropertyValueOf(sheet, "output path");
			// An existing folder is used as it is, and a missing one is created. If creating it
			// fails, evidence_output_folder stays null and no evidence files are written for the
			// run.
			if (StringUtil.isEmpty(output_path) == false)
			{
				File f = new File(output_path);
				if (f.exists())
				{
					setting.evidence_output_folder = f;
				}
				else
				{
					// mkdirs and a second exists check are both required before the folder is
					// accepted.
					if (f.mkdirs() && f.exists())
					{
						setting.evidence_output_folder = f;
					}
				}
			}
			// 2.1.1
			setting.auto_take_pictures = "auto".equalsIgnoreCase(this.getPropertyValueOf(sheet, "take pictures"));
			// 2.1.1
			setting.take_on_changed_screen = this.isPropertyValueOf(sheet, "take_on_changed_screen");
			setting.take_on_clicked = this.isPropertyValueOf(sheet, "take_on_clicked");
			// 2.1.1
			setting.take_on_sended_keys = this.isPropertyValueOf(sheet, "take_on_sended_keys");
			// 2.1.3
			setting.exit_on_failure = this.isPropertyValueOf(sheet, "exit on failure");

			// 2.2[テストを実施するブラウザの設定]
			if (this.isPropertyValueOf(sheet, "Tested Firefox"))
			{
				// The LinkedHashSet keeps insertion order, so the browsers run in this order:
				// Firefox, then Chrome, then I.E.
				setting.test_browser_set.add(TestBrowserType.Firefox);
			}
			if (this.isPropertyValueOf(sheet, "Tested Chrome"))
			{
				setting.test_browser_set.add(TestBrowserType.Chrome);
				// The driver path is kept only when the value names a path that exists. Otherwise
				// run does not set the webdriver system property.
				File f = this.getPropertyFileValueOf(sheet, "webdriver.chrome.driver", true);
				if (f != null)
				{
					setting.webdriver_chrome_driver = f;
				}
			}
			if (this.isPropertyValueOf(sheet, "Tested I.E."))
			{
				setting.test_browser_set.add(TestBrowserType.Ie);
				File f = this.getPropertyFileValueOf(sheet, "webdriver.ie.driver", true);
				if (f != null)
				{
					setting.webdriver_ie_driver = f;
				}
			}
			return;
		}
		catch (Exception e)
		{
			// A scenario that cannot be read fails here instead of leaving a partial setting.
			throw new IllegalStateException(e);
		}
		finally
		{
			// Runs on success and on failure, so the stream is closed in both cases.
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Returns a File only when the property value is not empty and names an existing path,
	 * otherwise null.
	 */
	private File getPropertyFileValueOf(HSSFSheet sheet, String property_key, boolean must_be_exists)
	{
		String s = getPropertyValueOf(sheet, property_key);
		if (StringUtil.isEmpty(s) == false)
		{
			File f = new File(s);
			if (f.exists())
			{
				return f;
			}
		}
		return null;
	}

	/**
	 * A property row has its key in column index 5 and its value in column index 6. Returns null
	 * when no row matches or the value cell is missing.
	 */
	private String getPropertyValueOf(HSSFSheet sheet, String property_key)
	{
		HSSFRow row = getPropertyOf(sheet, property_key);
		if (row != null)
		{
			return this.getStringCellValue(row, 6);
		}
		else
		{
			return null;
		}
	}

	private boolean isPropertyValueOf(HSSFSheet sheet, String property_key)
	{
		HSSFRow row = getPropertyOf(sheet, property_key);
		if (row != null)
		{
			// getBooleanCellValue needs a boolean or blank cell. A text cell makes POI throw, and
			// init then fails.
			return this.getBooleanCellValue(row, 6);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Scans rows from first to last and returns the first row whose column 5 text equals the key,
	 * ignoring case. Missing rows are passed over. POI throws when it reads a numeric cell as a
	 * string, so a number in column 5 above the key stops the search with an exception.
	 */
	private HSSFRow getPropertyOf(HSSFSheet sheet, String property_key)
	{
		for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++)
		{
			HSSFRow row = sheet.getRow(i);
			if (row == null)
			{
			}
			else
			{
				String s = this.getStringCellValue(row, 5);
				if (property_key.equalsIgnoreCase(s))
				{
					return row;
				}
			}
		}
		return null;
	}

	/**
	 * Resets results and counters, then runs the whole workbook once for each selected browser.
	 */
	public void run()
	{
		doWork = true;
		result_list = new ArrayList<TestCaseResult>();
		counter = new Counter();
		long now = System.currentTimeMillis();
		// One timestamp serves every browser in this run, so all of the run's evidence folders
		// share the same time part.
		Date d = new Date();
		for (TestBrowserType browser_type : setting.test_browser_set)
		{
			if (doWork == false)
			{
				break;
			}
			// A failure while setting up or driving one browser shows an error dialog, and the
			// loop goes on to the next browser.
			try
			{

				// 2.1.1
				File now_evidence_folder = null;
				if (setting.evidence_output_folder != null)
				{
					if (setting.evidence_output_folder.exists())
					{
						// Strips the workbook extension to name the scenario folder. For example,
						// "login.xls" becomes the folder "login".
						String n = setting.scenario_file.getName();
						if (n.endsWith(".xls"))
						{
							n = n.substring(0, n.length() - 4);
						}
						if (n.endsWith(".xlsx"))
						{
							n = n.substring(0, n.length() - 5);
						}
						File scenario_folder = new File(setting.evidence_output_folder, n);
						if (scenario_folder.exists() == false)
						{
							scenario_folder.mkdirs();
						}
						// One Date taken before the loop names the folder of every browser: year,
						// month, day, underscore, hour, minute, underscore, browser. A rerun
						// within the same minute reuses the folder.
						// ，ブラウザ(選択されているもの）の順にサブフォルダを作成し，
						// 証跡を出力するパスを作成する．
						String fn = String.format("%tY%tm%td_%tH%tM_%s", d, d, d, d, d, browser_type);
						now_evidence_folder = new File(scenario_folder, fn);
						if (now_evidence_folder.exists() == false)
						{
							now_evidence_folder.mkdirs();
						}
						// If the run folder could not be created, evidence is turned off for this
						// browser by passing null down to runBySetting.
						if (now_evidence_folder.exists() == false)
						{
							// TODO フォルダ作成失敗...
							System.err.println("Nothing now_evidence_folder=" + now_evidence_folder.getAbsolutePath());
							now_evidence_folder = null;
						}
					}
				}

				WebDriverBackedSelenium selenium = null;
				WebDriver driver = null;
				// TODO 設定ファイルで入力可能にする．
				switch (browser_type)
				{
					case Ie:
						DesiredCapabilities caps = DesiredCapabilities.internetExplorer();
						// These capabilities let the I.E. driver start even when the browser zoom
						// or Protected Mode settings would otherwise block it.
						caps.setCapability("ignoreZoomSetting", true);
						caps.setCapability("ignoreProtectedModeSettings", true);
						// 2.2.2 I.E driver file path.
						if (setting.webdriver_ie_driver != null)
						{
							// The driver reads this system property when it is constructed, so it
							// has to be set before new InternetExplorerDriver.
							System.setProperty("webdriver.ie.driver", setting.webdriver_ie_driver.getAbsolutePath());
						}
						driver = new InternetExplorerDriver(caps);
						break;
					case Chrome:
						// 2.2.1 Chrome driver file path.
						if (setting.webdriver_chrome_driver != null)
						{
							// Same as for I.E.: the property has to be in place before
							// ChromeDriver starts.
							System.setProperty("webdriver.chrome.driver",
							                setting.webdriver_chrome_driver.getAbsolutePath());
						}
						ChromeOptions options = new ChromeOptions();
						options.addArguments("--ignore-certificate-errors");
						driver = new ChromeDriver(options);
						break;
					case Firefox:
						FirefoxProfile profile = new FirefoxProfile();
						// The Firefox value 2 means "use browser.download.dir". Together with
						// neverAsk, downloads of the listed MIME types go into the evidence folder
						// without a dialog.
						profile.setPreference("browser.download.folderList", 2);
						profile.setPreference("browser.download.useDownloadDir", true);
						if (now_evidence_folder != null)
						{
							profile.setPreference("browser.download.dir",
							               now_evidence_folder.getAbsolutePath());
						}
						profile.setPreference("browser.helperApps.neverAsk.saveToDisk",
						               StringUtil.join(NeverAskMimeType.getMimeList(), ","));

						profile.setPreference("browser.download.manager.showWhenStarting", false);
						profile.setAcceptUntrustedCertificates(true);

						driver = new FirefoxDriver(profile);
						break;
					default:
						break;
				}
				// The Selenium 1 wrapper is needed only for waitForPageToLoad in openUrl. All
				// other actions use the driver directly.
				selenium = new WebDriverBackedSelenium(driver, setting.base_url);
				// Every findElement below waits up to 4 seconds before throwing, so a "not exists"
				// goto costs that long when the element is absent.
				// TODO wait for... 画面が表示されるまでは，こちらで自動的に待ちます．
				driver.manage().timeouts().implicitlyWait(4, TimeUnit.SECONDS);

				runBySetting(selenium, driver, setting, now_evidence_folder);
			}
			catch (Exception e)
			{
				Application.openErrorDialog(null, "Error", e);
			}
		}
		// 保存先のフォルダを通知する．
		if (this.listerner != null)
			this.listerner.done(setting.evidence_output_folder);
	}

	/**
	 * Counts the rows that exec_scenario would treat as actions. It skips sheets whose name starts
	 * with "#" and skip-all sheets, and it counts rows from index 3 on that have a non-empty
	 * description in column 2 and an Action that parses from column 3. Rows that throw, such as a
	 * numeric description cell, are not counted.
	 */
	public int countTestCase(Setting setting)
	{
		int sum = 0;
		for (int i = 0; i < book.getNumberOfSheets(); i++)
		{
			if (book.getSheetName(i).startsWith("#"))
			{
				continue;
			}
			HSSFSheet sheet = book.getSheetAt(i);
			// 全処理をスキップ，またはシナリオシートはそもそも理由があって除外...
			if (isSkipAll(sheet))
			{
				continue;
			}
			for (int iRow = 3; iRow <= sheet.getLastRowNum(); iRow++)
			{
				HSSFRow row = null;
				try
				{
					row = sheet.getRow(iRow);
					String desc = getStringCellValue(row, 2);
					if (StringUtil.isEmpty(desc))
					{
						continue;
					}
					Action action = Action.parse(getStringCellValue(row, 3));
					if (action != null)
					{
						sum++;
					}
				}
				catch (Exception e)
				{
					// エラーが発生した行は飛ばす．
				}
			}
		}
		return sum;
	}

	/**
	 * Executes every sheet in workbook order with one browser, then closes that browser.
	 */
	public void runBySetting(WebDriverBackedSelenium selenium, WebDriver driver, Setting setting, File scenario_evidence_folder)
	{
		for (int i = 0; i < book.getNumberOfSheets(); i++)
		{
			if (doWork == false)
			{
				break;
			}
			// # ではじまるシートは除外する．
			if (book.getSheetName(i).startsWith("#"))
			{
				continue;
			}

			// シート単位でサブフォルダを作成する．
			File evidence_top_folder = null;
			if (scenario_evidence_folder != null)
			{
				// The index in the folder name counts "#" sheets too. For example, sheet index 1
				// named "Login" goes into folder "01.Login", so the folders sort in workbook
				// order.
				String folder_name = String.format("%02d.%s", i, FileUtil.renameForWindows(book.getSheetName(i), "_"));
				evidence_top_folder = new File(scenario_evidence_folder, folder_name);
				evidence_top_folder.mkdirs();
				// If the sheet folder cannot be created, that sheet runs without evidence files.
				if (evidence_top_folder.exists() == false)
				{
					evidence_top_folder = null;
				}

			}

			this.exec_scenario(this.book.getSheetAt(i), driver, selenium, setting, evidence_top_folder);
		}

		// すべてのシートが終わったら，3秒程度休憩する．
		if (doWork)
		{
			// The 3-second pause is skipped when stop was called, so a stopped run closes the
			// browser at once.
			sleep(3 * 1000);
		}
		try
		{
			// close and quit have separate try blocks so that a failure in close still lets quit
			// end the driver session.
			selenium.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			driver.quit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the row or the cell is missing. POI returns "" for a blank cell and throws
	 * for a numeric or formula cell, and callers catch that further up.
	 */
	private String getStringCellValue(HSSFRow row, int col_index)
	{
		if (row != null)
		{
			HSSFCell cell = row.getCell(col_index);
			if (cell != null)
			{
				return cell.getStringCellValue();
			}
		}
		return null;
	}

	/**
	 * Returns false for a missing row or cell. For any other cell the value comes from POI's
	 * getBooleanCellValue.
	 */
	private boolean getBooleanCellValue(HSSFRow row, int col_index)
	{
		if (row != null)
		{
			HSSFCell cell = row.getCell(col_index);
			if (cell != null)
			{
				return cell.getBooleanCellValue();
			}
		}
		return false;
	}



	/**
	 * Truncates a numeric cell toward zero through BigDecimal.intValue, so 1500.9 gives 1500. A
	 * missing row, a missing cell or any exception, such as a text cell, gives 0.
	 */
	private int getIntCellValue(HSSFRow row, int col_index)
	{
		try
		{
			if (row == null)
				return 0;
			HSSFCell cell = row.getCell(col_index);
			if (cell == null)
				return 0;
			return new BigDecimal(cell.getNumericCellValue()).intValue();
		}
		catch (Exception e)
		{
		}
		return 0;
	}

	/**
	 * Takes effect at the next check of doWork, so the action that is running finishes first.
	 */
	public void stop()
	{
		doWork = false;
	}


	/**
	 * Records the outcome of a goto condition. For example, base name "005_Check" with result true
	 * writes "005_Check__SKIP_TRUE.txt". Nothing is written when there is no evidence folder.
	 */
	private void createSkipExprResultFile(File evidence_top_folder
			, String desc_for_browser_inspection_result_file, boolean result, String skip_result_detail)
	{
		if (result)
		{
			desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file + "__SKIP_TRUE.txt";
		}
		else
		{
			desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file + "__SKIP_FALSE.txt";
		}
		if (evidence_top_folder != null)
		{
			File f = new File(evidence_top_folder, desc_for_browser_inspection_result_file);
			FileUtil.writeFile(f, skip_result_detail, "UTF8");
		}
	}

	/**
	 * Writes "<base>__SKIP.txt" with the goto reason for a row that a jump passed over. Nothing is
	 * written when there is no evidence folder.
	 */
	private void createSkippingInfoFile(File evidence_top_folder, String desc_for_browser_inspection_result_file
			, String skip_reason)
	{
		desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file + "__SKIP.txt";
		if (evidence_top_folder != null)
		{
			File f = new File(evidence_top_folder, desc_for_browser_inspection_result_file);
			FileUtil.writeFile(f, skip_reason, "UTF8");
		}
	}

	/**
	 * Executes the rows of one sheet. Rows 0 to 2 are headers, and row index 3 is step number 1.
	 */
	private void exec_scenario(HSSFSheet sheet, WebDriver driver, WebDriverBackedSelenium selenium, Setting setting, File evidence_top_folder)
	{
		if (isSkipAll(sheet))
		{
			// 全処理をスキップ，またはそもそも理由があって除外...
			return;
		}
		// 2.1.3 Exit on failure ?
		// has_failure lives on the shared Setting and run never clears it, so once a failure has
		// set it, later sheets and later browsers run nothing.
		if (setting.has_failure)
		{
			return;
		}

		// A value of -1 means no jump is active. Both jump variables are local, so a jump never
		// carries over into the next sheet.
		int skip_this_no = -1;
		String skip_reason = null;

		// Holds the text of the last alert that was accepted or dismissed in this sheet, so a
		// later dialog_text check can compare it.
		String dialog_message = null;
		for (int iRow = 3; iRow <= sheet.getLastRowNum(); iRow++)
		{
			int current_no = iRow - 2;
			// Also ends the sheet at once when has_failure is set, so exit on failure takes effect
			// even in the middle of a sheet.
			if (setting.has_failure == false)
			{

			}
			else
			{
				break;
			}
			HSSFRow row = null;
			String desc_for_browser_inspection_result_file = null;
			// 実施結果
			TestCaseResult case_result = new TestCaseResult();
			try
			{
				if (doWork == false)
				{
					return;
				}
				row = sheet.getRow(iRow);
				// 2. desc ... cell 2.
				String desc = getStringCellValue(row, 2);
				// desc が空の行は，コメント行として，無視する．
				if (StringUtil.isEmpty(desc))
				{
					continue;
				}
				else
				{
					// For example, row index 7 with description "Login" gives step number 5, so
					// the names are "005_Login.png" and "005_Login" for the text files.
					String desc_for_file = String.format("%03d_%s.png", iRow - 2, FileUtil.renameForWindows(desc, "_"));
					desc_for_browser_inspection_result_file = String.format("%03d_%s", iRow - 2, FileUtil.renameForWindows(desc, "_"));

					// 3. command ... cell 3. いずれかを実行...
					// TODO break, continue, ..文法対応.. goto, をつける（）exp:..文を使える．
					// skip_this_no holds the row number set by a goto action. Every described row
					// with another number leaves a __SKIP.txt file and is passed over until the
					// row with exactly that number is reached, which clears the jump and runs
					// normally. An unparsable target gives -1 and no jump.
					if (skip_this_no > 0)
					{
						// Because the loop only moves forward, a target that is not ahead of the
						// goto row is never reached, and every remaining described row in the
						// sheet gets a __SKIP file.
						if (skip_this_no != current_no)
						{
							this.createSkippingInfoFile(evidence_top_folder, desc_for_browser_inspection_result_file
									, skip_reason);
							continue;
						}
						else
						{
							skip_this_no = -1;
							skip_reason = null;
						}
					}
					Action action = Action.parse(getStringCellValue(row, 3));

					if (action == null)
					{
						continue;
					}
					// Converts pause_time from seconds to milliseconds. It applies only once,
					// before the next row that has a valid action.
					if (pause_time > 0)
					{
						try
						{
							Thread.sleep(pause_time * 1000);
						}
						catch (Exception e)
						{
						}
						pause_time = 0;
					}

					// Counted only after blank, skipped and unparsable rows have been passed over.
					// 件数カウント．
					counter.rans++;

					// 4. パラメーター ... cell 4. 通常，ドメイン名，useridなどを指定．
					String parameter = getStringCellValue(row, 4);
					// 5. どのようにIDを振るか．... カンマで連結．
					String selector_type = getStringCellValue(row, 5);

					// 6. id ... cell 6. 1行目でIDを決める．
					String sleep_time_type = getStringCellValue(row, 6);
					// TODO コレも，エビデンスとして登録．OK or NG
					case_result.sheet_name = sheet.getSheetName();
					case_result.description = desc;
					case_result.command = action.getTitle();
					case_result.parameter = parameter;
					this.result_list.add(0, case_result);
					// Column 9 holds a delay in milliseconds applied after the action. A text or
					// unreadable cell gives 0.
					// 9. 実施後に待つ時間(ms)..
					int sleep = getIntCellValue(row, 9);

					System.out.println("desc=" + desc);
					// 画面上に，現在のテストでの完了項目を表示する．
					changed(case_result, "running");
					// 実施ここから...
					WebElement web_element = null;
					switch (action)
					{
						case openUrl:
							driver.get(parameter);
							changed(case_result, "waitForPageToLoad");
							// Waits up to 30000 ms for the page to finish loading before the row
							// counts as ok.
							selenium.waitForPageToLoad("30000");
							case_result.result = "ok";
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
								}
							}
							break;
						case back:
							driver.navigate().back();
							// back, forward and refresh always take a screenshot, whatever
							// auto_take_pictures says. A non-empty parameter is used as the
							// screenshot path.
							if (StringUtil.isEmpty(parameter))
							{
								parameter = new File(evidence_top_folder, desc_for_file).getAbsolutePath();
							}
							takeScreenShot(action, driver, parameter, false);
							break;
						case forward:
							driver.navigate().forward();
							if (StringUtil.isEmpty(parameter))
							{
								parameter = new File(evidence_top_folder, desc_for_file).getAbsolutePath();
							}
							takeScreenShot(action, driver, parameter, false);
							break;
						case refresh:
							driver.navigate().refresh();
							if (StringUtil.isEmpty(parameter))
							{
								parameter = new File(evidence_top_folder, desc_for_file).getAbsolutePath();
							}
							takeScreenShot(action, driver, parameter, false);
							break;
						case execute_script:
							// The script actions do not set case_result.result, so a successful
							// script leaves it null unless a browser check fills it.
							if (driver instanceof JavascriptExecutor)
							{
								((JavascriptExecutor) driver).executeScript(parameter);
							}
							break;
						case execute_async_script:
							if (driver instanceof JavascriptExecutor)
							{
								((JavascriptExecutor) driver).executeAsyncScript(parameter);
							}
							break;
						case click:
							if (this.isMultipleSelector(row))
							{
								// Every matching element is clicked with a 100 ms pause between
								// them. When nothing matches, the row sets no result and throws
								// nothing.
								for (WebElement elm : this.getWebElements(driver, row))
								{
									this.click(driver, elm);
									case_result.result = "ok";
									if (setting.auto_take_pictures)
									{
										if (evidence_top_folder != null)
										{
											takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
										}
									}
									sleep(100);
								}
							}
							else
							{
								web_element = this.getWebElement(driver, row);
								this.click(driver, web_element);
								case_result.result = "ok";
								if (setting.auto_take_pictures)
								{
									if (evidence_top_folder != null)
									{
										takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
									}
								}
							}
							break;
						case selectByIndex:
							web_element = this.getWebElement(driver, row);
							// A parameter that does not parse selects index 0.
							new Select(web_element).selectByIndex(StringUtil.parseIntNoneException(parameter, 0));
							case_result.result = "ok";
							break;
						case selectByVisibleText:
							web_element = this.getWebElement(driver, row);
							new Select(web_element).selectByVisibleText(parameter);
							case_result.result = "ok";
							break;
						case selectByValue:
							web_element = this.getWebElement(driver, row);
							new Select(web_element).selectByValue(parameter);
							case_result.result = "ok";
							break;
						case sendKeys:
							if (this.isMultipleSelector(row))
							{
								// Each matching field is cleared before typing, so the parameter
								// replaces the old text instead of adding to it.
								for (WebElement elm : this.getWebElements(driver, row))
								{
									elm.clear();
									elm.sendKeys(parameter);
									case_result.result = "ok";
									if (setting.auto_take_pictures)
									{
										if (evidence_top_folder != null)
										{
											takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
										}
									}
									sleep(100);
								}
							}
							else
							{
								System.out.println("param=" + parameter);
								web_element = this.getWebElement(driver, row);
								web_element.clear();
								web_element.sendKeys(parameter);
								case_result.result = "ok";
								if (setting.auto_take_pictures)
								{
									if (evidence_top_folder != null)
									{
										takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
									}
								}
							}
							break;
						case takesScreenshot:
							// 通常の画面のみスクリーンショット
							if (StringUtil.isEmpty(parameter))
							{
								parameter = new File(evidence_top_folder, desc_for_file).getAbsolutePath();
							}
							// Without an evidence folder the row is marked as an error instead of
							// writing a screenshot to a path without a folder.
							if (evidence_top_folder == null)
							{
								case_result.result = "error";
								case_result.inspection_result_of_browser = "Check your [#setting] sheet. 2.1.1 output path";
							}
							else
							{
								takeScreenShot(action, driver, parameter, false);
								case_result.result = "ok";
							}
							break;
						case takesAllScreenshot:
							// 画面全体をスクリーンショット
							if (StringUtil.isEmpty(parameter))
							{
								parameter = new File(evidence_top_folder, desc_for_file).getAbsolutePath();
							}
							if (evidence_top_folder == null)
							{
								case_result.result = "error";
								case_result.inspection_result_of_browser = "Check your [#setting] sheet. 2.1.1 output path";
							}
							else
							{
								takeScreenShot(action, driver, parameter, true);
								case_result.result = "ok";
							}
							break;
						case waitForInvisible:
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
								}
							}
							// The parameter is seconds: empty or unparsable gives 60, and values
							// below 1 become 1. For example, "0" waits up to 1 second.
							int wait_second = 60;
							if (StringUtil.isEmpty(parameter) == false)
							{
								wait_second = StringUtil.parseIntNoneException(parameter, 60);
							}
							if (wait_second < 1)
							{
								wait_second = 1;
							}
							new WebDriverWait(driver, wait_second).until(ExpectedConditions
									.invisibilityOfElementLocated(this.getBy(row)));
							case_result.result = "ok";
							// The wait already covers the timing, so the column 9 delay is skipped
							// for this row.
							sleep = 0;
							break;
						case switchTo:
							driver.switchTo().frame(this.getWebElement(driver, row));
							case_result.result = "ok";
							break;
						case switchToConfirmAndAccept:
							// TODO 自動選択...
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									// The full-screen capture is used because a browser screenshot
									// would not include the alert dialog.
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), true);
								}
							}
							// The alert text is kept for later dialog_text checks. These alert
							// rows leave case_result.result unset.
							Alert alert = driver.switchTo().alert();
							dialog_message = alert.getText();
							alert.accept();
							break;
						case switchToConfirmAndDismiss:
							// TODO 自動選択...
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), true);
								}
							}
							alert = driver.switchTo().alert();
							dialog_message = alert.getText();
							alert.dismiss();
							break;
						case switchToErrorAndAccept:
							// TODO 自動選択...
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), true);
								}
							}
							alert = driver.switchTo().alert();
							dialog_message = alert.getText();
							alert.accept();
							break;
						case switchToDefaultContent:
							driver.switchTo().defaultContent();
							case_result.result = "ok";
							break;
						case setWindowSize:
							// How the parameter is read is up to WindowSize. Without a display
							// resolution the window gets the given dimension, and otherwise it is
							// maximized or resized as the parsed value says.
							WindowSize windowSizeType = new WindowSize(parameter);
							if (windowSizeType.getDisplay_resolution() == null)
							{
								driver.manage().window().setSize(windowSizeType.getDimension());
							}
							else
							{
								if (windowSizeType.isMaximize())
								{
									driver.manage().window().maximize();
								}
								else
								{
									driver.manage().window().setSize(windowSizeType.getDimension());
								}
							}
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
								}
							}
							case_result.result = "ok";
							break;
						case inspectBrowser:
							// This action checks only the browser, and the check afterwards is
							// skipped because isInspection is true for it.
							this.inspectBrowser(driver, row, case_result, desc_for_browser_inspection_result_file, // ファイル名
							                                evidence_top_folder, dialog_message);
							break;
						case gotoNoWhenExistsSelector:
							try
							{
								// findElement throws when no element matches after the 4-second
								// implicit wait. That exception is the "does not exist" branch.
								web_element = this.getWebElement(driver, row);
								skip_reason = "Exists " + web_element + " ==>> GOTO:" + parameter;
								// For example, parameter "12" makes the following described rows
								// leave __SKIP files until step 12, which runs normally.
								skip_this_no = StringUtil.parseIntNoneException(parameter, -1);
								createSkipExprResultFile(evidence_top_folder
										, desc_for_browser_inspection_result_file, true
										, String.format("[%s] exists selector[%s] Then [%s]...[%b]", action, web_element, parameter, true));
							}
							catch (RuntimeException e)
							{

								createSkipExprResultFile(evidence_top_folder
										, desc_for_browser_inspection_result_file, false
										, String.format("[%s] exists selector Then [%s]...[%b]", action, parameter, false));
							}
							break;
						case gotoNoWhenExistsMultipleSelectors:
							try
							{
								List<WebElement> elm = this.getWebElements(driver, row);
								// Needs at least two matches. A single match counts as false, and
								// no jump is made.
								if (elm != null && elm.size() > 1)
								{
									skip_reason = "Exists " + elm + " ==>> GOTO:" + parameter;
									skip_this_no = StringUtil.parseIntNoneException(parameter, -1);
									createSkipExprResultFile(evidence_top_folder
											, desc_for_browser_inspection_result_file, true
											, String.format("[%s] exists selectors Then [%s]...[%b]", action, parameter, true));
								}
								else
								{
									createSkipExprResultFile(evidence_top_folder
											, desc_for_browser_inspection_result_file, false
											, String.format("[%s] exists multiple selectors Then [%s]...[%b]", action, parameter, false));
								}
							}
							catch (RuntimeException e)
							{
								createSkipExprResultFile(evidence_top_folder
										, desc_for_browser_inspection_result_file, false
										, String.format("[%s] exists multiple selectors Then [%s]...[%b]", action, parameter, false));
							}
							break;
						case gotoNoWhenNotExistsSelector:
							try
							{
								web_element = this.getWebElement(driver, row);
								createSkipExprResultFile(evidence_top_folder
										, desc_for_browser_inspection_result_file, false
										, String.format("[%s] Not exists selector Then [%s]...[%b]", action, parameter, false));
							}
							catch (RuntimeException e)
							{
								// The jump happens here, in the catch, because only a failed
								// lookup means the element is missing.
								skip_reason = "Not Exists selectors ==>> GOTO:" + parameter;
								skip_this_no = StringUtil.parseIntNoneException(parameter, -1);
								createSkipExprResultFile(evidence_top_folder
										, desc_for_browser_inspection_result_file, true
										, String.format("[%s] Not exists selector Then [%s]...[%b]", action, parameter, true));
							}
							break;
						// ファイル選択要素に，パラメーターのファイルパスを入力する．
						case setFile:
							web_element = this.getWebElement(driver, row);
							web_element.sendKeys(parameter);
							case_result.result = "ok";
							if (setting.auto_take_pictures)
							{
								if (evidence_top_folder != null)
								{
									takeScreenShot(action, driver, new File(evidence_top_folder, desc_for_file).getAbsolutePath(), false);
								}
							}
							break;
						case deleteAllCookies:
							// 対象サイトを開いてから，クッキーを削除する．
							if (StringUtil.isEmpty(parameter))
							{
								case_result.result = "error";
								case_result.inspection_result_of_browser = "Set Cookies clear site url at parameter cell";
								// A missing URL counts as a failure without an exception, so exit
								// on failure is not triggered.
								counter.failures++;
							}
							else
							{
								driver.navigate().to(parameter);
								driver.manage().deleteAllCookies();
								case_result.result = "ok";
							}
							break;
						default:
							case_result.result = "error";
							System.err.println("what is action?" + action);
							// Skips the browser check, the delay and the "done" status for an
							// action that has no case.
							continue;
					}
					// ブラウザーのチェック...
					// Non-inspection actions still run the check in columns 62 to 65 when column
					// 62 names a browser action. This happens after the action and before the
					// column 9 delay.
					if (action.isInspection() == false)
					{
						if (this.hasBrowserInspection(row))
						{
							changed(case_result, "Inspect browser");
							this.inspectBrowser(driver, row, case_result, desc_for_browser_inspection_result_file, // ファイル名
							                                evidence_top_folder, dialog_message);
						}
					}
					// 判断促し...（1以上の場合は待つ...）
					if (sleep > 0)
					{
						changed(case_result, "sleep[" + sleep + "ms]");
						sleep(sleep);
					}
					// 実施ここまで...
					changed(case_result, "done");
				}
			}
			catch (Exception e)
			{
				// Any exception in the row lands here. The row is marked as a failure and its
				// stack trace goes to an _NG file.
				case_result.result = "failure";
				changed(case_result, "failures.");
				counter.failures++;
				e.printStackTrace();

				// 2.1.2
				if (evidence_top_folder != null)
				{
					if (desc_for_browser_inspection_result_file == null)
					{
						// Used when the exception came before the base name was set. For example,
						// row index 9 gives "007_Exception_NG.txt".
						desc_for_browser_inspection_result_file = String.format("%03d_Exception", iRow - 2);
					}
					desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file + "_NG.txt";
					File f = new File(evidence_top_folder, desc_for_browser_inspection_result_file);
					FileUtil.writeFile(f, StringUtil.getStackTraceString(e), "UTF8");
				}
				// 2.1.3
				if (setting.exit_on_failure)
				{
					// Sets has_failure, which makes later sheets and browsers return at once.
					setting.has_failure = true;
					return;
				}
			}
		}
	}

	/**
	 * 行の cell 62(ブラウザアクション), cell 64(検証区分), cell 65(期待値) に従ってブラウザーを検証し，
	 * 結果を case_result とエビデンスファイルに出力する．
	 * 
	 * @param driver
	 * @param row
	 * @param case_result
	 * @param desc_for_browser_inspection_result_file
	 * @param evidence_top_folder
	 * @param dialog_message
	 */
	private void inspectBrowser(WebDriver driver, HSSFRow row, TestCaseResult case_result,
	                String desc_for_browser_inspection_result_file, File evidence_top_folder, String dialog_message)
	{
		// Runs the check, sets ok or error on case_result and writes "<base>_OK.txt" or
		// "<base>_NG.txt" with the message. A mismatch adds to counter.errors rather than
		// counter.failures. For example, "005_Title" gives "005_Title_OK.txt" when the check
		// passes.
		BrowserAction browser_action = BrowserAction.parse(this.getStringCellValue(row, 62));
		ExpectionType expection_type = ExpectionType.parse(getStringCellValue(row, 64));
		String expected_val = getStringCellValue(row, 65);
		StringBuilder message = new StringBuilder();
		message.append(String.format("Browser Action [%s]", browser_action.getTitle()));
		// 状態を検証する．
		String error_message = this.inspectBrowser(driver, row, browser_action, expection_type, expected_val, message, dialog_message);
		if (error_message != null)
		{
			case_result.result = "error";
			counter.errors++;
			message.append(error_message);

			desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file
			                + "_NG.txt";
			// エラーと判定．
			System.err.println("Error! " + error_message);
			case_result.inspection_result_of_browser = error_message;
		}
		else
		{
			// On success the expected value is stored as the recorded browser result.
			case_result.inspection_result_of_browser = expected_val;
			case_result.result = "ok";
			desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file
			        + "_OK.txt";
		}

		if (evidence_top_folder != null)
		{
			File f = new File(evidence_top_folder, desc_for_browser_inspection_result_file);
			FileUtil.writeFile(f, message.toString(), "UTF8");
		}
	}

	private boolean hasBrowserInspection(HSSFRow row)
	{
		// A row has a browser check when column 62 parses to a BrowserAction.
		BrowserAction browser_action = BrowserAction.parse(this.getStringCellValue(row, 62));
		if (browser_action != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Only when a listener is set does this update case_result.status, so without one the status
	 * field stays null.
	 */
	private void changed(TestCaseResult case_result, String new_status)
	{
		if (this.listerner != null)
		{
			if (case_result != null && new_status != null)
			{
				case_result.status = new_status;
			}
			this.listerner.statusChanged();
		}
	}

	/**
	 * 
	 * @param driver
	 * @param row
	 * @param action
	 * @param expect
	 * @param expected_val
	 * @param message
	 * @param dialog_message
	 * @return エラーメッセージ．期待値と一致した場合は null．
	 */
	public String inspectBrowser(WebDriver driver, HSSFRow row,
		             BrowserAction action, ExpectionType expect, String expected_val
		             , StringBuilder message, String dialog_message)
	{
		// Compares one browser value with the expected one. Element checks find the element
		// through the row's selector columns and throw when it is missing. For those, the selector
		// is added to message, and the expected value is always added last.
		WebElement element = null;
		String error_message = null;
		String actual_val = null;

		String selector = null;
		switch (action)
		{
			case window_name:
				// ウィンドウのタイトルと期待値を比較...
				actual_val= driver.getTitle();
				if (this.matcheAt(expect, actual_val, expected_val) == false)
				{
					error_message = String.format(Messages.ScenarioRunner_A_is_diff_from_exp_B, actual_val, expected_val);
				}
				break;
			case dialog_text:
				// ダイアログのメッセージと期待値を比較...
				actual_val = dialog_message;
				if (this.matcheAt(expect, actual_val, expected_val) == false)
				{
					error_message = String.format(Messages.ScenarioRunner_A_is_diff_from_exp_B, actual_val, expected_val);
				}
				break;
			case element_text:
				element = this.getWebElement(driver, row);
				selector = element.toString();
				actual_val= element.getText();
				if (this.matcheAt(expect, actual_val, expected_val) == false)
				{
					error_message = String.format(Messages.ScenarioRunner_A_is_diff_from_exp_B, actual_val, expected_val);
				}
				break;
			case element_value:
				element = this.getWebElement(driver, row);
				selector = element.toString();
				actual_val = element.getAttribute("value");
				if (this.matcheAt(expect, actual_val, expected_val) == false)
				{
					error_message = String.format(Messages.ScenarioRunner_A_is_diff_from_exp_B, actual_val, expected_val);
				}
				break;
		}

		// 検証対象のなんのセレクタかを，エビデンス出力．
		if (StringUtil.isEmpty(selector) == false)
		{
			message.append(String.format("Selector:%s %n", selector));
		}
		message.append(String.format(Messages.ScenarioRunner_expected_value_is, expected_val));

		// エラーメッセージを戻す．
		return error_message;
	}

	private boolean matcheAt(ExpectionType expect, String actual_val, String expected_val)
	{
		// Both values pass through StringUtil.nvl before the comparison.
		actual_val = StringUtil.nvl(actual_val);
		expected_val = StringUtil.nvl(expected_val);
		switch (expect)
		{
			case equals:
				return actual_val.equals(expected_val);
			case match:
				// String.matches needs the whole string to match. For example, "Log.*" matches
				// "Login page", but "Login" does not match "My Login page".
				return actual_val.matches(expected_val);
			case contain:
				// contain is a substring test, so an empty expected value matches any actual text.
				if (actual_val.indexOf(expected_val) >= 0)
				{
					return true;
				}
				else
				{
					return false;
				}
		}
		// Any other ExpectionType counts as a mismatch.
		return false;
	}

	/**
	 * Moves the pointer over the element before the click, so hover-only menus open first. For
	 * InternetExplorerDriver it presses CONTROL and then ENTER on the element, 100 ms apart,
	 * instead of clicking.
	 */
	public void click(WebDriver driver, WebElement source)
	{
		// 2.2.3
		// リンクを取得するときに，Actionsクラスを使って要素を選択
		Actions actions = new Actions(driver);
		actions.moveToElement(source);
		actions.perform();
		if (driver instanceof InternetExplorerDriver)
		{
			source.sendKeys(Keys.CONTROL);
			sleep(100);
			source.sendKeys(Keys.ENTER);
			sleep(100);
		}
		else
		{
			source.click();
		}
	}

	private boolean isAlertPresent(WebDriver driver)
	{
		try
		{
			// switchTo().alert() throws when no alert is open, and the catch turns that into
			// false.
			if (driver.switchTo().alert() != null)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}
	/**
	 * スクリーンショットする．
	 * is_all == trueなら，dialogなどを含め，画面全体をスクリーンショットする．ただし，２つ以上のモニタを持っている場合は，最初の（1の）が
	 * 対象になる．
	 * クリック系のアクションでアラートが表示されている場合も，画面全体をスクリーンショットする．
	 * 
	 * @param action
	 * @param driver
	 * @param fn
	 * @param is_all
	 *            dialogなどを含め，画面全体をスクリーンショットする．
	 */
	private void takeScreenShot(Action action, WebDriver driver, String fn, boolean is_all)
	{
		// TODO ディレクトリのチェック．存在しなければ作る， fn.toFile().mkdir() ...
		File save_file = new File(fn);
		boolean force_full_screen = false;
		// For click actions an open alert forces the full-screen capture, because the page
		// screenshot would miss the dialog.
		if (action.isClick())
		{
			force_full_screen = this.isAlertPresent(driver);
		}
		if (is_all || force_full_screen)
		{
			// TODO もし，対応ブラウザーであればタイトルバーなど，余計な画面も撮影する．（OS依存なので代替策も検討すべき．）
			try
			{
				Robot robot = new Robot();

				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

				BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, screenSize.width, screenSize.height));

				ImageIO.write(image, "PNG", save_file);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			if (driver instanceof TakesScreenshot)
			{
				this.sleep(200);
				TakesScreenshot ts = TakesScreenshot.class.cast(driver);
				try
				{
					FileUtils.copyFile(ts.getScreenshotAs(OutputType.FILE), save_file);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	private boolean isSkipAll(HSSFSheet sheet)
	{
		// The whole sheet is skipped when row 0 has "all" or "true", ignoring case, in column 2.
		HSSFRow row = sheet.getRow(0);
		if (row == null)
			return false;
		if ("all".equalsIgnoreCase(getStringCellValue(row, 2))
		                 || "true".equalsIgnoreCase(getStringCellValue(row, 2)))
		{
			return true;
		}
		else
			return false;
	}

	private boolean isMultipleSelector(HSSFRow row)
	{
		// Column 30 turns on multi-element mode when it holds "true" (ignoring case) or "1".
		String val = getStringCellValue(row, 30);
		if ("true".equalsIgnoreCase(val) || "1".equals(val))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Returns the first element that matches the row's selector. When none matches within the
	 * implicit wait, WebDriver throws, and the goto actions rely on that exception.
	 */
	private WebElement getWebElement(WebDriver driver, HSSFRow row)
	{

		By by = this.getBy(row);
		if (by == null)
		{
			System.err.println("nothing selector...");
		}
		try
		{
			return driver.findElement(by);
		}
		catch (RuntimeException e)
		{
			// TODO 標準では1つのエレメントを返すが，複数ある場合がある．
			throw e;
		}
	}

	private List<WebElement> getWebElements(WebDriver driver, HSSFRow row)
	{

		By by = this.getBy(row);
		if (by == null)
		{
			System.err.println("nothing selector...");
		}
		// When nothing matches, this returns an empty list after the implicit wait instead of
		// throwing.
		return driver.findElements(by);
	}

	/**
	 * cell 31～38 のうち，最初に値があるセルからセレクタを作る．
	 * 
	 * @param row
	 * @return セレクタ．どのセルにも値がない場合は null．
	 */
	private By getBy(HSSFRow row)
	{
		// The column order sets the priority. For example, if both id (33) and xpath (38) are
		// filled, By.id is used and the xpath is ignored.
		for (int i = 31; i <= 38; i++)
		{
			String val = this.getStringCellValue(row, i);
			if (StringUtil.isEmpty(val) == false)
			{
				// TODO 2つ以上セレクタが設定されている場合は例外...
				System.out.println("val=" + val);
				switch (i)
				{
					case 31:
						return By.cssSelector(val);
					case 32:
						return By.className(val);
					case 33:
						return By.id(val);
					case 34:
						return By.name(val);
					case 35:
						return By.tagName(val);
					case 36:
						return By.linkText(val);
					case 37:
						return By.partialLinkText(val);
					case 38:
						return By.xpath(val);
				}
			}
		}
		System.out.println("Error null....");
		return null;
	}

	/**
	 * An interrupt is only printed and ends the sleep early. The interrupt flag is not set again.
	 */
	private void sleep(int millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * An inner class, so each instance belongs to a ScenarioRunner. init fills it, and
	 * exec_scenario changes has_failure during a run.
	 */
	public class Setting
	{
		public String base_url;
		public File evidence_output_folder;

		public File scenario_file;

		public boolean auto_take_pictures;
		public boolean take_on_changed_screen;
		public boolean take_on_clicked;
		public boolean take_on_sended_keys;

		public boolean exit_on_failure;

		/**
		 * The iteration order of this set decides which browser runs first.
		 */
		public Set<TestBrowserType> test_browser_set = new LinkedHashSet<TestBrowserType>();

		public File webdriver_chrome_driver;

		public File webdriver_ie_driver;

		/**
		 * Set by init from countTestCase, before any row has run.
		 */
		public int num_of_test_case;

		/**
		 * Stays set for the rest of the run once exit on failure has triggered, because run never
		 * clears it.
		 */
		public boolean has_failure;
	}

	/**
	 * result is "ok", "error", "failure" or null when an action did not set it. status is the last
	 * text passed to changed.
	 */
	public class TestCaseResult
	{
		public String status;
		public String sheet_name;
		public String description;

		public String command;

		public String parameter;

		public String inspection_result_of_db;

		public String inspection_result_of_browser;

		public String result;
	}

	/**
	 * rans counts executed rows, failures counts rows with exceptions and cookie rows without a
	 * URL, and errors counts failed browser checks.
	 */
	public static class Counter
	{
		public int rans;
		public int failures;
		public int errors;
		public int total_cases;
	}

	/**
	 * The value is in seconds. It delays only the next executed row and then goes back to 0.
	 */
	public void pause(int pause_time)
	{
		this.pause_time = pause_time;
	}

}
