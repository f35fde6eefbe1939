package unnamed;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.h2.tools.RunScript;

/** Points the stand-in driver at a new in-memory H2 database and loads the schema into it. */
public class StandInDb
{
	public static final String USER = "scott";
	public static final String PWD = "tiger";

	public static Connection open(String name) throws Exception
	{
		String url = "jdbc:h2:mem:" + name + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
		System.setProperty("oracle.standin.url", url);
		Connection conn = DriverManager.getConnection(url, USER, PWD);
		RunScript.execute(conn, new InputStreamReader(StandInDb.class.getResourceAsStream("/schema.sql"), StandardCharsets.UTF_8));
		return conn;
	}
}
