-- MariaDB schema of the call-recording service; safe to load twice.

CREATE TABLE IF NOT EXISTS records (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tenant_id BIGINT,
	src VARCHAR(64),
	exten VARCHAR(64),
	dst VARCHAR(64),
	duration INT NOT NULL DEFAULT 0,
	cti_call_type BIGINT,
	local_party VARCHAR(128),
	remote_party VARCHAR(128),
	create_time DATETIME,
	file_name VARCHAR(255),
	service VARCHAR(128),
	cti_call_id VARCHAR(128),
	rec_id VARCHAR(64),
	KEY idx_records_tenant_time (tenant_id, create_time),
	KEY idx_records_call (cti_call_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS cdr (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tenant_id BIGINT,
	cti_call_id VARCHAR(128),
	this_dn VARCHAR(64),
	other_dn VARCHAR(64),
	billsec INT NOT NULL DEFAULT 0,
	file_name VARCHAR(255),
	create_time DATETIME,
	cti_tenant_dn VARCHAR(64),
	KEY idx_cdr_tenant_dn (tenant_id, this_dn),
	KEY idx_cdr_call (cti_call_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS contact_histories (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	call_id VARCHAR(128),
	tenant_id BIGINT,
	call_type INT,
	user_name VARCHAR(64),
	channel_number VARCHAR(64),
	contact_result VARCHAR(32),
	create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
	user_id BIGINT,
	KEY idx_contact_histories_call (call_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS users (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tenant_id BIGINT,
	exten VARCHAR(64),
	name VARCHAR(64),
	xinming VARCHAR(64),
	KEY idx_users_exten (tenant_id, exten)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS custom_contact_results (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tenant_id BIGINT,
	result INT,
	value VARCHAR(64),
	KEY idx_custom_contact_results (tenant_id, result)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS zip_logs (
	id BIGINT AUTO_INCREMENT PRIMARY KEY,
	tenant_id BIGINT,
	create_time DATETIME,
	start_time VARCHAR(32),
	end_time VARCHAR(32),
	file_name VARCHAR(255),
	num VARCHAR(16),
	result_type VARCHAR(32),
	down BOOLEAN NOT NULL DEFAULT FALSE,
	agent_dn VARCHAR(64),
	KEY idx_zip_logs_tenant (tenant_id, create_time)
) DEFAULT CHARSET = utf8mb4;
