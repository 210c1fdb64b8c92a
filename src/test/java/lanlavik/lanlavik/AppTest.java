/*
 * Tests drive App, Te, Hextracoin, Downloader and VpbankAuto against a local HTTP server that
 * serves files from ../stubs, and compare what each program prints. The server starts once on a
 * free port before any test. base holds its address, and requested records each URI the root
 * handler receives, so a test can check which pages a program opened. printed swaps System.out
 * around one call and restores it even when the call throws.
 */
package lanlavik.lanlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import com.sun.net.httpserver.HttpServer;

public class AppTest {
	/**
	 * Synchronized because the server's handler thread adds entries while the test thread reads
	 * them.
	 */
	private static final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
	private static HttpServer server;
	private static String base;

	// serves stubs/ as python3 -m http.server does: a folder without its slash answers 301
	@BeforeClass
	public static void serveStubs() throws Exception {
		// Port 0 lets the system pick a free port, so parallel runs don't collide.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			requested.add(exchange.getRequestURI().toString());
			String path = exchange.getRequestURI().getPath();
			// Resolved against the working directory, so tests must run from a folder that sits
			// beside stubs.
			File file = new File("../stubs" + path);
			if (file.isDirectory() && !path.endsWith("/")) {
				exchange.getResponseHeaders().set("Location", path + "/");
				// A length of -1 sends no body.
				exchange.sendResponseHeaders(301, -1);
			} else if (file.isDirectory() || file.isFile()) {
				// A folder asked for with its slash serves its index.html, e.g. "/vpbank/" reads
				// ../stubs/vpbank/index.html.
				byte[] body = Files.readAllBytes(file.isFile() ? file.toPath() : new File(file, "index.html").toPath());
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		// The longer /moved context takes precedence over "/". It redirects with an absolute URL
		// whose trailing slash lets the root handler serve the page directly.
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().set("Location", base + "/hextracoin.co/login/");
			exchange.sendResponseHeaders(301, -1);
			exchange.close();
		});
		server.start();
		// Set after start, but the /moved handler reads it only when a request arrives, after this
		// assignment.
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@AfterClass
	public static void stopStubs() {
		server.stop(0);
	}

	private static String printed(ThrowingRunnable main) throws Throwable {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once.
		System.setOut(new PrintStream(out, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return out.toString();
	}

	@Test
	public void tePrintsTheAmount() throws Throwable {
		assertEquals("1.4816233720000002E8\n", printed(() -> Te.main(new String[0])));
	}

	@Test
	public void appPrintsBuyAndSellMarks() throws Throwable {
		String link = base + "/signal.exacoin.co/trade-signal/ai/get_signal.php?currency=BTC-HXT";
		assertEquals("---------------- BUY ------------------\n"
				+ "2018-06-01 08:00 ---> 0.00000410\n"
				+ "2018-06-02 14:00 ---> 0.00000395\n"
				+ "---------------- SELL ------------------\n"
				+ "2018-06-01 20:00 ---> 0.00000452\n"
				+ "2018-06-03 02:00 ---> 0.00000468\n", printed(() -> App.main(new String[] { link })));
	}

	@Test
	public void hextracoinPrintsTheLoginPageBehindA301OnItsPort() throws Throwable {
		// Without the trailing slash the root handler answers 301 to the same path plus "/", so
		// Hextracoin must follow a redirect on the same port.
		String page = printed(() -> Hextracoin.main(new String[] { base + "/hextracoin.co/login" }));
		assertTrue(page, page.contains("<h1>Hextracoin login</h1>"));
		assertTrue(Downloader.download(base + "/moved").getResponseBody().contains("<h1>Hextracoin login</h1>"));
	}

	@Test
	public void downloadReturnsNullOnAnotherStatusAndTheProgramsSaySo() throws Throwable {
		String missing = base + "/hextracoin.co/missing";
		// The 404 from the root handler makes download return null.
		assertNull(Downloader.download(missing));
		assertEquals("Khong tai duoc trang.\n", printed(() -> App.main(new String[] { missing })));
		assertEquals("Khong tai duoc trang.\n", printed(() -> Hextracoin.main(new String[] { missing })));
	}

	@Test
	public void vpbankAutoOpensEachKnownIdAndWritesTheUnknownOne() throws Exception {
		Path auto = Paths.get(VpbankAuto.INPUT_PATH).getParent();
		Files.createDirectories(auto);
		Files.write(auto.resolve("config.properties"), ("url=" + base + "/vpbank/\nusername=autouser\npassword=secret\n"
				+ "waittime=1000\nwaittimeprinter=500\nnumberofprinting=1\n").getBytes());
		Files.write(Paths.get(VpbankAuto.INPUT_PATH), "0123456789\n5555555555\n0987654321\n".getBytes());
		// Removed first because createSymbolicLink throws when the link already exists.
		Files.deleteIfExists(Paths.get(VpbankAuto.CHROME_DRIVER));
		Files.createSymbolicLink(Paths.get(VpbankAuto.CHROME_DRIVER), Paths.get("/usr/bin/chromedriver"));
		try {
			VpbankAuto.main(new String[0]);
		} finally {
			// Kills child processes, such as the driver and its browser, even when main throws.
			ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
		}
		assertTrue(requested.toString(), requested.contains("/vpbank/detail.html?id=0123456789"));
		assertTrue(requested.toString(), requested.contains("/vpbank/detail.html?id=0987654321"));
		// Only the id that was never opened as a detail page should be written.
		assertEquals("5555555555\n", new String(Files.readAllBytes(Paths.get(VpbankAuto.OUTPUT_PATH))));
	}
}
