def log = new File(basedir, 'build.log').text
assert log.contains('- Table jiraissue, column SUMMARY: changed from VARCHAR(255) to TEXT')
assert log.contains('- Table jiraissue, column ISSUENUM: added as BIGINT primary key')
assert log.contains('Migration errors encountered.')
assert !new File(basedir, 'target/migration.sql').exists()
