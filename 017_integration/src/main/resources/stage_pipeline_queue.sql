CREATE TABLE IF NOT EXISTS stage_pipeline_queue (
    id BIGINT NOT NULL AUTO_INCREMENT,
    stage VARCHAR(128) NOT NULL,
    status VARCHAR(16) NOT NULL,
    payload_json MEDIUMTEXT NOT NULL,
    claim_token VARCHAR(64) NULL,
    fetched_at DATETIME(3) NULL,
    created_at DATETIME(3) NOT NULL,
    updated_at DATETIME(3) NOT NULL,
    PRIMARY KEY (id),
    KEY idx_stage_status_id (stage, status, id),
    KEY idx_claim_token (claim_token)
);
