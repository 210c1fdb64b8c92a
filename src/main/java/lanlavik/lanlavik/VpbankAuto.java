/*
 * Drives Chrome through Selenium to log into a web portal, search each line of an input file and
 * open its detail view, then print every window that opened using simulated keystrokes. Settings
 * and credentials come from a properties file read in login, which also sets the three static
 * timing and count fields, so login must run before searching and printing. Lines whose search
 * throws are written to the output file, which is emptied at startup. Pacing relies on fixed
 * sleeps.
 */
package lanlavik.lanlavik;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;

public class VpbankAuto {
	/**
	 * Pause in milliseconds after page actions; replaced by the "waittime" property in login.
	 */
	private static int waitTime = 4000;
	/**
	 * Pause after each print keystroke; replaced by "waittimeprinter".
	 */
	private static int waitTimePrinter = 4000;
	/**
	 * Print rounds per window; replaced by "numberofprinting".
	 */
	private static int numberOfPrinting = 2;

	// properties
	public static final String CHROME_DRIVER = "C:/Users/autouser/Desktop/auto/chromedriver.exe";
	public static final String INPUT_PATH = "C:/Users/autouser/Desktop/auto/input.txt";
	public static final String OUTPUT_PATH = "C:/Users/autouser/Desktop/auto/output.txt";

	public static void main(String[] args) throws Exception {
		clearOutputFile();
		System.setProperty("webdriver.chrome.driver", CHROME_DRIVER);
		WebDriver driver = new ChromeDriver();

		login(driver);

		// The main window handle lets the loop return after each search and is excluded from
		// printing later.
		String base = driver.getWindowHandle();
		BufferedReader reader = null;
		FileWriter fw = null;
		String line = null;
		try {
			reader = new BufferedReader(new FileReader(INPUT_PATH));
			line = reader.readLine();

			while (line != null) {
				System.out.println("Begin excute [" + line.trim() + "]");
				try {
					search(driver, line.trim(), base);
					driver.switchTo().window(base);
					System.out.println(" >>>>>>> Successfully");
				} catch (Exception e) {
					try {
						// Opened on the first failure only; FileWriter without append truncates,
						// so one writer is kept for all later failures.
						if (fw == null) {
							fw = new FileWriter(OUTPUT_PATH);
						}
						String newLine = System.getProperty("line.separator");
						fw.write(line + newLine);
						System.out.println(" >>>>>>> Fail");
					} catch (IOException e1) {
						System.out.println("[ERROR] Can not write data [" + line.trim() + "] into file [" + OUTPUT_PATH
								+ "]");
					}
				}
				System.out.println("End excute [" + line.trim() + "]");
				// read next line
				line = reader.readLine();
			}
			reader.close();

			Thread.sleep(waitTime);

			// Every handle except the base, that is, windows opened by detail clicks.
			List<String> windows = new ArrayList<String>(driver.getWindowHandles());
			windows.remove(base);
			int numberOfWindow = windows.size();
			for (int j = 0; j < numberOfWindow; j++) {
				driver.switchTo().window(windows.get(j));
				// Each round sends Ctrl+Shift+P, then Enter, to whatever has OS focus, pausing
				// waitTimePrinter after each; two rounds over three windows take about 12 ×
				// waitTimePrinter ms.
				for (int i = 1; i <= numberOfPrinting; i++) {
					Robot r2 = new Robot();
					r2.keyPress(KeyEvent.VK_CONTROL);
					r2.keyPress(KeyEvent.VK_SHIFT);
					r2.keyPress(KeyEvent.VK_P);
					r2.keyRelease(KeyEvent.VK_CONTROL);
					r2.keyRelease(KeyEvent.VK_SHIFT);
					r2.keyRelease(KeyEvent.VK_P);
					Thread.sleep(waitTimePrinter); // Wait
					Robot r3 = new Robot();
					r3.keyPress(KeyEvent.VK_ENTER);
					r3.keyRelease(KeyEvent.VK_ENTER);
					Thread.sleep(waitTimePrinter); // Wait

				}
			}
		} catch (Exception e) {
			// Reached for errors outside the per-line catch, such as reading the file, a window
			// switch or Robot creation; the remaining work is abandoned.
			System.out.println("[ERROR] Can not execute data [" + (line == null ? "" : line.trim()) + "]");
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (fw != null)
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

	}

	/**
	 * Opening without append and closing at once leaves the file empty or creates it; any failure
	 * is ignored.
	 */
	public static void clearOutputFile() {
		try {
			FileWriter fwOb = new FileWriter(OUTPUT_PATH, false);
			PrintWriter pwOb = new PrintWriter(fwOb, false);
			pwOb.flush();
			pwOb.close();
			fwOb.close();
		} catch (Exception e) {
		}
	}

	/**
	 * On IOException the returned Properties may be empty, and login's parseInt of a null value
	 * then throws NumberFormatException.
	 */
	private static Properties getLoginInfo() {
		Properties prop = new Properties();
		InputStream input = null;

		try {
			input = new FileInputStream("C:/Users/autouser/Desktop/auto/config.properties");

			// load a properties file
			prop.load(input);

			// get the property values and print them out
			System.out.println(prop.getProperty("username"));
			System.out.println(prop.getProperty("url"));
			System.out.println(prop.getProperty("waittime"));

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return prop;
	}

	/**
	 * findElement throws when the search box, GO button or detail button is absent, and main
	 * records the line as failed.
	 */
	private static void search(WebDriver driver, String data, String basewindowId) throws Exception {

		WebElement searchTextEl = driver.findElement(By.cssSelector("input.form-control:nth-child(2)"));
		searchTextEl.clear();
		searchTextEl.sendKeys(data);

		WebElement formSearchEl = driver.findElement(
				By.xpath("//*[@class='UserCAList__container___Y-8TY']//*[text()=' GO ']"));
		formSearchEl.click();

		Thread.sleep(waitTime);

		WebElement detailEl = driver.findElement(
				By.xpath("//*[@class='UserCACell__cell___23cKf']//*[text()=' Chi ti\u1ebft ']"));
		detailEl.click();

		Thread.sleep(waitTime);
	}

	private static void login(WebDriver driver) throws Exception {

		Properties loginInfo = getLoginInfo();
		// The values must be integer strings; a missing key stops main before any input line is
		// read.
		waitTime = Integer.parseInt(loginInfo.getProperty("waittime"));
		waitTimePrinter = Integer.parseInt(loginInfo.getProperty("waittimeprinter"));
		numberOfPrinting = Integer.parseInt(loginInfo.getProperty("numberofprinting"));

		driver.get(loginInfo.getProperty("url"));

		WebElement userNameEl = driver.findElement(By.name("username"));
		userNameEl.sendKeys(loginInfo.getProperty("username"));

		WebElement passwordEl = driver.findElement(By.name("password"));
		passwordEl.sendKeys(loginInfo.getProperty("password"));

		// now click on login button

		WebElement element = driver.findElement(By.id("btnLogin"));
		element.click();
		// A fixed wait lets the page after login load before the first search.
		Thread.sleep(waitTime);

	}

}
