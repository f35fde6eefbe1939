/*
 * STAND-IN for the Oracle JDBC driver and the Oracle server behind it. No Oracle server can run
 * here, so this class takes the real driver's name and hands each connection on to the H2 database
 * in Oracle mode. The host and port in the Oracle URL are never contacted: the system property
 * oracle.standin.url names the H2 URL, and when it is unset jdbc:h2:./SID;MODE=Oracle is opened,
 * SID being the last part of the Oracle URL.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver
{
	private static final String PREFIX = "jdbc:oracle:thin:";

	public OracleDriver()
	{
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		String h2Url = System.getProperty("oracle.standin.url");
		if (h2Url == null)
			h2Url = "jdbc:h2:./" + url.substring(url.lastIndexOf(':') + 1) + ";MODE=Oracle";
		// H2 checks the user and password, as the Oracle server would.
		Connection conn = new org.h2.Driver().connect(h2Url, info);
		// The server routines that the jobs call, as plain stand-ins.
		try (Statement st = conn.createStatement())
		{
			st.execute("CREATE SCHEMA IF NOT EXISTS DBMS_SESSION");
			st.execute("CREATE ALIAS IF NOT EXISTS DBMS_SESSION.SET_ROLE FOR 'oracle.jdbc.driver.OracleDriver.setRole'");
			st.execute("CREATE ALIAS IF NOT EXISTS O$DEGEN FOR 'oracle.jdbc.driver.OracleDriver.degen'");
		}
		return conn;
	}

	/** Stand-in for DBMS_Session.Set_Role: H2 has no session roles, so none is enabled. */
	public static void setRole(String role)
	{
	}

	/** Stand-in for O$DEGEN: hands back its argument unchanged. */
	public static String degen(String value)
	{
		return value;
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
