/*
 * Loads item records from a sectioned text file and inserts them into the items table in one
 * transaction. Upload opens the file, skips text before the first line starting with %, and hands
 * each %ITEM header to getItemAtt. getItemAtt reads key:value lines into an ItemObj until the next
 * % line and appends it to VItem. The reader, the current line and the collected items are static
 * fields shared by these methods, so getItemAtt leaves line on the next header for Upload's loop
 * to test. Only after the whole file parses does uploadObjectsToDB connect, validate every item
 * and commit.
 */
package ItemUpload;

import java.io.BufferedReader;
import java.io.FileReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.driver.OracleDriver;

import unnamed.DBInterface;

public class ItemData implements DBInterface
{
	/**
	 * Upload opens this reader and getItemAtt reads from it; line holds the most recently read
	 * text and carries the read position between them.
	 */
	static BufferedReader BR = null;
	static String line = null;
	static String dataLine = null;

	/**
	 * Upload resets ItemExist and VItem at its start; getItemAtt sets ItemExist and appends one
	 * ItemObj per %ITEM section, in file order.
	 */
	static boolean ItemExist;
	static Vector VItem; //vector of the items

/***************************
Upload
***************************/
	public static void Upload (String filename, String dbuser, String pwd) throws Exception
		{
			//Initialisation
			ItemExist = false;
			VItem = new Vector();
			
			
			// All three are checked before the file is opened, so a null argument fails without
			// touching the file.
			if ((filename==null)||(pwd==null)||(dbuser==null))
				{
					throw (new Exception ("ItemData upload: filename, username or password is null !"));
				}
			BR = new BufferedReader(new FileReader(filename)); 
			System.out.println ("Get the data from "+filename);
			//Processing the file
			//Research of Item section
			try {
			line = BR.readLine();
			while ((line != null)&&(!line.startsWith("%")))
				line = BR.readLine();
			while (line != null)
				{
					line = line.toUpperCase();
					// Headers are matched after the leading character and after uppercasing, so
					// %Item and %ITEM both start an item section; any other header aborts the
					// whole upload before the database is contacted.
					if (line.substring(1).startsWith("ITEM"))
						{
							ItemData.getItemAtt();
						}
					else 
					{	
						throw(new Exception("Error ! Section name unknown !!"+line));
					}
				}
			} finally {
				BR.close();
			}
			//All the item sections read.
			ItemData.uploadObjectsToDB(dbuser,pwd);
			
			
		}

/***************************
 Upload Objects To DB
***************************/
	private static void uploadObjectsToDB( String dbuser, String pwd) throws Exception {
		ItemObj IO;
		
	
		
		if (!ItemExist)
			{
				throw (new Exception("An Item must be defined ! Check the input file."));
			}
		
	    // Create a new instance of OracleDriver
	    // and register it as a JDBC driver :
	    DriverManager.registerDriver (new OracleDriver());
	    
	    // Open and interact with a database :
	    // Get a JDBC connection to a database 
	    // using the Oracle JDBC Driver :
	    Connection conn = DriverManager.getConnection ("jdbc:oracle:thin:@db.example:1521:acaprd",
	                           dbuser, pwd);
	    try {
	    System.out.println ("Connection to the DB established.");
		//Set role
	    
	    String roleString = "{call DBMS_Session.Set_Role(O$DEGEN(?))}";
	    CallableStatement call = conn.prepareCall(roleString);
	    call.setString(1, "I$7" + dbuser.toUpperCase()) ;
	    call.execute();
	    call.close();
	    System.out.println ("Roles enabled ...");
	    
	    
	    
		
	    // With auto-commit off, every insert and update below stays in one transaction: either all
	    // items are committed at the end, or an exception leaves them uncommitted for the rollback
	    // in the finally block.
	    conn.setAutoCommit(false);
	    // ****************
	    // Objects processing
	    // ****************
	    System.out.println ("Object processing begin ...");
	    PreparedStatement stm;
	    ResultSet rs;
	    SQLWarning warning;
	    long Sup_No_min,Sup_No_max;
	    long locn = 0;
	    // Item
	    System.out.println("Item ... ");
	    Enumeration e1 = VItem.elements();
	    while (e1.hasMoreElements())
	    	{
	    		IO = (ItemObj)e1.nextElement();
	    		// Check Mandatory
	    		if (!IO.CheckMandatory()) 
	    			throw (new Exception("Item: mandatory attribut is missing !"));
	    		// Check the serial no. validity
				stm = conn.prepareStatement("SELECT locn FROM locns WHERE username=user");
				rs = stm.executeQuery();
				if (rs.next()){
					locn = rs.getLong(1);
				} else {
					throw(new Exception("Database error !!"));
				}
				
				warning = stm.getWarnings();
				while (warning != null){
					System.out.println("Warning : "+warning.getMessage()+":"+warning.getSQLState());
					warning = warning.getNextWarning();
				}
				stm.close();
				
				// Each location owns a block of ten million serial numbers: for locn 5, min is
				// (2022000 + 5) * 10000000 = 20220050000000 and max is 20220059999999.
				Sup_No_min = (2022000L + locn)* 10000000L;
				Sup_No_max = Sup_No_min + 9999999L;
				
				
	    		if ( (IO.getSerNo() >= Sup_No_min) && (IO.getSerNo() <= Sup_No_max))
				{
					stm = conn.prepareStatement("INSERT INTO items (SER_NO,CTYPE,ENTRY_DATE,ASSEMBLED,PASSED,MFR_SER_NO,INITLS,LOCN_NAME,MFR)VALUES (?,?,?,?,?,?,?,?,?)");
					stm.setLong(1,IO.getSerNo());
					stm.setString(2,IO.getCtype());
					// GregorianCalendar months count from 0, hence the minus one: an entry month
					// of 3 becomes March, taken at local midnight.
					stm.setDate(3, new Date((new GregorianCalendar(IO.getyearE(), (IO.getmonthE()-1),IO.getdayE())).getTime().getTime()));
					stm.setString(4,IO.getAssembled());
					stm.setString(5,IO.getPassed());
					stm.setString(6,IO.getMfrSerNo());
					stm.setString(7,IO.getInitls());
					stm.setString(8,IO.getLocnName());
					stm.setString(9,IO.getMfr());
					
					stm.execute();
					
					warning = stm.getWarnings();
					while (warning != null){
						System.out.println("Warning : "+warning.getMessage()+":"+warning.getSQLState());
						warning = warning.getNextWarning();
						}
					stm.close();
					
					// The receipt date is optional, so a separate update writes it to the row just
					// inserted, and only when getORDate reports one.
					if (IO.getORDate())
						{
						stm = conn.prepareStatement("UPDATE items SET receipt_date=? WHERE ser_no=?");
						stm.setDate(1, new Date((new GregorianCalendar(IO.getyearR(), (IO.getmonthR()-1),IO.getdayR())).getTime().getTime()));
						stm.setLong(2,IO.getSerNo());
					    stm.execute();
					    warning = stm.getWarnings();
						while (warning != null){
							System.out.println("Warning : "+warning.getMessage()+":"+warning.getSQLState());
							warning = warning.getNextWarning();
							}
						stm.close();	
						
						}
				}
				else
				{
					// Throwing here leaves the earlier inserts uncommitted, so the finally block
					// rolls back every item of the file.
					throw(new Exception("Item: Serial number "+IO.getSerNo()+" not allowed ! ("+Sup_No_min+"-"+Sup_No_max+")"));
				}
			
			
				
	    	}
		
	    
	    
	   
	    
	    System.out.println("Item Objects processed");
	    
	    // ****************
	    // DB transaction commit
	    // ****************
	    try {
	    	conn.commit();
	    } catch (SQLException sqle)
	    {
	    	System.err.println(sqle);
	    	throw sqle;
	    }
	    
	    System.out.println("DB transaction commited.");
	    } finally {
	    	// Rolls back what was not committed, then ends the session.
	    	if (!conn.isClosed() && !conn.getAutoCommit())
	    		conn.rollback();
	    	conn.close();
	    }
		
		
	}
/***************************
remExtraBlank function
==> Return the line with all the internal extra blanks removed
ex: "  Hello  World " will return "Hello World"
***************************/
	private static String remExtraBlank(String zeStringIn){
	
		String res = "";
		char c,prec;
		
		prec = ' ';
		// Only space characters collapse, and tabs are kept: after trimming, a space is kept only
		// if the previous character was not a space, so "a   b" gives "a b".
		String zeString = zeStringIn.trim(); // remove the external blanks
		for (int i=0;i<zeString.length();i++)
		{
			c=zeString.charAt(i);
			if (!((c==' ')&&(prec==' ')))
					res = res + c;
			prec=c;
		}
		return res;
	}
/***************************
getItemAtt
***************************/
	private static void getItemAtt() throws Exception
		{
			ItemObj IO = new ItemObj();
			line = BR.readLine();
			
			/* attributes of the item section */
			while ( (line != null)&&(!(line.startsWith("%"))) )
				{
					// Only lines whose very first character is # are skipped; an indented # line
					// reaches the tokenizer and fails as an unknown attribute.
					if (line.startsWith("#"))
						{// nothing to do !
						}	
					else 
					{	
						line = remExtraBlank(line);	
						if (line.length() != 0)
							{
								// Tokens alternate keyword and value, so one line may carry
								// several pairs such as CTYPE:A:PASS:Y. A keyword with no
								// following token makes nextElement throw NoSuchElementException,
								// and a value cannot contain a colon.
								StringTokenizer st = new StringTokenizer(line,":");
								String keyword;
								while (st.hasMoreElements())
									{
										keyword = remExtraBlank((String)st.nextElement()).toUpperCase();
										// Keywords match by prefix after uppercasing, so PASSED
										// selects PASS; a non-numeric SERNO value makes
										// Long.valueOf throw NumberFormatException.
										if (keyword.startsWith("SERNO"))
											IO.setSerNo(Long.valueOf(remExtraBlank((String) st.nextElement())));
										else if (keyword.startsWith("CTYPE"))
											IO.setCtype(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("EDATE"))
											IO.setEDate(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("ASSM"))
											IO.setAssembled(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("PASS"))
											IO.setPassed(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("MSERNO"))
											IO.setMfrSerNo(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("RDATE"))
											IO.setRDate(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("INITLS"))
											IO.setInitls(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("LOCNNAME"))
											IO.setLocnName(remExtraBlank((String) st.nextElement()));
										else if (keyword.startsWith("MFR"))
											IO.setMfr(remExtraBlank((String) st.nextElement()));
										else
										{
											throw (new Exception("Shipment Section : Error ! Attribut name unknown : "+line));
										}
									}
							}
					}
					line = BR.readLine();
				}
				// The item is stored even with attributes missing; CheckMandatory is applied only
				// later, in uploadObjectsToDB.
				VItem.addElement(IO);
				ItemExist = true;
		}
}
