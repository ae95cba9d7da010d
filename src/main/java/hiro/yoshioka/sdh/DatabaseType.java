/*
 * Maps a database or driver name to one of a fixed set of database kinds, and answers per-kind
 * questions about auto-commit, keep-alive SQL, filters and name quoting. parse is the entry point.
 * It checks two special names first, then tests each constant in declaration order against its
 * constant name, its driver name and its regex pattern, and falls back to UNKNOWN. The other
 * methods are plain switches on the constant. They share only the static quoting pattern and the
 * INTERNAL_JARS array.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DatabaseType {
    /**
     * Each constant holds a regex that parse matches against the whole input, and a driver name
     * that parse compares ignoring case. An empty driver name can never match, because empty input
     * returns before the loop.
     */
    EVERNOTE("evernote", "evernote"),
    MONGO(".*mongodb.Mongo", "com.mongodb.Mongo"),
    CASSANDRA("cassandra", "cassandra"),
    DOMINO("lotus.domino.database", "lotus.domino.database"),
    RSS("com.sun.syndication.io.XmlReader", "com.sun.syndication.io.XmlReader"),
    TWITTER("twitter4j.Twitter", "twitter4j.Twitter"),
    ORACLE(".*oracle.*", ""),
    MYSQL(".*mysql.*", ""),
    HSQL("org.hsqldb.*", "org.hsqldb.jdbcDriver"),
    MS_SQLSERVER(".*sqlserver.*", ""),
    SYBASE(".*sybase.*", ""),
    POSTGRES(".*postgresql.*", ""),
    SQLITE(".*sqlite.*", ""),
    MS_ACCESS_JACKCESS("MS Access with Jackcess", "MS Access with Jackcess"),
    FILE_MAKER("com.filemaker.jdbc.Driver", ""),
    ODBC(".*.jdbc.odbc.*","sun.jdbc.odbc.JdbcOdbcDriver"),
    UNKNOWN("unkown", "");
    
    /**
     * isInternalJar reports true for exactly the kinds listed here, checked by equality.
     */
    public static DatabaseType[] INTERNAL_JARS = new DatabaseType[] {HSQL, ODBC, MONGO, TWITTER, EVERNOTE, MS_ACCESS_JACKCESS, CASSANDRA};
    
    /**
     * Example: "com.mysql.jdbc.Driver" is neither a constant name nor any driver name. No pattern
     * before MYSQL fits it, and ".*mysql.*" does, so the result is MYSQL. "ACCESS" matches in any
     * case, but "FileMaker" must match exactly.
     */
    public static DatabaseType parse(String dbName){
        if(StringUtil.isEmpty(dbName)) return UNKNOWN;
        if("ACCESS".equalsIgnoreCase(dbName)) return MS_ACCESS_JACKCESS;
        if("FileMaker".equals(dbName)) return FILE_MAKER;
        for (DatabaseType type : DatabaseType.values()) {
            if (type.name().equalsIgnoreCase(dbName)) {
                return type;
            } else if (type.getDriverName().equalsIgnoreCase(dbName)) {
                return type;
            } else if (dbName.matches(type.driverPattern)) {
                return type;
            }
        }
        System.out.println("DatabaseType#parse retunKnown");
        return UNKNOWN;
    }

    private String driverPattern;
    private String driverName;

    private DatabaseType(String driverPattern, String driverName) {
        this.driverPattern = driverPattern;
        this.driverName = driverName;
    }
    
    /**
     * True only for SQL Server, SQLite, Access via Jackcess and FileMaker; every other kind falls
     * through to false.
     */
    public boolean forceAutoCommitTrue(){
        switch(this){
        case MS_SQLSERVER:
        case SQLITE:
        case MS_ACCESS_JACKCESS:
        case FILE_MAKER:
            return true;
        }
        return false;
    }
    
    /**
     * The same set as forceAutoCommitTrue, plus POSTGRES.
     */
    public boolean isAutoCommitRecommended(){
        switch(this){
        case MS_SQLSERVER:
        case POSTGRES:
        case SQLITE:
        case MS_ACCESS_JACKCESS:
        case FILE_MAKER:
            return true;
        }
        return false;
    }
    
    public String getDriverName() {
        return driverName;
    }

    public String getDriverPattern() {
        return driverPattern;
    }

    public boolean isMsAccessJackess() {
        return this.equals(MS_ACCESS_JACKCESS);
    }

    public boolean isMongo() {
        return this.equals(MONGO);
    }

    public boolean isFileMaker() {
        return this.equals(FILE_MAKER);
    }

    public boolean isCassandra() {
        return this.equals(CASSANDRA);
    }

    public boolean isDomino() {
        return this.equals(DOMINO);
    }

    public boolean isTwitter() {
        return this.equals(TWITTER);
    }

    public boolean isOracle() {
        return this.equals(ORACLE);
    }

    public boolean isSQLServer() {
        return this.equals(MS_SQLSERVER);
    }

    public boolean isSQLite() {
        return this.equals(SQLITE);
    }

    public boolean isHsql() {
        return this.equals(HSQL);
    }

    public boolean isPostgres() {
        return this.equals(POSTGRES);
    }

    public boolean isEvernote() {
        return this.equals(EVERNOTE);
    }

    public boolean isMySQL() {
        return this.equals(MYSQL);
    }

    public boolean needsDatabaseNameDefine() {
        switch (this) {
        case MONGO:
            return true;
        }

        return false;
    }
    
    /**
     * Matches an ASCII or full-width parenthesis character anywhere in a SQL Server column name.
     */
    static Pattern sql_server_needs_quotes_pattern = Pattern.compile("[(（）)]");

    public boolean enableRecursiveSearch() {
        switch (this) {
        case DOMINO:
        case MONGO:
            return true;
        }

        return false;
    }

    /**
     * Delegates to getKeepAliveStatement, so adding a statement there for a kind turns keep-alive
     * on for that kind too.
     */
    public boolean enableKeepAlive() {
        return !StringUtil.isEmpty(getKeepAliveStatement());
    }
    
    public boolean enableCategoryFilter(){
        switch(this){
        case DOMINO:
        case ORACLE:
            return true;
        }
        return false;
    }
    
    public boolean enableNsaFilePathFilter(){
        switch(this){
        case DOMINO:
            return true;
        }
        return false;
    }

    public boolean supportVarchar2() {
        switch (this) {
        case ORACLE:
            return true;
        }

        return false;
    }
    
    public boolean isInternalJar(){
        for(DatabaseType type : INTERNAL_JARS){
            if(type.equals(this)){
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Only ORACLE, MYSQL, POSTGRES and SQLITE get a statement; every other kind gets null.
     */
    public String getKeepAliveStatement() {
        switch (this) {
        case ORACLE:
            return "SELECT SYSDATE FROM DUAL";
        case MYSQL:
            return "select sysdate() from dual;";
        case POSTGRES:
            return "SELECT CURRENT_TIMESTAMP";
        case SQLITE:
            return "select datetime('now', 'localtime')";
        }
        
        return null;
    }
    
    public boolean needsTableNameQuote(){
        switch (this) {
        case FILE_MAKER:
            return true;
        }
        
        return false;
    }
    
    /**
     * For MS_SQLSERVER, "amount(yen)" gives true and "amount" gives false. FILE_MAKER is always
     * true. All other kinds give false.
     */
    public boolean needsColumnNameQuote(String col_name){
        switch (this) {
        case MS_SQLSERVER:
            Matcher m = sql_server_needs_quotes_pattern.matcher(col_name);
            if (m.find()) return true;
            break;
        case FILE_MAKER:
            return true;
        }
        
        return false;
    }
    
    /**
     * A FileMaker source wins over the target kind: any name is wrapped in double quotes.
     * Otherwise the target follows needsColumnNameQuote. For example, target MS_SQLSERVER turns
     * a(b) into "a(b)" and leaves ab unchanged. A null source is the same as a non-FileMaker
     * source.
     */
    public String getQuotedColumnName(String col_name, DatabaseType from_db_type){
        
        if(from_db_type != null && from_db_type.isFileMaker()){
            col_name = String.format("\"%s\"", col_name);
            return col_name;
        }
        
        switch (this) {
        case MS_SQLSERVER:
            Matcher m = sql_server_needs_quotes_pattern.matcher(col_name);
            if (m.find()) col_name = String.format("\"%s\"", col_name);
            break;
        case FILE_MAKER:
            col_name = String.format("\"%s\"", col_name);
            break;
        }
        
        return col_name;
    }
}
