/*
 * Integration test that runs Payara Micro in a separate JVM deploying target/runas.war, waits for
 * readiness, then checks the server log for SystemUser and SystemRole messages written at servlet
 * startup and on a GET. Both tests read the shared log file.
 */
package ixrifen;

import static org.junit.Assert.*;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.*;

import fish.payara.micro.PayaraMicro;

public class StartupServletIT {
	static File out = new File("target/payara.log");
	static Process payara;

	@BeforeClass
	public static void start() throws Exception {
		// Resolves the Payara Micro jar on the test classpath so it can be launched with java
		// -jar.
		String jar = new File(PayaraMicro.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		payara = new ProcessBuilder("java", "-jar", jar, "--deploy", "target/runas.war", "--nocluster",
				"--disablephonehome").redirectErrorStream(true).redirectOutput(out).start();
		// Polls once a second for at most 300 seconds; on timeout the tests still run.
		for (int i = 0; i < 300 && !log().contains("ready in"); i++) {
			Thread.sleep(1000);
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		payara.destroy();
		payara.waitFor();
	}

	static String log() throws Exception {
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void startupPropagatesUserAndRole() throws Exception {
		String log = log();
		assertTrue(log.contains("In StartupServlet contextInitialized()"));
		assertTrue(log.contains("StartupServlet propagates SystemUser Principal."));
		assertTrue(log.contains("StartupServlet propogates SystemRole Role."));
	}

	@Test
	public void getPropagatesUserAndRole() throws Exception {
		URL url = new URL("http://localhost:8080/runas/startup");
		assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		// Gives the server time to write the request's log lines before the file is read.
		Thread.sleep(1000);
		String log = log();
		assertTrue(log.contains("StartupServlet.doGet() propagates SystemUser Principal."));
		assertTrue(log.contains("StartupServlet.doGet() propogates SystemRole Role."));
	}
}
