CREATE TABLE IF NOT EXISTS gems_error_messages (original TEXT, enhanced TEXT);
