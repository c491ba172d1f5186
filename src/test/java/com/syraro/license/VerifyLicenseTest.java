/*
 * Starts a Spring context the way a user's application would: settings go first in the property
 * sources, a "dataSource" bean points at a named H2 in-memory database, and the library packages
 * are scanned. The tests check that a missing licence file, or one that does not decrypt, leaves
 * the context inactive with VerifyParam's static fields cleared. They also check that
 * VerifyLicense answers locally until its 450th call, when it asks the configured server, whose
 * refusal makes the check fail. Validity periods and the user and project counts read through the
 * dataSource bean are covered too. VerifyParam.data is static, so tests seed it with "stale" to
 * make the clearing visible.
 */
package com.syraro.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.env.MapPropertySource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.sun.net.httpserver.HttpServer;
import com.syraro.common.utils.LicenseVerifyCore;
import com.syraro.common.utils.VerifyParam;
import com.syraro.license.service.VerifyLicense;
import com.syraro.license.user.XpmUserDataJdbc;

class VerifyLicenseTest {

	/** The user's application: its settings, its "dataSource" and the library's scanned packages. */
	private static AnnotationConfigApplicationContext userApplication(Map<String, Object> settings, String... packages) {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
		// addFirst puts these settings ahead of every other property source, so they win.
		context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("settings", settings));
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:licence;DB_CLOSE_DELAY=-1", "sa", "");
		// Registered under the bean name "dataSource", on a database kept alive between
		// connections.
		context.registerBean("dataSource", DataSource.class, () -> dataSource);
		context.scan(packages);
		// refresh runs the startup of the scanned beans, and a failed licence check can leave the
		// returned context inactive.
		context.refresh();
		return context;
	}

	private static AnnotationConfigApplicationContext licensedApplication(Map<String, Object> settings) {
		return userApplication(settings, "com.mellelin.platform", "com.syraro.license");
	}

	@Test
	void applicationWithoutLicenceFileClosesItself() {
		VerifyParam.data = "stale";
		AnnotationConfigApplicationContext context = licensedApplication(Map.of());
		assertFalse(context.isActive());
		assertNull(VerifyParam.data);
		assertNull(VerifyParam.count);
	}

	@Test
	void licenceMessageThatDoesNotDecryptClosesTheApplication(@TempDir Path dir) throws Exception {
		// Writes a properties file whose key and message do not decrypt to a valid licence.
		Files.writeString(dir.resolve("verifyparam.properties"), "license.key=bm90IGEga2V5\nlicense.msg=bm90IGEgbGljZW5jZQ==\n");
		ClassLoader original = Thread.currentThread().getContextClassLoader();
		// Makes the temporary directory visible as a classpath resource through the thread's
		// context class loader. The finally block restores the original loader so later tests
		// cannot see the file.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toUri().toURL() }, original));
		try {
			VerifyParam.data = "stale";
			assertFalse(licensedApplication(Map.of()).isActive());
			assertNull(VerifyParam.data);
		} finally {
			Thread.currentThread().setContextClassLoader(original);
		}
	}

	@Test
	void everyFourHundredFiftiethCallAsksTheServerWhichRefuses() throws Exception {
		AtomicInteger asked = new AtomicInteger();
		// Port 0 lets the system pick a free loopback port.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/auth/v1/auth", exchange -> {
			asked.incrementAndGet();
			// 403 with length -1 sends the refusal with no body.
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		server.start();
		try {
			AnnotationConfigApplicationContext context = licensedApplication(Map.of(
					"config.server.domain", "http://127.0.0.1:" + server.getAddress().getPort(),
					"config.sec.key256", "0123456789abcdef"));
			VerifyLicense verifyLicense = context.getBeanFactory().getBean("jmvlc", VerifyLicense.class);
			// Calls 1 to 449 succeed without any request reaching the server. Call 450 is the
			// first to ask it, and the 403 makes it return false.
			for (int call = 1; call < 450; call++) {
				assertTrue(verifyLicense.licInfoVerify(), "call " + call);
			}
			assertEquals(0, asked.get());
			assertFalse(verifyLicense.licInfoVerify());
			assertEquals(1, asked.get());
			// After the refusal, the whitelist check also fails.
			assertFalse(verifyLicense.whitelistVerify("anyone"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void validityPeriodCountsDaysBothWaysAndBlankNeverEnds() {
		// Counts days from today to the given date: positive ahead, negative behind, and 0 for
		// today. Null or blank gives a positive period.
		assertEquals(10, LicenseVerifyCore.getValidityPeriod(LocalDate.now().plusDays(10).toString()));
		assertEquals(-3, LicenseVerifyCore.getValidityPeriod(LocalDate.now().minusDays(3).toString()));
		assertEquals(0, LicenseVerifyCore.getValidityPeriod(LocalDate.now().toString()));
		assertTrue(LicenseVerifyCore.getValidityPeriod(null) > 0);
		assertTrue(LicenseVerifyCore.getValidityPeriod(" ") > 0);
	}

	@Test
	void userAndProjectCountsComeFromTheDataSourceBean() {
		// Scans only com.mellelin.platform, leaving out the licence package that
		// licensedApplication adds.
		AnnotationConfigApplicationContext context = userApplication(Map.of(), "com.mellelin.platform");
		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		jdbc.execute("create table xpm_human (id int, human_enabled char(1), del_flag char(1))");
		// Only ids 1 and 2 have human_enabled '0' and del_flag '0', giving the count of 2 below.
		jdbc.execute("insert into xpm_human values (1,'0','0'),(2,'0','0'),(3,'1','0'),(4,'0','1')");
		jdbc.execute("create table xpm_project (id int)");
		jdbc.execute("insert into xpm_project values (1),(2),(3)");
		assertEquals(2, XpmUserDataJdbc.getUserCount());
		assertEquals(3, XpmUserDataJdbc.getProjectCount());
		// With the table gone, the project count comes back as null rather than an exception.
		jdbc.execute("drop table xpm_project");
		assertNull(XpmUserDataJdbc.getProjectCount());
		context.close();
	}
}
