CREATE TABLE test_rawdata (
  filename VARCHAR2(255),
  test_no  NUMBER(10),
  raw_data BLOB
);

CREATE TABLE tstdetivs (
  test_no  NUMBER(10),
  raw_data BLOB
);

CREATE TABLE locns (
  locn     NUMBER(10),
  username VARCHAR2(30)
);

CREATE TABLE items (
  ser_no       NUMBER(14),
  ctype        VARCHAR2(40),
  entry_date   DATE,
  assembled    VARCHAR2(40),
  passed       VARCHAR2(40),
  mfr_ser_no   VARCHAR2(40),
  initls       VARCHAR2(10),
  locn_name    VARCHAR2(40),
  mfr          VARCHAR2(40),
  receipt_date DATE
);
