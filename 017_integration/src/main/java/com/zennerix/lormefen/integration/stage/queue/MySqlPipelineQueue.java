/*
 * Stores pipeline tasks as rows of one configured table with stage, status (PENDING, PROCESSING or
 * DEAD), payload_json, claim_token and timestamps, so a status change stands in for a list move.
 * Each call opens its own connection from the DataSource and closes it before returning. fetch,
 * ackAndPush and ackAndPushDead run in a transaction and then restore the connection's previous
 * auto-commit mode. Any failure is wrapped in an IllegalStateException naming the stage. Tasks are
 * claimed oldest-id first, and an acknowledgement matches its row on the exact payload string.
 */
package com.zennerix.lormefen.integration.stage.queue;

import com.zennerix.lormefen.integration.stage.PipelineQueue;
import com.zennerix.lormefen.integration.stage.StagePipelineProperties;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 基于 MySQL 的流水线队列实现.
 *
 * <p>使用单张流水线表承载 pending/processing/dead 三类任务。
 * fetch 使用 <code>UPDATE ... LIMIT 1</code> + <code>claim_token</code>
 * 进行原子抢占，避免并发场景下重复消费。
 */
public class MySqlPipelineQueue implements PipelineQueue {

    private static final Logger log = LoggerFactory.getLogger(MySqlPipelineQueue.class);

    /**
     * Stored verbatim in the status column; every query filters on these exact upper-case strings.
     */
    private static final String STATUS_PENDING = "PENDING";
    private static final String STATUS_PROCESSING = "PROCESSING";
    private static final String STATUS_DEAD = "DEAD";

    private final DataSource dataSource;
    /**
     * Concatenated into every SQL string because a table name cannot be a bind parameter;
     * normalizeTableName restricts it to letters, digits and underscores first.
     */
    private final String tableName;

    /**
     * Fails fast when the DataSource or the MySQL settings are missing, and validates the table
     * name once here rather than on each query.
     */
    public MySqlPipelineQueue(DataSource dataSource, StagePipelineProperties properties) {
        if (dataSource == null) {
            throw new IllegalArgumentException("dataSource cannot be null");
        }
        if (properties == null || properties.getMysql() == null) {
            throw new IllegalArgumentException("stage pipeline mysql properties cannot be null");
        }
        this.dataSource = dataSource;
        this.tableName = normalizeTableName(properties.getMysql().getTableName());
    }

    @Override
    public String fetch(String stage) {
        // A fresh random token per call lets the follow-up SELECT find exactly the row this call
        // claimed, without knowing its id.
        final String claimToken = UUID.randomUUID().toString();
        Connection conn = null;
        boolean oldAutoCommit = true;
        try {
            conn = dataSource.getConnection();
            // Recorded before auto-commit is switched off so the finally block can put the
            // connection back the way it was obtained.
            oldAutoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);

            // Claims at most one row: the single UPDATE both picks the row and flips its status,
            // so a concurrent fetch cannot take the same pending row.
            int updated = claimPendingTask(conn, stage, claimToken);
            if (updated <= 0) {
                // Commits even when nothing was claimed, to end the transaction opened by
                // disabling auto-commit; null tells the caller the stage has no pending task.
                conn.commit();
                return null;
            }

            // Reads inside the same transaction, so the row updated above is visible here before
            // the commit.
            String json = selectClaimedPayload(conn, claimToken);
            conn.commit();
            return json;
        } catch (Exception e) {
            rollbackQuietly(conn);
            throw new IllegalStateException("Failed to fetch task from mysql pipeline. stage=" + stage, e);
        } finally {
            // The restore runs before close, and both helpers skip a null connection, which is
            // what they get when getConnection itself failed.
            resetAutoCommitQuietly(conn, oldAutoCommit);
            closeQuietly(conn);
        }
    }

    @Override
    public void push(String stage, String json) {
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            // A single INSERT with no transaction handling of its own.
            insertTask(conn, stage, STATUS_PENDING, json);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to push task to mysql pipeline. stage=" + stage, e);
        } finally {
            closeQuietly(conn);
        }
    }

    @Override
    public void ack(String stage, String processingJson) {
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            // Deletes only the lowest-id PROCESSING row of this stage whose payload equals
            // processingJson; with no match the table is unchanged.
            deleteOneProcessing(conn, stage, processingJson);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to ack task in mysql pipeline. stage=" + stage, e);
        } finally {
            closeQuietly(conn);
        }
    }

    @Override
    public void ackAndPush(String ackStage, String processingJson, String targetStage, String targetJson) {
        Connection conn = null;
        boolean oldAutoCommit = true;
        try {
            conn = dataSource.getConnection();
            oldAutoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);

            // The delete and the insert share one transaction, so the target stage gets a row only
            // if this ack removed one, and a failing insert rolls the delete back.
            int removed = deleteOneProcessing(conn, ackStage, processingJson);
            if (removed > 0) {
                insertTask(conn, targetStage, STATUS_PENDING, targetJson);
            }
            conn.commit();
        } catch (Exception e) {
            rollbackQuietly(conn);
            throw new IllegalStateException("Failed to ack and push task in mysql pipeline. stage=" + ackStage, e);
        } finally {
            resetAutoCommitQuietly(conn, oldAutoCommit);
            closeQuietly(conn);
        }
    }

    @Override
    public void ackAndPushDead(String ackStage, String processingJson, String deadJson) {
        Connection conn = null;
        boolean oldAutoCommit = true;
        try {
            conn = dataSource.getConnection();
            oldAutoCommit = conn.getAutoCommit();
            conn.setAutoCommit(false);

            int removed = deleteOneProcessing(conn, ackStage, processingJson);
            if (removed > 0) {
                // The dead row keeps the source stage, so deadSize(ackStage) counts it.
                insertTask(conn, ackStage, STATUS_DEAD, deadJson);
            }
            conn.commit();
        } catch (Exception e) {
            rollbackQuietly(conn);
            throw new IllegalStateException("Failed to ack and push dead task in mysql pipeline. stage=" + ackStage, e);
        } finally {
            resetAutoCommitQuietly(conn, oldAutoCommit);
            closeQuietly(conn);
        }
    }

    @Override
    public long recoverProcessing(String stage, int limit) {
        // A negative limit clamps to 0 and returns at once, before any connection is opened.
        final int max = Math.max(0, limit);
        if (max <= 0) {
            return 0;
        }
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            // ORDER BY id with LIMIT resets the oldest claims first, and clearing claim_token and
            // fetched_at makes each row look never fetched. Example: limit 10 with 3 PROCESSING
            // rows returns 3.
            String sql = "UPDATE " + tableName
                + " SET status=?, claim_token=NULL, fetched_at=NULL, updated_at=NOW(3)"
                + " WHERE stage=? AND status=? ORDER BY id ASC LIMIT ?";
            PreparedStatement ps = conn.prepareStatement(sql);
            try {
                ps.setString(1, STATUS_PENDING);
                ps.setString(2, stage);
                ps.setString(3, STATUS_PROCESSING);
                ps.setInt(4, max);
                return ps.executeUpdate();
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to recover processing tasks in mysql pipeline. stage=" + stage, e);
        } finally {
            closeQuietly(conn);
        }
    }

    @Override
    public Long pendingSize(String stage) {
        return countByStatus(stage, STATUS_PENDING);
    }

    @Override
    public Long processingSize(String stage) {
        return countByStatus(stage, STATUS_PROCESSING);
    }

    @Override
    public Long deadSize(String stage) {
        return countByStatus(stage, STATUS_DEAD);
    }

    @Override
    public Long totalSize(String stage) {
        // Three COUNT queries on three connections; a row that changes status between them can be
        // counted twice or missed.
        return pendingSize(stage) + processingSize(stage) + deadSize(stage);
    }

    /**
     * MySQL's UPDATE ... ORDER BY ... LIMIT 1 picks the lowest-id PENDING row of the stage and
     * marks it PROCESSING with the token; the return value is 0 or 1.
     */
    private int claimPendingTask(Connection conn, String stage, String claimToken) throws SQLException {
        String sql = "UPDATE " + tableName
            + " SET status=?, claim_token=?, fetched_at=NOW(3), updated_at=NOW(3)"
            + " WHERE stage=? AND status=? ORDER BY id ASC LIMIT 1";
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, STATUS_PROCESSING);
            ps.setString(2, claimToken);
            ps.setString(3, stage);
            ps.setString(4, STATUS_PENDING);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private String selectClaimedPayload(Connection conn, String claimToken) throws SQLException {
        String sql = "SELECT payload_json FROM " + tableName
            + " WHERE claim_token=? AND status=? LIMIT 1";
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, claimToken);
            ps.setString(2, STATUS_PROCESSING);
            ResultSet rs = ps.executeQuery();
            try {
                if (rs.next()) {
                    return rs.getString(1);
                }
                // Reached when no PROCESSING row carries the token; fetch then commits and returns
                // null as if the stage were empty.
                log.warn("No payload found for claimToken={}", claimToken);
                return null;
            } finally {
                rs.close();
            }
        } finally {
            ps.close();
        }
    }

    private int deleteOneProcessing(Connection conn, String stage, String processingJson) throws SQLException {
        // The inner SELECT is wrapped in the derived table t because MySQL rejects a subquery that
        // reads the table being deleted from; the outer DELETE then removes exactly one row by id,
        // or none.
        String sql = "DELETE FROM " + tableName
            + " WHERE id = ("
            + "SELECT id FROM (SELECT id FROM " + tableName
            + " WHERE stage=? AND status=? AND payload_json=? ORDER BY id ASC LIMIT 1"
            + ") t)";
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, stage);
            ps.setString(2, STATUS_PROCESSING);
            ps.setString(3, processingJson);
            return ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private void insertTask(Connection conn, String stage, String status, String payloadJson) throws SQLException {
        // New rows always start without a claim token or fetch time; NOW(3) stores both timestamps
        // with millisecond precision.
        String sql = "INSERT INTO " + tableName
            + " (stage, status, payload_json, claim_token, fetched_at, created_at, updated_at)"
            + " VALUES (?, ?, ?, NULL, NULL, NOW(3), NOW(3))";
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, stage);
            ps.setString(2, status);
            ps.setString(3, payloadJson);
            ps.executeUpdate();
        } finally {
            ps.close();
        }
    }

    private Long countByStatus(String stage, String status) {
        Connection conn = null;
        try {
            conn = dataSource.getConnection();
            String sql = "SELECT COUNT(1) FROM " + tableName + " WHERE stage=? AND status=?";
            PreparedStatement ps = conn.prepareStatement(sql);
            try {
                ps.setString(1, stage);
                ps.setString(2, status);
                ResultSet rs = ps.executeQuery();
                try {
                    // COUNT yields one row; the 0L branch only covers an empty result set.
                    if (rs.next()) {
                        return rs.getLong(1);
                    }
                    return 0L;
                } finally {
                    rs.close();
                }
            } finally {
                ps.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Failed to count mysql pipeline tasks. stage=" + stage + ", status=" + status, e);
        } finally {
            closeQuietly(conn);
        }
    }

    private String normalizeTableName(String rawTableName) {
        // Null and whitespace-only names are both rejected; surrounding spaces are trimmed off
        // valid names.
        String name = rawTableName == null ? "" : rawTableName.trim();
        if (name.length() == 0) {
            throw new IllegalArgumentException("stage.pipeline.mysql.table-name cannot be blank");
        }
        // This pattern is what allows the name to be concatenated into SQL; a name such as
        // my-table, or one qualified with a schema, fails here.
        if (!name.matches("[A-Za-z0-9_]+")) {
            throw new IllegalArgumentException("Invalid mysql table name for stage pipeline: " + name);
        }
        return name;
    }

    /**
     * Rollback failures are swallowed so the exception the caller is already throwing is the one
     * that gets reported.
     */
    private void rollbackQuietly(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.rollback();
        } catch (SQLException ignored) {
            // ignore
        }
    }

    private void resetAutoCommitQuietly(Connection conn, boolean autoCommit) {
        if (conn == null) {
            return;
        }
        try {
            conn.setAutoCommit(autoCommit);
        } catch (SQLException ignored) {
            // ignore
        }
    }

    private void closeQuietly(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            conn.close();
        } catch (SQLException ignored) {
            // ignore
        }
    }
}
