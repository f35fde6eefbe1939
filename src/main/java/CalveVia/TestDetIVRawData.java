/*
 * Saves the raw_data of a tstdetivs row, chosen by test number alone, to a local file. Download
 * connects with the given credentials and runs the select without enabling roles first. It streams
 * the first matching row to disk in 10000-byte chunks while counting bytes, prints statement
 * warnings, and the finally block closes the connection whatever the outcome.
 */
package CalveVia;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;

import oracle.jdbc.driver.OracleDriver;

import unnamed.DBInterface;

public class TestDetIVRawData implements DBInterface
{
	public static void Download(String filename,int testNo, String username, String pwd) throws Exception
		{
		int nRead;
		byte[] buffer = new byte[10000];
		int totalread = 0;
			
		InputStream data;
		PreparedStatement stm;
		ResultSet SQLdata;
		FileOutputStream outputFile;
		
		// Create a new instance of OracleDriver
	    // and register it as a JDBC driver :
	    DriverManager.registerDriver (new OracleDriver());
	    
	    // Open and interact with a database :
	    // Get a JDBC connection to a database 
	    // using the Oracle JDBC Driver :
	    Connection conn = DriverManager.getConnection ("jdbc:oracle:thin:@db.example:1521:acaprd",
	                           username, pwd);
	    try {
	    System.out.println ("Connection to the DB established.");
	   
		// filename is used only as the output path and in this message; it plays no part in
		// choosing the row.
		System.out.println("Database download for test Det IV number : "+testNo+"  filename :"+filename);
					
		stm = conn.prepareStatement("SELECT raw_data FROM tstdetivs WHERE test_no=?");
		stm.setInt(1, testNo);
		SQLdata = stm.executeQuery();	
			if (SQLdata.next())
				{
				data = SQLdata.getBinaryStream(1);
				outputFile = new FileOutputStream(filename);
				nRead = data.read(buffer);
				// read returns -1 at end of stream, which ends the loop; totalread adds each
				// chunk's length for the final message.
				while (nRead > 0)
						{ totalread = totalread+nRead;
						  outputFile.write(buffer, 0, nRead);
						  nRead = data.read(buffer);
						}
				outputFile.close();
				System.out.println("Output file "+filename+" closed. "+totalread+"  bytes written." );
				
				SQLWarning warning = stm.getWarnings();
				while (warning != null){
					System.out.println("Warning : "+warning.getMessage()+":"+warning.getSQLState());
					warning = warning.getNextWarning();
					}
				stm.close();
				}
				else
				{ throw (new Exception ("Record not found!"));
				}
	    } finally {
	    	conn.close();
	    }
		
				
		}
		
}
