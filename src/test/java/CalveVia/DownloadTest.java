/*
 * Tests the two download jobs against an in-memory database opened once for the class. Each test
 * stores a random blob under chosen keys with store, runs a job, then compares the written file
 * byte for byte with what was stored. The last test checks three failing cases: a wrong test
 * number, a wrong filename, and an unknown test number for the other job. All three must fail with
 * the same "Record not found!" message.
 */
package CalveVia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Random;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import unnamed.StandInDb;

class DownloadTest
{
	static Connection conn;
	@TempDir
	Path dir;

	@BeforeAll
	static void setUp() throws Exception
	{
		conn = StandInDb.open("download");
	}

	/**
	 * Keys are bound to the first placeholders in order and the blob to the one after them, so the
	 * SQL must list the blob column last; the random bytes are returned for the comparison.
	 */
	static byte[] store(String sql, Object... keys) throws Exception
	{
		byte[] data = new byte[25000]; // more than the jobs' 10000-byte buffer
		new Random().nextBytes(data);
		try (PreparedStatement stm = conn.prepareStatement(sql))
		{
			for (int i = 0; i < keys.length; i++)
				stm.setObject(i + 1, keys[i]);
			stm.setBytes(keys.length + 1, data);
			stm.execute();
		}
		return data;
	}

	@Test
	void rawDataWritesTheStoredFile() throws Exception
	{
		byte[] data = store("INSERT INTO test_rawdata (filename, test_no, raw_data) VALUES (?, ?, ?)", "run1.dat", 1);
		Path out = dir.resolve("out.dat");
		RawData.Download("run1.dat", out.toString(), 1, StandInDb.USER, StandInDb.PWD);
		assertArrayEquals(data, Files.readAllBytes(out));
	}

	@Test
	void rawDataEmptyOutputNameKeepsStoredName() throws Exception
	{
		// With an empty output name the job writes to the stored filename, so that name is a full
		// path inside the temp directory rather than a bare name.
		String stored = dir.resolve("stored.dat").toString();
		byte[] data = store("INSERT INTO test_rawdata (filename, test_no, raw_data) VALUES (?, ?, ?)", stored, 2);
		RawData.Download(stored, "", 2, StandInDb.USER, StandInDb.PWD);
		assertArrayEquals(data, Files.readAllBytes(Path.of(stored)));
	}

	@Test
	void testDetIVTakesTheRowByTestNumberAlone() throws Exception
	{
		// Only test_no is given, so the filename passed to Download just says where the output
		// goes.
		byte[] data = store("INSERT INTO tstdetivs (test_no, raw_data) VALUES (?, ?)", 7);
		Path out = dir.resolve("detiv.dat");
		TestDetIVRawData.Download(out.toString(), 7, StandInDb.USER, StandInDb.PWD);
		assertArrayEquals(data, Files.readAllBytes(out));
	}

	@Test
	void missingRowThrows() throws Exception
	{
		// Storing run3.dat with test 3 makes each of the first two failures come from exactly one
		// mismatched key: test number 4, then filename other.dat.
		store("INSERT INTO test_rawdata (filename, test_no, raw_data) VALUES (?, ?, ?)", "run3.dat", 3);
		String out = dir.resolve("none.dat").toString();
		assertEquals("Record not found!", assertThrows(Exception.class,
			() -> RawData.Download("run3.dat", out, 4, StandInDb.USER, StandInDb.PWD)).getMessage());
		assertEquals("Record not found!", assertThrows(Exception.class,
			() -> RawData.Download("other.dat", out, 3, StandInDb.USER, StandInDb.PWD)).getMessage());
		assertEquals("Record not found!", assertThrows(Exception.class,
			() -> TestDetIVRawData.Download(out, 99, StandInDb.USER, StandInDb.PWD)).getMessage());
	}
}
