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
import java.util.List;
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

public class ScenarioRunner {
	IScenarioRunnerListener listerner;
	Counter counter = new Counter();
	private boolean doWork;
	private int pause_time;
	private List<TestCaseResult> result_list = new ArrayList<TestCaseResult>();

	public void main(String[] args) {
		File senario_file = new File("C:/tmp/scenario_to_有効期限マスタ対応.xls");
		ScenarioRunner runner = new ScenarioRunner();
		runner.init(senario_file);
		runner.run();
	}

	private HSSFWorkbook book;
	private Setting setting;

	public Setting getSetting() {
		return setting;
	}

	public void setListerner(IScenarioRunnerListener listerner) {
		this.listerner = listerner;
	}

	public List<TestCaseResult> getResult_list() {
		return result_list;
	}

	public Counter getCounter() {
		return counter;
	}

	public void init(File scenario_file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(scenario_file);
			book = new HSSFWorkbook(in);

			HSSFSheet sheet = book.getSheet("#setting");

			setting = new Setting();
			setting.num_of_test_case = countTestCase(setting);
			setting.scenario_file = scenario_file;

			// 2.1[テストデータの設定]
			// 2.1.1
			setting.base_url = getPropertyValueOf(sheet, "base url");
			if (StringUtil.isEmpty(setting.base_url)) {
				setting.base_url = "http://yahoo.co.jp";
			}
			// 2.1.1
			String output_path = getPropertyValueOf(sheet, "output path");
			if (!StringUtil.isEmpty(output_path)) {
				File f = new File(output_path);
				if (f.exists()) {
					setting.evidence_output_folder = f;
				} else {
					// If the folder cannot be created, evidence_output_folder stays null and no
					// evidence files are written.
					if (f.mkdirs() && f.exists()) {
						setting.evidence_output_folder = f;
					}
				}
			}
			// 2.1.1
			setting.auto_take_pictures = "auto"
					.equalsIgnoreCase(getPropertyValueOf(sheet, "take pictures"));
			// 2.1.1
			setting.take_on_changed_screen = isPropertyValueOf(sheet,
					"take_on_changed_screen");
			setting.take_on_clicked = isPropertyValueOf(sheet, "take_on_clicked");
			// 2.1.1
			setting.take_on_sended_keys = isPropertyValueOf(sheet,
					"take_on_sended_keys");
			// 2.1.3
			setting.exit_on_failure = isPropertyValueOf(sheet, "exit on failure");

			// 2.2[テストを実施するブラウザの設定]
			if (isPropertyValueOf(sheet, "Tested Firefox")) {
				setting.test_browser_set.add(TestBrowserType.Firefox);
			}
			if (isPropertyValueOf(sheet, "Tested Chrome")) {
				setting.test_browser_set.add(TestBrowserType.Chrome);
				// The driver path is taken only if the file exists. Otherwise the existing
				// webdriver.chrome.driver system property is left as it is.
				File f = getPropertyFileValueOf(sheet, "webdriver.chrome.driver", true);
				if (f != null) {
					setting.webdriver_chrome_driver = f;
				}
			}
			if (isPropertyValueOf(sheet, "Tested I.E.")) {
				setting.test_browser_set.add(TestBrowserType.Ie);
				File f = getPropertyFileValueOf(sheet, "webdriver.ie.driver", true);
				if (f != null) {
					setting.webdriver_ie_driver = f;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	private File getPropertyFileValueOf(HSSFSheet sheet, String property_key,
			boolean must_be_exists) {
		String s = getPropertyValueOf(sheet, property_key);
		if (!StringUtil.isEmpty(s)) {
			File f = new File(s);
			if (f.exists()) {
				return f;
			}
		}
		return null;
	}

	private String getPropertyValueOf(HSSFSheet sheet, String property_key) {
		HSSFRow row = getPropertyOf(sheet, property_key);
		if (row != null) {
			// The key is in column 5 and its value in column 6. Keys match ignoring case, and the
			// first matching row wins.
			return getStringCellValue(row, 6);
		}
		return null;
	}

	private boolean isPropertyValueOf(HSSFSheet sheet, String property_key) {
		HSSFRow row = getPropertyOf(sheet, property_key);
		if (row != null) {
			return getBooleanCellValue(row, 6);
		}
		return false;
	}

	private HSSFRow getPropertyOf(HSSFSheet sheet, String property_key) {
		for (int i = sheet.getFirstRowNum(); i <= sheet.getLastRowNum(); i++) {
			HSSFRow row = sheet.getRow(i);
			if (row != null) {
				String s = getStringCellValue(row, 5);
				if (property_key.equalsIgnoreCase(s)) {
					return row;
				}
			}
		}
		return null;
	}

	public void run() {
		doWork = true;
		// Each run replaces the list and the counter, so references fetched before run() no longer
		// see new results.
		result_list = new ArrayList<TestCaseResult>();
		counter = new Counter();
		long now = System.currentTimeMillis();
		Date d = new Date();
		for (TestBrowserType browser_type : setting.test_browser_set) {
			if (!doWork) {
				break;
			}
			try {
				// 2.1.1
				File now_evidence_folder = null;
				if (setting.evidence_output_folder != null
						&& setting.evidence_output_folder.exists()) {
					String n = setting.scenario_file.getName();
					// Only one suffix can apply, since ".xlsx" does not end with ".xls". For
					// example, "plan.xlsx" gives "plan".
					if (n.endsWith(".xls")) {
						n = n.substring(0, n.length() - 4);
					}
					if (n.endsWith(".xlsx")) {
						n = n.substring(0, n.length() - 5);
					}
					File scenario_folder = new File(setting.evidence_output_folder, n);
					if (!scenario_folder.exists()) {
						scenario_folder.mkdirs();
					}
					// ，ブラウザ(選択されているもの）の順にサブフォルダを作成し，
					// 証跡を出力するパスを作成する．
					String fn = String.format("%tY%tm%td_%tH%tM_%s", d, d, d, d, d,
							browser_type);
					now_evidence_folder = new File(scenario_folder, fn);
					if (!now_evidence_folder.exists()) {
						now_evidence_folder.mkdirs();
					}
					if (!now_evidence_folder.exists()) {
						// TODO フォルダ作成失敗...
						System.err
								.println("Nothing now_evidence_folder="
										+ now_evidence_folder
												.getAbsolutePath());
						// Null turns off evidence output for this browser only.
						now_evidence_folder = null;
					}
				}
				WebDriverBackedSelenium selenium = null;
				Object o = null;
				// TODO 設定ファイルで入力可能にする．
				switch (browser_type) {
				case Ie: {
					DesiredCapabilities caps = DesiredCapabilities
							.internetExplorer();
					caps.setCapability("ignoreZoomSetting", true);
					caps.setCapability("ignoreProtectedModeSettings", true);
					// 2.2.2 I.E driver file path.
					if (setting.webdriver_ie_driver != null) {
						System.setProperty("webdriver.ie.driver",
								setting.webdriver_ie_driver.getAbsolutePath());
					}
					o = new InternetExplorerDriver(caps);
					break;
				}
				case Chrome: {
					// 2.2.1 Chrome driver file path.
					if (setting.webdriver_chrome_driver != null) {
						System.setProperty("webdriver.chrome.driver",
								setting.webdriver_chrome_driver.getAbsolutePath());
					}

					ChromeOptions options = new ChromeOptions();
					options.addArguments("--ignore-certificate-errors");
					o = new ChromeDriver(options);
					break;
				}
				case Firefox: {
					FirefoxProfile profile = new FirefoxProfile();
					profile.setPreference("browser.download.folderList", 2);
					profile.setPreference("browser.download.useDownloadDir", true);
					if (now_evidence_folder != null) {
						profile.setPreference("browser.download.dir",
								now_evidence_folder.getAbsolutePath());
					}
					profile.setPreference(
							"browser.helperApps.neverAsk.saveToDisk",
							StringUtil.join(NeverAskMimeType.getMimeList(), ","));
					profile.setPreference("browser.download.manager.showWhenStarting",
							false);
					profile.setAcceptUntrustedCertificates(true);
					o = new FirefoxDriver(profile);
					break;
				}
				}
				selenium = new WebDriverBackedSelenium((WebDriver) o, setting.base_url);
				// TODO wait for... 画面が表示されるまでは，こちらで自動的に待ちます．
				((WebDriver) o).manage().timeouts()
						.implicitlyWait(4, TimeUnit.SECONDS);
				runBySetting(selenium, (WebDriver) o, setting, now_evidence_folder);
			} catch (Exception e) {
				// A failure with one browser is shown in a dialog, and the loop moves on to the
				// next browser.
				Application.openErrorDialog(null, "Error", e);
			}
		}
		if (listerner != null) {
			// 保存先のフォルダを通知する．
			listerner.done(setting.evidence_output_folder);
		}
	}

	/**
	 * Counts rows at index 3 or above in non-"#", non-skip-all sheets, where column 2 is non-empty
	 * and column 3 parses to an action. The same filter exec_scenario uses decides which rows run.
	 */
	public int countTestCase(Setting setting) {
		int sum = 0;
		for (int i = 0; i < book.getNumberOfSheets(); i++) {
			if (book.getSheetName(i).startsWith("#")) {
				continue;
			}
			HSSFSheet sheet = book.getSheetAt(i);
			// 全処理をスキップ，またはシナリオシートはそもそも理由があって除外...
			if (!isSkipAll(sheet)) {
				for (int iRow = 3; iRow <= sheet.getLastRowNum(); iRow++) {
					HSSFRow row = null;
					try {
						row = sheet.getRow(iRow);
						String desc = getStringCellValue(row, 2);
						if (!StringUtil.isEmpty(desc)) {
							Action action = Action.parse(getStringCellValue(row,
									3));
							if (action != null) {
								sum++;
							}
						}
					} catch (Exception e) {
						// エラーが発生した行は飛ばす．
						continue;
					}
				}
			}
		}
		return sum;
	}

	public void runBySetting(WebDriverBackedSelenium selenium, WebDriver driver,
			Setting setting, File scenario_evidence_folder) {
		// stop() takes effect at the next sheet, or at the next row inside exec_scenario. The
		// current action always finishes.
		for (int i = 0; i < book.getNumberOfSheets() && doWork; i++) {
			// # ではじまるシートは除外する．
			if (book.getSheetName(i).startsWith("#")) {
				continue;
			}

			// シート単位でサブフォルダを作成する．
			File evidence_top_folder = null;
			if (scenario_evidence_folder != null) {
				// The index counts "#" sheets too, so numbers can have gaps. For example, sheet
				// index 1 named "Login" gives "01.Login", with characters Windows rejects in names
				// replaced by "_".
				String folder_name = String.format("%02d.%s", i, FileUtil
						.renameForWindows(book.getSheetName(i), "_"));
				evidence_top_folder = new File(scenario_evidence_folder,
						folder_name);
				evidence_top_folder.mkdirs();
				if (!evidence_top_folder.exists()) {
					evidence_top_folder = null;
				}
			}
			exec_scenario(book.getSheetAt(i), driver, selenium, setting,
					evidence_top_folder);
		}
		// すべてのシートが終わったら，3秒程度休憩する．
		if (doWork) {
			sleep(3000);
		}
		// Closed separately so that a failing close still lets driver.quit() run.
		try {
			selenium.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			driver.quit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getStringCellValue(HSSFRow row, int col_index) {
		if (row != null) {
			HSSFCell cell = row.getCell(col_index);
			if (cell != null) {
				// A numeric or formula cell makes POI throw here instead of returning text.
				// Callers treat that as a bad row (countTestCase skips it, exec_scenario records a
				// failure, init stops reading settings).
				return cell.getStringCellValue();
			}

		}
		return null;
	}

	private boolean getBooleanCellValue(HSSFRow row, int col_index) {
		if (row != null) {
			HSSFCell cell = row.getCell(col_index);
			if (cell != null) {
				// Only a real boolean cell works here. A text cell such as "TRUE" throws, which
				// aborts the rest of init.
				return cell.getBooleanCellValue();
			}

		}
		return false;
	}

	private int getIntCellValue(HSSFRow row, int col_index) {
		try {
			if (row != null) {
				HSSFCell cell = row.getCell(col_index);
				if (cell != null) {
					// Truncates toward zero, so 2.9 gives 2. A blank, missing or non-numeric cell
					// gives 0, meaning no wait.
					return new BigDecimal(cell.getNumericCellValue()).intValue();
				}
			}
			return 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Only clears the flag. An in-progress action or sleep is not interrupted.
	 */
	public void stop() {
		doWork = false;
	}

	private void createSkipExprResultFile(File evidence_top_folder,
			String desc_for_browser_inspection_result_file, boolean result,
			String skip_result_detail) {
		if (result) {
			desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file
					+ "__SKIP_TRUE.txt";
		} else {
			desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file
					+ "__SKIP_FALSE.txt";
		}
		if (evidence_top_folder != null) {
			File f = new File(evidence_top_folder,
					desc_for_browser_inspection_result_file);
			FileUtil.writeFile(f, skip_result_detail, "UTF8");
		}
	}

	private void createSkippingInfoFile(File evidence_top_folder,
			String desc_for_browser_inspection_result_file, String skip_reason) {
		desc_for_browser_inspection_result_file = desc_for_browser_inspection_result_file
				+ "__SKIP.txt";
		if (evidence_top_folder != null) {
			File f = new File(evidence_top_folder,
					desc_for_browser_inspection_result_file);
			FileUtil.writeFile(f, skip_reason, "UTF8");
		}

	}

	private void exec_scenario(HSSFSheet sheet, WebDriver driver,
			WebDriverBackedSelenium selenium, Setting setting,
			File evidence_top_folder) {
		if (isSkipAll(sheet)) {
			// 全処理をスキップ，またはそもそも理由があって除外...
			return;
		}
		// 2.1.3 Exit on failure ?
		if (setting.has_failure) {
			return;
		}
		// -1 means no jump is pending. A positive value is the case number to resume at, and
		// described rows with any other number only get a __SKIP file. A target at or before the
		// current number is never reached, so every later described row is skipped. A value of 0
		// or below (a parameter that does not parse gives -1) makes no jump.
		int skip_this_no = -1;
		String skip_this_sheet = null;
		String skip_reason = null;
		// Kept across rows of the sheet, so a later dialog_text inspection compares the text of
		// the most recent alert accepted or dismissed, not only one on the same row.
		String dialog_message = null;
		for (int iRow = 3; iRow <= sheet.getLastRowNum(); iRow++) {
			// Rows 0-2 are headers, so row index 3 is case 1. The same number prefixes the
			// evidence files and is what goto parameters refer to.
			int current_no = iRow - 2;
			if (setting.has_failure) {
				return;
			}
			HSSFRow row = null;
			String desc_for_browser_inspection_result_file = null;
			// 実施結果
			TestCaseResult case_result = new TestCaseResult();
			try {
				if (!doWork) {
					return;
				}
				row = sheet.getRow(iRow);
				HSSFCell cell = null;
				// 2. desc ... cell 2.
				String desc = getStringCellValue(row, 2);
				// desc が空の行は，コメント行として，無視する．
				if (!StringUtil.isEmpty(desc)) {
					// Example: row index 5 with desc "Login" gives "003_Login.png" for screenshots
					// and "003_Login" as the base of result files.
					String desc_for_file = String.format("%03d_%s.png",
							iRow - 2, FileUtil.renameForWindows(desc, "_"));

					desc_for_browser_inspection_result_file = String
							.format("%03d_%s", iRow - 2, FileUtil
									.renameForWindows(desc, "_"));
					// 3. command ... cell 3. いずれかを実行...
					// TODO break, continue, ..文法対応.. goto, をつける（）exp:..文を使える．
					if (skip_this_no > 0) {
						if (skip_this_no != current_no) {
							createSkippingInfoFile(evidence_top_folder,
									desc_for_browser_inspection_result_file,
									skip_reason);
							continue;
						} else {
							skip_this_no = -1;
							skip_reason = null;
						}
					}
					{
						Action action = Action.parse(getStringCellValue(row, 3));

						if (action == null) {
							continue;
						}
						// The pause is given in seconds and applies once, before the next action,
						// then is cleared.
						if (pause_time > 0) {
							try {
								Thread.sleep(pause_time * 1000);
							} catch (Exception e1) {
							}
							pause_time = 0;
						}

						// 件数カウント．
						counter.rans++;

						// 4. パラメーター ... cell 4. 通常，ドメイン名，useridなどを指定．
						String parameter = getStringCellValue(row, 4);
						// 5. どのようにIDを振るか．... カンマで連結．
						String id_negative = getStringCellValue(row, 5);
						// 6. id ... cell 6. 1行目でIDを決める．
						String id = getStringCellValue(row, 6);

						// TODO コレも，エビデンスとして登録．OK or NG
						case_result.sheet_name = sheet.getSheetName();
						case_result.description = desc;
						case_result.command = action.getTitle();
						case_result.parameter = parameter;
						// Inserted at the front, so the list runs most recent first.
						result_list.add(0, case_result);

						// 9. 実施後に待つ時間(ms)..
						int sleep = getIntCellValue(row, 9);

						System.out.println("desc=" + desc);
						// 画面上に，現在のテストでの完了項目を表示する．
						changed(case_result, "running");
						// 実施ここから...
						WebElement web_element = null;
						switch (action) {
						case openUrl:
							driver.get(parameter);
							changed(case_result, "waitForPageToLoad");
							// Waits at most 30 s for the page load.
							selenium.waitForPageToLoad("30000");
							case_result.result = "ok";
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), false);
							}
							break;
						case back: {
							driver.navigate().back();
							// back, forward and refresh always take a screenshot, whatever
							// auto_take_pictures says, and the parameter doubles as the target
							// path. With no evidence folder, new File(null, name) resolves against
							// the working directory.
							if (StringUtil.isEmpty(parameter)) {
								parameter = new File(evidence_top_folder,
										desc_for_file).getAbsolutePath();
							}
							takeScreenShot(action, driver, parameter, false);
							break;
						}
						case forward: {
							driver.navigate().forward();
							if (StringUtil.isEmpty(parameter)) {
								parameter = new File(evidence_top_folder,
										desc_for_file).getAbsolutePath();
							}
							takeScreenShot(action, driver, parameter, false);
							break;
						}
						case refresh: {
							driver.navigate().refresh();
							if (StringUtil.isEmpty(parameter)) {
								parameter = new File(evidence_top_folder,
										desc_for_file).getAbsolutePath();
							}
							takeScreenShot(action, driver, parameter, false);
							break;
						}
						case execute_script:
							if (driver instanceof JavascriptExecutor) {
								((JavascriptExecutor) driver).executeScript(
										parameter, new Object[] {});
							}
							break;
						case execute_async_script:
							if (driver instanceof JavascriptExecutor) {
								((JavascriptExecutor) driver).executeAsyncScript(parameter,
										new Object[] {});
							}
							break;
						case click:
							// Column 30 set to "true" or "1" applies the action to every match.
							// With no match, nothing happens and the result stays unset.
							if (isMultipleSelector(row)) {
								for (WebElement elm : getWebElements(driver, row)) {
									click(driver, elm);
									case_result.result = "ok";
									if (setting.auto_take_pictures
											&& evidence_top_folder != null) {
										takeScreenShot(action, driver,
												new File(evidence_top_folder,
														desc_for_file)
														.getAbsolutePath(),
												false);
									}
									sleep(100);
								}
								break;
							}
							web_element = getWebElement(driver, row);
							click(driver, web_element);
							case_result.result = "ok";
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), false);
							}
							break;
						case selectByIndex: {
							web_element = getWebElement(driver, row);
							// A parameter that does not parse selects index 0.
							new Select(web_element)
									.selectByIndex(StringUtil.parseIntNoneException(
											parameter, 0));
							case_result.result = "ok";
							break;
						}
						case selectByVisibleText: {
							web_element = getWebElement(driver, row);
							new Select(web_element).selectByVisibleText(parameter);
							case_result.result = "ok";
							break;
						}
						case selectByValue: {
							web_element = getWebElement(driver, row);
							new Select(web_element).selectByValue(parameter);
							case_result.result = "ok";
							break;
						}

						case sendKeys:
							if (isMultipleSelector(row)) {
								for (WebElement elm : getWebElements(driver, row)) {
									// Cleared first so the parameter replaces the field's text
									// rather than adding to it.
									elm.clear();
									elm.sendKeys(parameter);
									case_result.result = "ok";
									if (setting.auto_take_pictures
											&& evidence_top_folder != null) {
										takeScreenShot(action, driver,
												new File(evidence_top_folder,
														desc_for_file)
														.getAbsolutePath(),
												false);
									}
									sleep(100);
								}
								break;
							}
							System.out.println("param=" + parameter);
							web_element = getWebElement(driver, row);
							web_element.clear();
							web_element.sendKeys(parameter);
							case_result.result = "ok";
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), false);
							}
							break;
						case takesScreenshot:
							// 通常の画面のみスクリーンショット
							if (StringUtil.isEmpty(parameter)) {
								parameter = new File(evidence_top_folder,
										desc_for_file).getAbsolutePath();
							}
							if (evidence_top_folder == null) {
								case_result.result = "error";
								case_result.inspection_result_of_browser = "Check your [#setting] sheet. 2.1.1 output path";
							} else {
								takeScreenShot(action, driver, parameter, false);
								case_result.result = "ok";
							}
							break;
						case takesAllScreenshot:
							// 画面全体をスクリーンショット
							if (StringUtil.isEmpty(parameter)) {
								parameter = new File(evidence_top_folder,
										desc_for_file).getAbsolutePath();
							}
							if (evidence_top_folder == null) {
								case_result.result = "error";
								case_result.inspection_result_of_browser = "Check your [#setting] sheet. 2.1.1 output path";
							} else {
								takeScreenShot(action, driver, parameter, true);
								case_result.result = "ok";
							}
							break;
						case waitForInvisible: {
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), false);
							}

							// The default is 60 s and the minimum is 1 s. For example, "0" gives 1
							// and "abc" gives 60.
							int wait_second = 60;
							if (!StringUtil.isEmpty(parameter)) {
								wait_second = StringUtil.parseIntNoneException(
										parameter, 60);
							}
							if (wait_second < 1) {
								wait_second = 1;
							}
							WebDriverWait wait = new WebDriverWait(driver,
									wait_second);
							wait.until(ExpectedConditions
									.invisibilityOfElementLocated(getBy(row)));
							case_result.result = "ok";
							// The wait itself is the delay, so the column-9 sleep is skipped.
							sleep = 0;
							break;
						}

						case switchTo: {
							driver.switchTo().frame(getWebElement(driver, row));
							case_result.result = "ok";
							break;
						}

						case switchToConfirmAndAccept: {
							// TODO 自動選択...
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), true);
							}
							// The alert is not part of the page image, so the whole screen is
							// captured before it is closed. Its text is kept for dialog_text
							// checks.
							Alert alert = driver.switchTo().alert();
							dialog_message = alert.getText();
							alert.accept();
							break;
						}
						case switchToConfirmAndDismiss: {
							// TODO 自動選択...
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), true);
							}
							Alert alert = driver.switchTo().alert();
							dialog_message = alert.getText();
							alert.dismiss();
							break;
						}
						case switchToErrorAndAccept: {
							// TODO 自動選択...
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), true);
							}
							Alert alert = driver.switchTo().alert();
							dialog_message = alert.getText();
							alert.accept();
							break;
						}
						case switchToDefaultContent: {
							driver.switchTo()
									.defaultContent();
							case_result.result = "ok";
							break;
						}
						case setWindowSize:
							WindowSize windowSizeType = new WindowSize(parameter);
							if (windowSizeType.getDisplay_resolution() == null) {
								driver.manage().window()
										.setSize(windowSizeType.getDimension());
							} else if (windowSizeType.isMaximize()) {
								driver.manage().window().maximize();
							} else {
								driver.manage().window()
										.setSize(windowSizeType.getDimension());
							}
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), false);
							}
							case_result.result = "ok";
							break;
						case inspectBrowser:
							inspectBrowser(driver, row, case_result,
									desc_for_browser_inspection_result_file, // ファイル名
									evidence_top_folder, dialog_message);
							break;
						case gotoNoWhenExistsSelector: {
							try {
								WebElement elm = getWebElement(driver, row);
								skip_reason = "Exists " + elm + " ==>> GOTO:"
										+ parameter;
								skip_this_no = StringUtil.parseIntNoneException(
										parameter, -1);
								createSkipExprResultFile(
										evidence_top_folder,
										desc_for_browser_inspection_result_file,
										true, String.format(
												"[%s] exists selector[%s] Then [%s]...[%b]",
												action, elm, parameter, true));
							} catch (RuntimeException e) {
								createSkipExprResultFile(
										evidence_top_folder,
										desc_for_browser_inspection_result_file,
										true, String.format(
												"[%s] exists selector Then [%s]...[%b]",
												action, parameter, false));
							}
							break;
						}
						case gotoNoWhenExistsMultipleSelectors: {
							try {
								List<WebElement> elm = getWebElements(driver, row);
								// Jumps only for more than one match. A single match is handled
								// the same as none.
								if (elm != null && elm.size() > 1) {
									skip_reason = "Exists " + elm + " ==>> GOTO:"
											+ parameter;
									skip_this_no = StringUtil
											.parseIntNoneException(parameter, -1);
									createSkipExprResultFile(
											evidence_top_folder,
											desc_for_browser_inspection_result_file,
											true, String.format(
													"[%s] exists selectors Then [%s]...[%b]",
													action, parameter, true));
								} else {
									createSkipExprResultFile(
											evidence_top_folder,
											desc_for_browser_inspection_result_file,
											true, String.format(
													"[%s] exists multiple selectors Then [%s]...[%b]",
													action, parameter, false));
								}
							} catch (RuntimeException e) {
								createSkipExprResultFile(
										evidence_top_folder,
										desc_for_browser_inspection_result_file,
										true, String.format(
												"[%s] exists multiple selectors Then [%s]...[%b]",
												action, parameter, false));
							}
							break;
						}
						case gotoNoWhenNotExistsSelector: {
							try {
								// The jump happens only when the lookup throws, which comes after
								// the 4 s implicit wait has passed.
								getWebElement(driver, row);
								createSkipExprResultFile(evidence_top_folder,
										desc_for_browser_inspection_result_file,
										true, String.format(
												"[%s] Not exists selector Then [%s]...[%b]",
												action, parameter, false));
							} catch (RuntimeException e) {
								skip_reason = "Not Exists selectors ==>> GOTO:"
										+ parameter;
								skip_this_no = StringUtil.parseIntNoneException(
										parameter, -1);
								createSkipExprResultFile(
										evidence_top_folder,
										desc_for_browser_inspection_result_file,
										true, String.format(
												"[%s] Not exists selector Then [%s]...[%b]",
												action, parameter, true));
							}
							break;
						}
						// ファイル選択要素に，パラメーターのファイルパスを入力する．
						case setFile: {
							web_element = getWebElement(driver, row);
							web_element.sendKeys(parameter);
							case_result.result = "ok";
							if (setting.auto_take_pictures
									&& evidence_top_folder != null) {
								takeScreenShot(
										action,
										driver,
										new File(evidence_top_folder,
												desc_for_file)
												.getAbsolutePath(), false);
							}
							break;
						}
						case deleteAllCookies:
							// 対象サイトを開いてから，クッキーを削除する．
							if (StringUtil.isEmpty(parameter)) {
								case_result.result = "error";
								case_result.inspection_result_of_browser =
										"Set Cookies clear site url at parameter cell";
								counter.failures++;
							} else {
								// deleteAllCookies acts on the current page's domain, so the site
								// is opened first.
								driver.navigate().to(parameter);
								driver.manage().deleteAllCookies();
								case_result.result = "ok";
							}
							break;
						default:
							case_result.result = "error";
							System.err.println("what is action?" + action);
							// Skips inspection, the sleep and the "done" status, so the row stays
							// "running".
							continue;
						}

						// ブラウザーのチェック...
						if (!action.isInspection()) {
							if (hasBrowserInspection(row)) {
								changed(case_result, "Inspect browser");
								inspectBrowser(
										driver,
										row,
										case_result,
										desc_for_browser_inspection_result_file, // ファイル名
										evidence_top_folder, dialog_message);
							}
						}
						// 判断促し...（1以上の場合は待つ...）
						if (sleep > 0) {
							// The sleep comes from column 9, in milliseconds.
							changed(case_result, "sleep[" + sleep + "ms]");
							sleep(sleep);
						}
						// 実施ここまで...
						changed(case_result, "done");
					}
				}
			} catch (Exception e) {
				// Any exception in a row is counted as a failure, and its stack trace goes to
				// "NNN_desc_NG.txt", or "NNN_Exception_NG.txt" when the description was never
				// read.
				case_result.result = "failure";
				changed(case_result, "failures.");
				counter.failures++;
				e.printStackTrace();
				// 2.1.2
				if (evidence_top_folder != null) {
					if (desc_for_browser_inspection_result_file == null) {
						desc_for_browser_inspection_result_file = String
								.format("%03d_Exception", iRow - 2);
					}
					desc_for_browser_inspection_result_file += "_NG.txt";
					File f = new File(evidence_top_folder,
							desc_for_browser_inspection_result_file);
					FileUtil.writeFile(f, StringUtil.getStackTraceString(e), "UTF8");
				}
				// 2.1.3
				if (setting.exit_on_failure) {
					// Setting is shared by every sheet and browser, and nothing here resets
					// has_failure. Once it is set, exec_scenario returns at once, so later
					// browsers still launch and quit but run no rows.
					setting.has_failure = true;
					break;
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
	private void inspectBrowser(WebDriver driver, HSSFRow row,
			TestCaseResult case_result,
			String desc_for_browser_inspection_result_file, // ファイル名
			File evidence_top_folder, String dialog_message) {
		// Column 62 must parse. A null browser_action throws at getTitle, and the row is then
		// recorded as a failure.
		BrowserAction browser_action = BrowserAction
				.parse(getStringCellValue(row, 62));
		ExpectionType expection_type = ExpectionType.parse(getStringCellValue(
				row, 64));
		String expected_val = getStringCellValue(row, 65);

		StringBuilder message = new StringBuilder();
		message.append(String.format("Browser Action [%s]",
				browser_action.getTitle()));
		// 状態を検証する．
		String error_message = inspectBrowser(driver, row, browser_action,
				expection_type, expected_val, message, dialog_message);
		if (error_message != null) {
			case_result.result = "error";
			counter.errors++;
			message.append(error_message);
			// The evidence file gets an _OK or _NG suffix according to the outcome.
			desc_for_browser_inspection_result_file += "_NG.txt";
			// エラーと判定．
			System.err.println("Error! " + error_message);
			case_result.inspection_result_of_browser = error_message;
		} else {
			case_result.inspection_result_of_browser = expected_val;
			case_result.result = "ok";
			desc_for_browser_inspection_result_file += "_OK.txt";
		}
		if (evidence_top_folder != null) {
			File f = new File(evidence_top_folder,
					desc_for_browser_inspection_result_file);
			FileUtil.writeFile(f, message.toString(), "UTF8");
		}
	}

	private boolean hasBrowserInspection(HSSFRow row) {
		BrowserAction browser_action = BrowserAction
				.parse(getStringCellValue(row, 62));
		if (browser_action != null) {
			return true;
		}
		return false;
	}

	/**
	 * Status is written only while a listener is set.
	 */
	private void changed(TestCaseResult case_result, String new_status) {
		if (listerner != null) {
			if (case_result != null && new_status != null) {
				case_result.status = new_status;
			}
			listerner.statusChanged();
		}
	}

	/**
	 * 
	 * @param driver
	 * @param row
	 * @param action
	 * @param expect
	 * @param parameter
	 * @param message
	 * @param dialog_message
	 * @return エラーメッセージ．期待値と一致した場合は null．
	 */
	public String inspectBrowser(WebDriver driver, HSSFRow row,
			BrowserAction action, ExpectionType expect, String parameter,
			StringBuilder message, String dialog_message) {
		WebElement element = null;
		String error_message = null;

		String s1 = null;
		String s2 = parameter;
		String selector = null;
		// Any other browser action records no error, so it counts as passed.
		switch (action) {
		case window_name:
			// ウィンドウのタイトルと期待値を比較...
			s1 = driver.getTitle();
			if (!matcheAt(expect, s1, s2)) {
				error_message = String.format(
						Messages.ScenarioRunner_A_is_diff_from_exp_B, s1, s2);
			}
			break;
		case dialog_text:
			// ダイアログのメッセージと期待値を比較...
			s1 = dialog_message;
			if (!matcheAt(expect, s1, s2)) {
				error_message = String.format(
						Messages.ScenarioRunner_A_is_diff_from_exp_B, s1, s2);
			}
			break;
		case element_text:
			element = getWebElement(driver, row);
			selector = element.toString();
			s1 = element.getText();
			if (!matcheAt(expect, s1, s2)) {
				error_message = String.format(
						Messages.ScenarioRunner_A_is_diff_from_exp_B, s1, s2);
			}
			break;
		case element_value:
			element = getWebElement(driver, row);
			selector = element.toString();
			s1 = element.getAttribute("value");
			if (!matcheAt(expect, s1, s2)) {
				error_message = String.format(
						Messages.ScenarioRunner_A_is_diff_from_exp_B, s1, s2);
			}
			break;
		default:
			break;
		}
		// 検証対象のなんのセレクタかを，エビデンス出力．
		if (!StringUtil.isEmpty(selector)) {
			message.append(String.format("Selector:%s %n", selector));
		}
		message.append(String.format(
				Messages.ScenarioRunner_expected_value_is, s2));
		// エラーメッセージを戻す．
		return error_message;
	}

	private boolean matcheAt(ExpectionType expect, String s1, String s2) {
		s1 = StringUtil.nvl(s1);
		s2 = StringUtil.nvl(s2);
		switch (expect) {
		case equals: {
			return s1.equals(s2);
		}
		case match: {
			// The expected value is a regular expression that must cover the whole text. For
			// example, "Log" does not match "Login" but "Log.*" does. With contain, an empty
			// expected value always passes.
			return s1.matches(s2);
		}
		case contain: {
			if (s1.indexOf(s2) >= 0) {
				return true;
			}
			break;
		}
		}
		return false;
	}

	public void click(WebDriver driver, WebElement element) {
		// 2.2.3
		// リンクを取得するときに，Actionsクラスを使って要素を選択
		Actions actions = new Actions(driver);
		actions.moveToElement(element);
		actions.perform();
		// On IE the element is activated with CONTROL then ENTER keystrokes, 100 ms apart, instead
		// of click().
		if (driver instanceof InternetExplorerDriver) {
			element.sendKeys(Keys.CONTROL);
			sleep(100);
			element.sendKeys(Keys.ENTER);
			sleep(100);
		} else {
			element.click();
		}
	}

	/**
	 * When no alert is open, switchTo().alert() throws, and that is reported here as false.
	 */
	private boolean isAlertPresent(WebDriver driver) {
		try {
			Alert alert = driver.switchTo().alert();
			if (alert != null) {
				return true;
			}
			return false;
		} catch (Exception e) {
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
	private void takeScreenShot(Action action, WebDriver driver, String fn,
			boolean is_all) {
		// TODO ディレクトリのチェック．存在しなければ作る， fn.toFile().mkdir() ...
		File save_file = new File(fn);
		boolean force_full_screen = false;
		// An open alert blocks the driver screenshot, so click actions fall back to a whole-screen
		// capture when one is showing.
		if (action.isClick()) {
			force_full_screen = isAlertPresent(driver);
		}
		if (is_all || force_full_screen) {
			// TODO もし，対応ブラウザーであればタイトルバーなど，余計な画面も撮影する．（OS依存なので代替策も検討すべき．）
			try {
				Robot robot = new Robot();
				Dimension screenSize = Toolkit.getDefaultToolkit()
						.getScreenSize();
				// Captures from the screen origin at the default screen size, so with several
				// monitors only the primary one is included.
				BufferedImage image = robot.createScreenCapture(new Rectangle(0,
						0, screenSize.width, screenSize.height));
				ImageIO.write(image, "PNG", save_file);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			if (driver instanceof TakesScreenshot) {
				// A 200 ms delay before the browser screenshot.
				sleep(200);
				TakesScreenshot ts = (TakesScreenshot) driver;
				try {
					FileUtils.copyFile((File) ts.getScreenshotAs(OutputType.FILE),
							save_file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean isSkipAll(HSSFSheet sheet) {
		HSSFRow row = sheet.getRow(0);
		if (row == null) {
			return false;
		}
		// Row 0, column 2 set to "all" or "true" excludes the sheet from both counting and
		// execution.
		if (!"all".equalsIgnoreCase(getStringCellValue(row, 2))
				&& !"true".equalsIgnoreCase(getStringCellValue(row, 2))) {
			return false;
		}
		return true;
	}

	private boolean isMultipleSelector(HSSFRow row) {
		String val = getStringCellValue(row, 30);
		if (!"true".equalsIgnoreCase(val) && !"1".equals(val)) {
			return false;
		}
		return true;
	}

	private WebElement getWebElement(WebDriver driver, HSSFRow row) {
		By by = getBy(row);
		if (by == null) {
			System.err.println("nothing selector...");
		}
		try {
			return driver.findElement(by);
		} catch (RuntimeException e) {
			// TODO 標準では1つのエレメントを返すが，複数ある場合がある．
			throw e;
		}
	}

	private List<WebElement> getWebElements(WebDriver driver, HSSFRow row) {
		By by = getBy(row);
		if (by == null) {
			System.err.println("nothing selector...");
		}
		return driver.findElements(by);
	}

	/**
	 * cell 31～38 のうち，最初に値があるセルからセレクタを作る．
	 * 
	 * @param row
	 * @return セレクタ．どのセルにも値がない場合は null．
	 */
	private By getBy(HSSFRow row) {
		By by = null;
		// Precedence is column 31 (css) through 38 (xpath), and the first non-empty cell wins. The
		// result is null when all are empty.
		for (int i = 31; i <= 38; i++) {
			String val = getStringCellValue(row, i);
			if (!StringUtil.isEmpty(val)) {
				// TODO 2つ以上セレクタが設定されている場合は例外...
				System.out.println("val=" + val);
				switch (i) {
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
		return by;
	}

	/**
	 * The argument is in milliseconds, as Thread.sleep takes it.
	 */
	private void sleep(int microtime) {
		try {
			Thread.sleep(microtime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Given in seconds. It is used up once, by the next action that runs.
	 */
	public void pause(int pause_time) {
		this.pause_time = pause_time;
	}
}
