/*
 * Checks DefaultEnumHelp loading enum items from XML files and from a database table, and how
 * refresh swaps the loaded items. XmlEnumLoader reads its files in order, and a type defined in a
 * later file replaces the earlier one whole. DBEnumLoader is given the table and column names, and
 * its items come back grouped by type in index order. Lookups by type, code, name and index read
 * the set produced by the last successful load or refresh.
 */
package com.mellelin.platform.enumerable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.core.io.FileSystemResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.mellelin.platform.enumerable.loader.DBEnumLoader;
import com.mellelin.platform.enumerable.loader.XmlEnumLoader;

class DefaultEnumHelpTest {

	private static List<String> codes(List<EnumItem> items) {
		return items.stream().map(EnumItem::getCode).collect(Collectors.toList());
	}

	private static Path write(Path dir, String name, String enums) throws Exception {
		// Files.writeString writes UTF-8 by default, matching the declared encoding, and
		// overwrites an existing file; the refresh step relies on that overwrite.
		return Files.writeString(dir.resolve(name), "<?xml version=\"1.0\" encoding=\"UTF-8\"?><enums>" + enums + "</enums>");
	}

	@Test
	void xmlFilesLoadAndTheLaterOneReplacesAType(@TempDir Path dir) throws Exception {
		Path first = write(dir, "a.xml", "<enum type=\"color\"><entry code=\"r\" name=\"Red\" nameI18N=\"红\"/>"
				+ "<entry code=\"g\" name=\"Green\" index=\"2\" nextType=\"shade\"/></enum>"
				+ "<enum type=\"size\"><entry code=\"s\" name=\"Small\" index=\"1\"/></enum>");
		Path second = write(dir, "b.xml", "<enum type=\"size\"><entry code=\"m\" name=\"Medium\" index=\"5\"/>"
				+ "<entry code=\"l\" name=\"Large\" index=\"6\"/></enum>");
		DefaultEnumHelp help = new DefaultEnumHelp();
		XmlEnumLoader xmlLoader = new XmlEnumLoader(new FileSystemResource(first), new FileSystemResource(second));
		help.setEnumLoader(xmlLoader);
		help.load();
		// size comes only from b.xml: Small from a.xml is gone, not merged in.
		assertEquals(Arrays.asList("m", "l"), codes(help.getByType("size")));
		assertEquals("shade", help.getByTypeCode("color", "g").getNextType());
		assertEquals("红", help.getByTypeName("color", "Red").getNameI18N());
		// getByTypeIndex takes a position in the type's list, not the index attribute: position 1
		// of m, l is l, although l's index is 6.
		assertEquals("l", help.getByTypeIndex("size", 1).getCode());
		// lookup rules: an unknown code or name gives null, a missing index attribute gives 0
		assertNull(help.getByTypeCode("color", "x"));
		assertNull(help.getByTypeName("size", "Small"));
		assertEquals(0, help.getByTypeCode("color", "r").getIndex());
		write(dir, "b.xml", "<enum type=\"size\"><entry code=\"xl\" name=\"Huge\"/></enum>");
		// a lookup while the refresh loads still sees the old items
		help.setEnumLoader(() -> {
			assertEquals(Arrays.asList("m", "l"), codes(help.getByType("size")));
			return xmlLoader.load();
		});
		help.refresh();
		assertEquals(Arrays.asList("xl"), codes(help.getByType("size")));
	}

	@Test
	void tableRowsComeBackGroupedByTypeInIndexOrder() {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:h2:mem:enums;DB_CLOSE_DELAY=-1", "sa", "");
		JdbcTemplate jdbc = new JdbcTemplate(dataSource);
		// No drop is needed first, because no other test class here opens the database named
		// enums.
		jdbc.execute("create table sys_enum (enum_type varchar(20), code varchar(20), name varchar(20), name_i18n varchar(20), idx int, next_type varchar(20))");
		jdbc.execute("insert into sys_enum values ('color','g','Green',null,2,'shade'),('size','l','Large',null,2,null),"
				+ "('color','r','Red','红',1,null),('size','s','Small',null,1,null)");
		DBEnumLoader loader = new DBEnumLoader();
		loader.setDataSource(dataSource);
		loader.setTableName("sys_enum");
		loader.setTypeColumnName("enum_type");
		loader.setCodeColumnName("code");
		loader.setNameColumnName("name");
		loader.setNameI18NColumnName("name_i18n");
		loader.setIndexColumnName("idx");
		loader.setNextTypeCode("next_type");
		DefaultEnumHelp help = new DefaultEnumHelp();
		help.setEnumLoader(loader);
		help.load();
		// The rows were inserted out of order, but each type comes back sorted by idx: r (1)
		// before g (2).
		assertEquals(Arrays.asList("r", "g"), codes(help.getByType("color")));
		assertEquals(Arrays.asList("s", "l"), codes(help.getByType("size")));
		assertEquals("shade", help.getByTypeIndex("color", 1).getNextType());
		jdbc.execute("insert into sys_enum values ('size','m','Medium',null,0,null)");
		help.refresh();
		// Once refresh re-reads the table, m with idx 0 sorts ahead of s and l.
		assertEquals(Arrays.asList("m", "s", "l"), codes(help.getByType("size")));
		loader.setTableName("missing_table");
		// A failing load makes refresh throw a RuntimeException, and the previous items stay in
		// place.
		assertThrows(RuntimeException.class, help::refresh);
		assertEquals(Arrays.asList("m", "s", "l"), codes(help.getByType("size")));
	}
}
