/*
 * A serializable description of one result column: name, position and SQL type, plus not-null and
 * primary-key flags that may be unknown.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;

public class RDHMetaColumn implements java.io.Serializable {
    /**
     * Stays UNKNOWN until setType is called.
     */
    private SQLDataType type = SQLDataType.UNKNOWN;

    private String name;
    private int index;
    /**
     * Boolean rather than boolean: null means not yet known, and the getters return null until the
     * matching setter runs.
     */
    private Boolean notNull;
    private Boolean pk;

    public RDHMetaColumn(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public void setNotNull(Boolean notNull) {
        this.notNull = notNull;
    }

    public Boolean getNotNull() {
        return this.notNull;
    }

    public void setPk(Boolean pk) {
        this.pk = pk;
    }

    /**
     * True when the name contains '%'. A null name throws here.
     */
    public boolean isPercent() {
        if (this.getName().indexOf('%') >= 0) return true;
        return false;
    }

    public Boolean getPk() {
        return pk;
    }

    public void setType(SQLDataType type) {
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public SQLDataType getType() {
        return type;
    }

}
