package ItemUpload;

/**
 * One item read from a %ITEM section by ItemData. Each setter takes the attribute's text; a date
 * is written DD/MM/YYYY and is split into day, month (1 to 12) and year when it is set.
 */
public class ItemObj
{
	private Long serNo = null;
	private String ctype = null;
	private String assembled = null;
	private String passed = null;
	private String mfrSerNo = null;
	private String initls = null;
	private String locnName = null;
	private String mfr = null;
	private boolean eDateSet = false;
	private boolean rDateSet = false;
	private int yearE, monthE, dayE;
	private int yearR, monthR, dayR;

/***************************
splitDate
==> Return {day, month, year} of a DD/MM/YYYY date
***************************/
	private static int[] splitDate(String zeDate)
		{
			String[] parts = zeDate.split("/");
			return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim())};
		}

/***************************
CheckMandatory
==> true when every attribute that the INSERT writes was given; RDATE is optional
***************************/
	public boolean CheckMandatory()
		{
			return (serNo != null) && (ctype != null) && eDateSet && (assembled != null) && (passed != null)
				&& (mfrSerNo != null) && (initls != null) && (locnName != null) && (mfr != null);
		}

	public void setSerNo(Long zeSerNo) { serNo = zeSerNo; }
	public void setCtype(String zeCtype) { ctype = zeCtype; }
	public void setAssembled(String zeAssembled) { assembled = zeAssembled; }
	public void setPassed(String zePassed) { passed = zePassed; }
	public void setMfrSerNo(String zeMfrSerNo) { mfrSerNo = zeMfrSerNo; }
	public void setInitls(String zeInitls) { initls = zeInitls; }
	public void setLocnName(String zeLocnName) { locnName = zeLocnName; }
	public void setMfr(String zeMfr) { mfr = zeMfr; }

	public void setEDate(String zeDate)
		{
			int[] d = splitDate(zeDate);
			dayE = d[0]; monthE = d[1]; yearE = d[2];
			eDateSet = true;
		}

	public void setRDate(String zeDate)
		{
			int[] d = splitDate(zeDate);
			dayR = d[0]; monthR = d[1]; yearR = d[2];
			rDateSet = true;
		}

	public long getSerNo() { return serNo.longValue(); }
	public String getCtype() { return ctype; }
	public String getAssembled() { return assembled; }
	public String getPassed() { return passed; }
	public String getMfrSerNo() { return mfrSerNo; }
	public String getInitls() { return initls; }
	public String getLocnName() { return locnName; }
	public String getMfr() { return mfr; }
	public int getyearE() { return yearE; }
	public int getmonthE() { return monthE; }
	public int getdayE() { return dayE; }
	public int getyearR() { return yearR; }
	public int getmonthR() { return monthR; }
	public int getdayR() { return dayR; }

	/** true when the section gave an RDATE: only then is receipt_date set. */
	public boolean getORDate() { return rDateSet; }
}
