assert new File(basedir, 'target/schema.sql').text == '''CREATE TABLE jiraissue (
  ID BIGINT NOT NULL,
  SUMMARY VARCHAR(255),
  DESCRIPTION TEXT,
  PRIMARY KEY (ID)
);
CREATE TABLE project (
  ID BIGINT NOT NULL,
  PNAME VARCHAR(255),
  PRIMARY KEY (ID)
);
'''
assert new File(basedir, 'target/migration.sql').text == '''ALTER TABLE jiraissue ADD COLUMN DESCRIPTION TEXT;
ALTER TABLE jiraissue DROP COLUMN OLDFIELD;
CREATE TABLE project (
  ID BIGINT NOT NULL,
  PNAME VARCHAR(255),
  PRIMARY KEY (ID)
);
DROP TABLE oldtable;
'''
