/*
 * Tests ItemData.Upload by writing text into a temp file, running the job and reading the items
 * table back. setUp registers locn 5 for SCOTT so that serials in its range are accepted. ITEM is
 * a minimal valid section with serial 20220050000001. The tests cover lenient parsing, rejected
 * files leaving the table unchanged, and a commit that fails after every item was processed.
 */
package ItemUpload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.StandInDb;

class ItemDataTest
{
	static Connection conn;
	@TempDir
	Path dir;

	static final String ITEM = "%ITEM\nSERNO:20220050000001:CTYPE:A\nEDATE:01/02/2026\nASSM:Y\nPASS:Y\nMSERNO:M1\nINITLS:AB\nLOCNNAME:L\nMFR:F\n";

	@BeforeAll
	static void setUp() throws Exception
	{
		conn = StandInDb.open("items");
		// locn 5 allows serial numbers 20220050000000 to 20220059999999
		conn.createStatement().execute("INSERT INTO locns (locn, username) VALUES (5, 'SCOTT')");
	}

	void upload(String content) throws Exception
	{
		Path file = dir.resolve("items.txt");
		Files.writeString(file, content);
		ItemData.Upload(file.toString(), StandInDb.USER, StandInDb.PWD);
	}

	static int count() throws Exception
	{
		ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM items");
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void uploadInsertsEachItem() throws Exception
	{
		// The first item shows several parsing rules: text before the first section is skipped and
		// the section name matches in any case. Lines starting with # and blank lines are ignored,
		// and two attributes may share a line. Spaces around names and values are trimmed, and
		// inner runs collapse to one ("Valve   Type" reads back as "Valve Type"). The second item
		// uses the last serial in the range and gives no RDATE.
		upload("free text before the first section\n"
			+ "%item\n"
			+ "# a comment\n"
			+ "   SERNO :  20220050000010  :  CTYPE:  Valve   Type  \n"
			+ "\n"
			+ "EDATE:17/12/2026\nASSM:Yes\nPASS:No\nMSERNO:MS-1\nINITLS:JD\nLOCNNAME:Lab 1\nMFR:Acme\n"
			+ "RDATE:20/12/2026\n"
			+ "%item\n"
			+ "SERNO:20220059999999\nCTYPE:B\nEDATE:01/01/2025\nASSM:N\nPASS:Y\nMSERNO:MS-2\nINITLS:XY\nLOCNNAME:Lab 2\nMFR:Other\n");
		ResultSet rs = conn.createStatement().executeQuery(
			"SELECT ser_no, ctype, entry_date, assembled, passed, mfr_ser_no, initls, locn_name, mfr, receipt_date"
			+ " FROM items WHERE ser_no IN (20220050000010, 20220059999999) ORDER BY ser_no");
		assertTrue(rs.next());
		assertEquals(20220050000010L, rs.getLong(1));
		assertEquals("Valve Type", rs.getString(2));
		assertEquals("2026-12-17", rs.getDate(3).toString());
		assertEquals("Yes|No|MS-1|JD|Lab 1|Acme", String.join("|", rs.getString(4), rs.getString(5),
			rs.getString(6), rs.getString(7), rs.getString(8), rs.getString(9)));
		assertEquals("2026-12-20", rs.getDate(10).toString());
		assertTrue(rs.next());
		assertEquals(20220059999999L, rs.getLong(1));
		assertEquals("2025-01-01", rs.getDate(3).toString());
		// Without RDATE the receipt_date column stays null.
		assertNull(rs.getDate(10));
	}

	@Test
	void rejectedFileCommitsNothing() throws Exception
	{
		String[][] cases = {
			{ITEM + "%SHIPMENT\n", "Error ! Section name unknown !!%SHIPMENT"},
			{ITEM + "COLOUR:red\n", "Shipment Section : Error ! Attribut name unknown : COLOUR:red"},
			{"no section here\n", "An Item must be defined ! Check the input file."},
			{ITEM + ITEM.replace("MFR:F\n", ""), "Item: mandatory attribut is missing !"},
			{ITEM + ITEM.replace("20220050000001", "20220060000000"),
				"Item: Serial number 20220060000000 not allowed ! (20220050000000-20220059999999)"},
		};
		// Every case but the sectionless one starts with a valid ITEM, so the unchanged count
		// shows that this earlier valid item is not kept when a later part fails.
		for (String[] c : cases)
		{
			int before = count();
			assertEquals(c[1], assertThrows(Exception.class, () -> upload(c[0])).getMessage());
			assertEquals(before, count(), c[1]);
		}
	}

	@Test
	void failedCommitThrows() throws Exception
	{
		PrintStream out = System.out;
		// The upload's session is closed just before its commit, so the commit fails.
		System.setOut(new PrintStream(out)
		{
			@Override
			public void println(String s)
			{
				if (s.equals("Item Objects processed"))
					try
					{
						// The highest session id is taken to be the upload's own connection, the
						// one opened most recently.
						conn.createStatement().execute("CALL ABORT_SESSION((SELECT MAX(SESSION_ID) FROM INFORMATION_SCHEMA.SESSIONS))");
					}
					catch (Exception e)
					{
						throw new RuntimeException(e);
					}
				super.println(s);
			}
		});
		try
		{
			int before = count();
			assertThrows(Exception.class, () -> upload(ITEM.replace("20220050000001", "20220050000002")));
			// The count is unchanged, so inserts made before the failed commit are not kept.
			assertEquals(before, count());
		}
		finally
		{
			// Restored in finally so later tests print normally even when an assertion above
			// fails.
			System.setOut(out);
		}
	}
}
