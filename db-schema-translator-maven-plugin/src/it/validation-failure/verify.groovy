def log = new File(basedir, 'build.log').text
assert log.contains('- [customfieldvalue_with_a_long_name] failed validation: the name customfieldvalue_with_a_long_name is longer than 30 characters (ignore with key: customfieldvalue_with_a_long_name.name-length)')
assert !log.contains('audit.primary-key')
assert log.contains('Validation failures encountered.')
assert !new File(basedir, 'target/schema.sql').exists()
