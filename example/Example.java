import CalveVia.RawData;
import CalveVia.TestDetIVRawData;
import ItemUpload.ItemData;

/**
 * Runs one of the library's three jobs with its command-line arguments:
 *   upload FILE USER PWD
 *   rawdata FILENAME OUTFILE TESTNO USER PWD   (OUTFILE "" keeps the stored name)
 *   detiv FILENAME TESTNO USER PWD
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		switch (args[0])
		{
			case "upload":
				ItemData.Upload(args[1], args[2], args[3]);
				break;
			case "rawdata":
				RawData.Download(args[1], args[2], Integer.parseInt(args[3]), args[4], args[5]);
				break;
			case "detiv":
				TestDetIVRawData.Download(args[1], Integer.parseInt(args[2]), args[3], args[4]);
				break;
			default:
				throw new IllegalArgumentException("Unknown job: " + args[0]);
		}
	}
}
