/*
 * Copies one stored binary value from the database into a local file. Download connects with the
 * given credentials, enables session roles, selects raw_data by filename and test number, and
 * streams it to disk in 10000-byte chunks. It then prints statement warnings, and the finally
 * block closes the connection on every path.
 */
package CalveVia;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLWarning;

import oracle.jdbc.driver.OracleDriver;

import unnamed.DBInterface;

public class RawData implements DBInterface
{
	public static void Download(String Filename, String OFilename,int testNo, String username, String pwd) throws Exception
		{
		int nRead;
		byte[] buffer = new byte[10000];
		int totalread = 0;
		String outputFilename;
		
			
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
	    //Set role
	    
	    String roleString = "{call DBMS_Session.Set_Role(O$DEGEN(?))}";
	    CallableStatement call = conn.prepareCall(roleString);
	    // The inner function receives the uppercased username behind a fixed prefix, and its
	    // result goes to DBMS_Session.Set_Role, which has to run before the select.
	    call.setString(1, "I$7" + username.toUpperCase()) ;
	    call.execute();
	    call.close();
	    System.out.println ("Roles enabled ...");
	    
		System.out.println("Database download for test number : "+testNo+"  filename :"+Filename);
		// OFilename must be non-null; an empty string reuses the lookup name as the output path.
		if (OFilename.length()>0)
			outputFilename = OFilename;
		else
			outputFilename = Filename;
		System.out.println("Output file : "+ outputFilename);
			
		stm = conn.prepareStatement("SELECT raw_data FROM test_rawdata WHERE filename=? AND test_no=?");
		stm.setString(1, Filename);
		stm.setInt(2, testNo);
		SQLdata = stm.executeQuery();	
			// Only the first matching row is copied.
			if (SQLdata.next())
				{
				data = SQLdata.getBinaryStream(1);
				outputFile = new FileOutputStream(outputFilename);
				nRead = data.read(buffer);
				// read returns -1 at end of stream, which ends the loop; a 25000-byte value is
				// written as 10000, 10000 and 5000, giving totalread 25000.
				while (nRead > 0)
						{ totalread = totalread+nRead;
						  outputFile.write(buffer, 0, nRead);
						  nRead = data.read(buffer);
						}
				outputFile.close();
				System.out.println("Output file "+outputFilename+" closed. "+totalread+"  bytes written." );
				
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
