def log = new File(basedir, 'build.log').text
assert log.contains("jira.translation.properties: required key 'output' is missing or blank")
assert log.contains('nowhere.xml named by \'model\' does not exist')
assert log.contains('Configuration errors encountered.')
