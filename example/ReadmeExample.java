/*
 * README example: plays the library user's part. An ag-Grid request becomes a PageRequest,
 * and its filter and sort page a small in-memory H2 table through JdbcTemplateUtil.
 */
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import com.mellelin.platform.page.AgParm;
import com.mellelin.platform.page.Page;
import com.mellelin.platform.page.PageRequest;
import com.mellelin.platform.utils.JdbcTemplateUtil;
import com.syraro.common.page.PageRequestMethodArgumentResolver;

public class ReadmeExample {

	public static void main(String[] args) {
		String agData = "{\"startRow\":0,\"endRow\":10,"
				+ "\"filterModel\":{\"name\":{\"filterType\":\"text\",\"type\":\"contains\",\"filter\":\"an\"}},"
				+ "\"sortModel\":[{\"colId\":\"name\",\"sort\":\"desc\"}]}";
		PageRequest pageRequest = new PageRequestMethodArgumentResolver()
				.getReslover(PageRequestMethodArgumentResolver.AG_GRID).resolveArgument(agData);
		AgParm agParm = pageRequest.getAgParm();

		// DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive between connections.
		// DriverManagerDataSource opens a new connection per call, so without it the created table
		// would be gone by the insert.
		JdbcTemplate jdbcTemplate = new JdbcTemplate(new DriverManagerDataSource("jdbc:h2:mem:example;DB_CLOSE_DELAY=-1", "sa", ""));
		jdbcTemplate.execute("create table fruit (id int primary key, name varchar(20), price decimal(5,2))");
		jdbcTemplate.execute("insert into fruit values (1,'banana',1.20),(2,'mango',2.50),(3,'apple',0.80),(4,'orange',1.10),(5,'kiwi',0.60)");
		// The first use of JdbcTemplateUtil loads its dialect class from jdbc.dialect in
		// config.properties. MySQLDialect's limit ... offset form runs on H2.
		JdbcTemplateUtil jdbcTemplateUtil = new JdbcTemplateUtil();
		jdbcTemplateUtil.setJdbcTemplate(jdbcTemplate);

		// The condition follows "where", so it must be a complete predicate. The third argument
		// supplies the named values: a Map is used as given, and any other object is read through
		// its bean properties.
		Page<Map> page = jdbcTemplateUtil.queryForPage("select id, name, price from fruit where " + agParm.getConditionSql(),
				pageRequest, agParm.getValueParmsKeys());
		System.out.println("condition: " + agParm.getConditionSql().trim() + "  " + agParm.getValueParmsKeys());
		// The total counts the whole filtered table before the limit, not only the rows on this
		// page.
		System.out.println("total: " + page.getTotalCount());
		page.getResult().forEach(System.out::println);
	}
}
