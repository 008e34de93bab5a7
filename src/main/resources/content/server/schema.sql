-- Content database, version 0, for the table prefix "cnt". ContentServer.updateDatabase brings it
-- to the current version.
CREATE TABLE cnt_document (
	doc_rec_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	document_id INT NOT NULL,
	language_id INT NOT NULL,
	doc_title VARCHAR(255),
	doc_content TEXT,
	doc_type VARCHAR(10),
	doc_category VARCHAR(250)
);

CREATE TABLE cnt_media (
	media_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	media_title VARCHAR(255),
	contenttype VARCHAR(255),
	doc_rec_id INT NOT NULL
);

CREATE TABLE cnt_anchor (
	filtergroup_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	anchor_id INT NOT NULL
);

CREATE TABLE cnt_filtergroup (
	filter_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	filtergroup_id INT NOT NULL,
	FilterFieldName VARCHAR(255),
	FilterFieldValue VARCHAR(255)
);

CREATE TABLE cnt_document_filtergroup_rel (
	relation_id INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
	filtergroup_id INT NOT NULL,
	document_id INT NOT NULL
);
