/*
 * Wraps one JDBC connection opened from a URL and runs queries on it, turning rows into values
 * with lambdas the caller supplies. The connection opens in the constructor and is reopened before
 * each query if it is null or closed. A Preparer binds parameters to a prepared statement and one
 * or two Converters read each row. The single-value method reads only the first row, while the map
 * and set methods read every row. Each SQLException, including one thrown inside a lambda, is
 * rethrown as a RuntimeException.
 */
package com.ralmeren.pkmn.data.provider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DataConnection {

    private final String url;

    /**
     * Not final, because connect() replaces it when the connection is missing or closed.
     */
    private Connection conn;

    public DataConnection(String url) {
        this.url = url;
        connect();
    }

    private void connect() {
        try {
            conn = DriverManager.getConnection(url);

        } catch (SQLException e) {
            // The URL is put into the message so that a failed open shows which database was
            // meant.
            throw new RuntimeException("for connection " + url + ": " + e, e);
        }
    }

    /**
     * Every query method calls this first, so a closed connection is reopened instead of failing
     * the query.
     */
    private void reconnectIfNeeded() {
        try {
            if (conn == null || conn.isClosed()) {
                connect();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads only the first row: an empty result throws with the SQL in the message, and any later
     * rows are ignored. The statement and result set are closed before the method returns, so
     * convert must not keep the ResultSet.
     */
    public <T> T executePreparedStmt(String sql, Preparer prepare, Converter<T> convert) {
        reconnectIfNeeded();
        try {
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                prepare.accept(ps);
                try (ResultSet rs = ps.executeQuery()) {
                    if (!rs.next()) {
                        throw new RuntimeException("No result for query " + sql + " - " + ps);
                    }

                    return convert.apply(rs);
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Key and value come from the same row through two converters. A duplicate key keeps the later
     * row's value because HashMap.put replaces it, and an empty result gives an empty map rather
     * than an error.
     */
    public <T, U> Map<T, U> executePreparedStmtMap(String sql, Preparer prepare, Converter<T> convertKey, Converter<U> convertValue) {
        reconnectIfNeeded();
        try {
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                prepare.accept(ps);
                try (ResultSet rs = ps.executeQuery()) {
                    Map<T, U> result = new HashMap<>();
                    while (rs.next()) {
                        T key = convertKey.apply(rs);
                        U value = convertValue.apply(rs);
                        result.put(key, value);
                    }
                    return result;
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Duplicate converted values collapse into one element and row order is lost; an empty result
     * gives an empty set.
     */
    public <T> Set<T> executePreparedStmtSet(String sql, Preparer prepare, Converter<T> convertValue) {
        reconnectIfNeeded();
        try {
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                prepare.accept(ps);
                try (ResultSet rs = ps.executeQuery()) {
                    Set<T> result = new HashSet<>();
                    while (rs.next()) {
                        T value = convertValue.apply(rs);
                        result.add(value);
                    }
                    return result;
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Works like executePreparedStmtMap but takes no parameters and runs fixed SQL through a plain
     * Statement.
     */
    public <T, U> Map<T, U> executeQueryMap(String sql, Converter<T> convertKey, Converter<U> convertValue) {
        reconnectIfNeeded();
        try {
            try (Statement stmt = conn.createStatement();
                 ResultSet rs = stmt.executeQuery(sql)
            ) {
                Map<T, U> result = new HashMap<>();
                while (rs.next()) {
                    T key = convertKey.apply(rs);
                    U value = convertValue.apply(rs);
                    result.put(key, value);
                }
                return result;
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Declares SQLException so that lambdas can call setInt and similar methods directly, leaving
     * the query methods to wrap the exception.
     */
    @FunctionalInterface
    public interface Preparer {

        void accept(PreparedStatement ps) throws SQLException;
    }

    /**
     * Reads the current row only, because the query methods advance the cursor themselves.
     */
    @FunctionalInterface
    public interface Converter<T> {

        T apply(ResultSet rs) throws SQLException;
    }
}
